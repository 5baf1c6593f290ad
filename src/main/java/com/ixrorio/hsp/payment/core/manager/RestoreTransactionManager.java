/*
 * Resumes purchases left unfinished in earlier sessions. restoreTransaction refuses to start while
 * PaymentStateManager reports a purchase in progress. Otherwise it schedules two independent jobs.
 * On the UI thread, when the cached store is Google Play, it queries owned purchases, consumes
 * each one and then reports it through googlePlayAddItem on a pool thread. On a pool thread, it
 * loads this member's retry-target rows from PaymentDBManager, checks each transaction with the
 * server, retries the add-item request, and finally sends every stored client status. Nothing
 * orders the two jobs relative to each other, and the method returns once both are scheduled.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestoreTransactionManager {

	private static final String TAG = "RestoreTransactionManager";

	/**
	 * Returns false only when a purchase is already processing, in which case nothing is
	 * scheduled; true means the work was scheduled, not that any restore step succeeded.
	 */
	public static boolean restoreTransaction(final Context context) {
		if (PaymentStateManager.isProcessingPurchase()) {
			Log.d(TAG, "Purchase is processing....");
			return false;
		}

		UiThreadUtil
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a cached store id equal to GOOGLE_CHECKOUT gets this inventory
						// pass; other stores rely solely on the database retry job below.
						if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
								CacheManager.getStoreId())) {
							Log.d(TAG, "!!!!!!!!!!!!!!!!!!  Google Check!!....");
							try {
								// An IabException from the query or from any consume call ends the
								// whole loop, and the catch below only prints the stack trace.
								Inventory inv = GooglePlayPurchase
										.getInstance()
										.getIabHelper()
										.queryInventory(false, null, null);
								List<Purchase> purchaseList = inv
										.getAllPurchases();
								for (final Purchase purchase : purchaseList) {
									Log.d(TAG,
											"!!!!!!!!!!!!!!!!!!  purchase.toString() !!...."
													+ purchase.toString());
									// Consumption comes before the server is told; if
									// googlePlayAddItem then fails, the result is only logged, and
									// this method queues nothing for a later retry.
									GooglePlayPurchase
											.getInstance()
											.getIabHelper()
											.consumeAsync(
													purchase,
													new IabHelper.OnConsumeFinishedListener() {
														@Override
														public void onConsumeFinished(
																final Purchase purchase,
																IabResult result) {
															if (result
																	.isSuccess()) {
																HSPThreadPoolManager
																		.execute(new Runnable() {
																			@Override
																			public void run() {
																				PaymentHeader paymentHeader = GooglePlayPurchase
																						.getInstance()
																						.getPaymentHeader(
																								purchase);
																				HSPPaymentResult paymentResult = GooglePlayPurchase
																						.getInstance()
																						.googlePlayAddItem(
																								purchase,
																								paymentHeader);

																				String status = paymentResult
																						.getPaymentStatus();
																				int code = paymentResult
																						.getCode();
																				String message = paymentResult
																						.getMessage();
																				Log.d(TAG,
																						"status : "
																								+ status);
																				Log.d(TAG,
																						"code : "
																								+ code);
																				Log.d(TAG,
																						"message : "
																								+ message);

																				// Code 0 counts as success, and 528389 and every
																				// other code take separate branches, but in this
																				// callback all three only log.
																				if (code == 528389) {
																					Log.d(TAG,
																							"processRetryAddItem purchaseResultMap : null");

																				} else if (code == 0) {
																					Log.d(TAG,
																							"processRetryAddItem Success");

																				} else {
																					Log.d(TAG,
																							"processRetryAddItem Fail="
																									+ message);

																				}

																			}

																		});

															} else {
																Log.d(TAG,
																		"consumeAsync Fail="
																				+ result.getMessage());
															}

														}
													});
								}
							} catch (IabException e) {
								e.printStackTrace();
							}
						}
					}
				});

		Log.d(TAG, "Start to retry addItems API to StoreGateway");

		// Runs for every store, independently of the UI-thread job; an exception anywhere ends the
		// pass in the catch below and skips sendClientStatus.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {

				try {
					// Selects only rows with status RTRY_RETRY_TARGET for the current member
					// number; an empty list skips both loops, but sendClientStatus still runs.
					List<ClientStatusData> clientStatusDataList = PaymentDBManager
							.selectRetryTargetList(
									context,
									HSPCore.getInstance().getMemberNo(),
									new String[] { ClientStatus.RTRY_RETRY_TARGET
											.getValue() });

					// Both loops walk the same in-memory list, so a row that processCheckProceeded
					// deletes from the database is still retried in the second loop.
					for (ClientStatusData clientStatusData : clientStatusDataList) {
						PaymentDBManager.deleteRetryTarget(
								context,
								0,
								ClientStatus.RTRY_RETRY_TARGET.getValue());
						processCheckProceeded(clientStatusData);
					}

					Log.d(TAG, "clientStatusDataList size: "
							+ clientStatusDataList.size());

					for (ClientStatusData clientStatusData : clientStatusDataList) {
						// sendData is the same object as clientStatusData, so copying detail into
						// receipt here is what processRetryAddItem later reads through getReceipt
						// for Google Play rows; detail is then replaced by a fixed marker.
						ClientStatusData sendData = clientStatusData;

						if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
								sendData.getHeader().getStoreId())) {
							sendData.setReceipt(sendData.getDetail());
							sendData.setDetail("Google Play Retry!!");
						}
						processRetryAddItem(clientStatusData);
					}

					// Send the ClientStatus List
					sendClientStatus();
				} catch (Exception e) {
					Log.e(TAG, "sendClientStateList Exception", e);
				}
			}

			/**
			 * COP Check Proceeded
			 * 
			 * @param clientStatusData
			 */
			private void processCheckProceeded(ClientStatusData clientStatusData) {
				PaymentHeader paymentHeader = clientStatusData.getHeader();

				// checkTx asks the server about this header's transaction before any add-item
				// retry is made.
				HSPPaymentResult paymentResult = ServerRequestManager
						.checkTx(paymentHeader);

				String status = paymentResult.getPaymentStatus();
				int code = paymentResult.getCode();
				String message = paymentResult.getMessage();
				Log.d(TAG, "status : " + status);
				Log.d(TAG, "code : " + code);
				Log.d(TAG, "message : " + message);

				// Only status "G" together with code 0 removes the retry row by its txId; every
				// other result leaves the row in place.
				if (code == 528389) {
					Log.d(TAG, "requestCheckProceeded response is null.");

				} else if ("G".equals(status)
						&& code == 0) {
					PaymentDBManager.deleteRetryTarget(context,
							paymentHeader.getTxId(),
							ClientStatus.RTRY_RETRY_TARGET.getValue());

				} else {
					Log.d(TAG, "CheckForcedProcessingResponse response null");
				}
			}

			/**
			 * Send the ClientStatus List
			 */
			private void sendClientStatus() {
				Log.d(TAG, "Send the ClientStatusData List");

				try {
					// Each returned row is sent in list order; an exception from one send ends the
					// remaining sends through the catch below.
					List<ClientStatusData> clientStatusDataList = PaymentDBManager
							.selectClientStatusList(context, 0, null);
					Log.d(TAG, "purchaseStateList size: "
							+ clientStatusDataList.size());

					for (ClientStatusData clientStatusData : clientStatusDataList) {
						// 상태가 200, 100, 300임
						if (ClientStatus.CL200_PREPARE_PURCHASE.getValue()
								.equals(clientStatusData.getHeader()
										.getStatus())
								|| ClientStatus.CL100_START_PURCHASE.getValue()
										.equals(clientStatusData.getHeader()
												.getStatus())
								|| ClientStatus.CL300_REQUEST_PURCHASE
										.getValue().equals(
												clientStatusData.getHeader()
														.getStatus())) {

							// Rows still in CL100, CL200 or CL300 keep their old status and detail
							// in logData, for example "Not any more progress on the previous state
							// [<status>::<detail>]", and get a new detail before sending; rows in
							// other states are sent unchanged.
							clientStatusData
									.setLogData("Not any more progress on the previous state ["
											+ clientStatusData.getHeader()
													.getStatus()
											+ "::"
											+ clientStatusData.getDetail()
											+ "]");
							clientStatusData
									.setDetail("Ongoing status of the client reprocessing");
						}
						ServerRequestManager.sendClientStatus(clientStatusData);
					}
				} catch (Exception e) {
					Log.e(TAG, "sendClientStateList Exception", e);
				}
			}

			/**
			 * COP addItems API
			 * 
			 * @param clientStatusData
			 */
			private void processRetryAddItem(ClientStatusData clientStatusData) {
				PaymentHeader paymentHeader = clientStatusData.getHeader();
				long memberNo = HSPCore.getInstance().getMemberNo();
				HSPPaymentResult paymentResult = null;

				// The log is written for every retried row before any store-specific request is
				// built.
				ServerRequestManager.writeLog(clientStatusData);

				if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
						clientStatusData.getHeader().getStoreId())) {

					// For Google Play, storeAddInfo is JSON holding inAppBillingVersion "3", plus
					// service_user_id when HSPServiceDomain.isKakaoGame() is true, and the receipt
					// copied from detail earlier is sent as the payload.
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("inAppBillingVersion", "3");
					if (HSPServiceDomain.isKakaoGame()) {
						paramMap.put("service_user_id", LoginService
								.getLoginService().getUserId());
					}

					String storeAddInfo = PaymentUtil.makeJSONString(paramMap);

					paymentResult = ServerRequestManager.requestAddItem(
							paymentHeader, // header
							storeAddInfo,
							clientStatusData.getReceipt());

				} else {
					// For other stores storeAddInfo stays empty unless the store is T_STORE or
					// OLLEH_MARKET and the same domain check holds; detail is sent as the payload.
					String storeAddInfo = "";
					if ((StoreId.T_STORE.getValue()
							.equals(clientStatusData.getHeader().getStoreId())
							|| StoreId.OLLEH_MARKET.getValue().equals(
									clientStatusData.getHeader().getStoreId()))
							&& HSPServiceDomain.isKakaoGame()) {
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("service_user_id", LoginService
								.getLoginService().getUserId());

						storeAddInfo = PaymentUtil.makeJSONString(paramMap);
						Log.d(TAG, "storeAddInfo : " + storeAddInfo);
					}
					paymentResult = ServerRequestManager.requestAddItem(
							paymentHeader, storeAddInfo,
							clientStatusData.getDetail());
				}

				String status = paymentResult.getPaymentStatus();
				int code = paymentResult.getCode();
				String message = paymentResult.getMessage();
				Log.d(TAG, "status : " + status);
				Log.d(TAG, "code : " + code);
				Log.d(TAG, "message : " + message);

				// On 528389 the row stays and its retry count is raised, so a later restore tries
				// it again. On 0 the client status moves to CL500_ADD_ITEM with SUCCESS. Any other
				// code deletes the retry row, so it is not retried.
				if (code == 528389) {
					Log.d(TAG, "processRetryAddItem purchaseResultMap : null");
					PaymentDBManager
							.updateRetryTargetRetryCount(context,
									paymentHeader.getTxId(), memberNo,
									ClientStatus.RTRY_RETRY_TARGET.getValue());

				} else if (code == 0) {
					PaymentUtil.updateClientStatus(context, paymentHeader,
							ClientStatus.CL500_ADD_ITEM,
							ClientStatusCode.SUCCESS, "addItem success");

				} else {
					PaymentDBManager.deleteRetryTarget(context,
							paymentHeader.getTxId(),
							ClientStatus.RTRY_RETRY_TARGET.getValue());
				}
			}
		});

		// Reached before either scheduled job has run.
		return true;
	}
}
