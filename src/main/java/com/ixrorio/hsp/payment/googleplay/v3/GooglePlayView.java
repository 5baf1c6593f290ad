/*
 * Screen opened for one Google Play purchase of the product in the current payment header.
 * onCreate queries the shared billing helper's inventory. If the product is already owned, it is
 * consumed. If not, the user is asked to confirm and the purchase flow is launched with a Base64
 * JSON developer payload and the txId as request code. A finished purchase records its client
 * status and is then consumed. A successful consume records status and runs
 * GooglePlayAddItemCommand, while a failed one reports an error, re-queries the inventory only for
 * logging, and closes. State is shared through PaymentStateManager's current header and purchase
 * result, which onClose reads to decide whether to report a user cancel.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayAddItemCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * 구글 결제 실행 클래스  
 * InApp-Billing Version 3 으로 결제를 시작하는 View
 */
public class GooglePlayView extends ContentViewContainer {

	private static final String TAG = "GooglePlayView";
	/**
	 * Set in onCreate from the current header. It is used both to look up the owned purchase and
	 * to match the SKU of a finished purchase.
	 */
	private String mProductId = null;
	/**
	 * Taken from the GooglePlayPurchase singleton. The same helper runs the query, the purchase
	 * flow, the consume and activity-result handling.
	 */
	private IabHelper mIabHelper = null;
	
	public GooglePlayView(HSPUiUri newURI) {
		super(newURI);
		setView(ResourceUtil.getLayout("hsp_payment_translucent"));
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		try{
			// Set Product Id
			mProductId = paymentHeader.getProductId();
			Log.d(TAG, "product ID : " + mProductId);

			// This may rebuild the helper if the singleton's copy was dropped after a failed
			// setup.
			mIabHelper = GooglePlayPurchase.getInstance().getIabHelper();
			mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					Log.d(TAG, "Query inventory finished.");

					// Is it a failure?
					if (result.isFailure()) {
						Log.e(TAG, "Failed to query inventory: " + result);
						// A failed query is only logged to the server on a pool thread. The
						// listener then returns without prompting, calling back or closing the
						// view.
						HSPThreadPoolManager.execute(new Runnable() {
							public void run() {
								ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader(),
										"Failed to query inventory: " + String.valueOf(result) + "(" + result.getResponse() + ")", 0);
								ServerRequestManager.writeLog(clientStatusData);
							}
						});
							
						return;
					}
					
					/*
					 * Check for items we own. Notice that for each purchase, we check
					 * the developer payload to see if it's correct! See
					 * verifyDeveloperPayload().
					 */
					Purchase purchase = inventory.getPurchase(mProductId);				
					// verifyDeveloperPayload always returns true, so this branch depends only on
					// whether the product is already owned. If not owned, the user is asked to
					// confirm a new purchase. If owned, the item is consumed first.
					if (purchase == null || !verifyDeveloperPayload(purchase)) {
						Log.d(TAG, "launchPurchaseFlow.");
						DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"), 
								ResourceUtil.getString("hsp.payment.btn.yes"), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Step 1. Start Purchase
										PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
										try{
											HSPThreadPoolManager.execute(new Runnable() {
												public void run() {
													ClientStatusData clientStatusData = new ClientStatusData(paymentHeader,
															"Start google payments.", 0);
													ServerRequestManager.writeLog(clientStatusData);
												}
											});

											dialog.dismiss();
											// The payload is built from the current header, made
											// into JSON and Base64-encoded with NO_WRAP.
											// GooglePlayPurchase.getPaymentHeader reverses exactly
											// these steps to rebuild the header from a Purchase.
											Map<String, Object> developerPayloadMap = PaymentUtil.makeDeveloperPayloadMapForGoogle(paymentHeader);
											String developerPayload = PaymentUtil.makeJSONString(developerPayloadMap);

											String developerPayloadByte = new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP));
											Log.d(TAG, "developerPayload: " + developerPayload + "byte: " + developerPayloadByte + "len: " + developerPayloadByte.length());
											
											// The request code is the txId narrowed to int, and
											// onActivityResult receives this same code. The
											// payload argument is encoded the same way as
											// developerPayloadByte.
											mIabHelper.launchPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int)paymentHeader.getTxId(), 
													mIabPurchaseFinishedListener, new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP)));
										} catch (Exception e) {
											// After reporting the failure and closing the view,
											// the same request code is fed to onActivityResult
											// with RESULT_OK and null data. That routes it through
											// the helper's handleActivityResult.
											PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 
													528387, "Fail to start google play view.",
													ResourceUtil.getString("hsp.payment.err.msg.exception"), null, e);
											closeGooglePlayView();
											onActivityResult((int)paymentHeader.getTxId(), Activity.RESULT_OK, null);
										}
									}}, 
									ResourceUtil.getString("hsp.payment.btn.no"),  
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											HSPThreadPoolManager.execute(new Runnable() {
												public void run() {
													ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader(),
															"Cancel payment before the start of google play.", 0);
													ServerRequestManager.writeLog(clientStatusData);
												}
											});
											// Only logs and closes. If no purchase result has been
											// recorded, onClose then reports the user cancel.
											closeGooglePlayView();
										}
									}
									);
					} else {
						Log.d(TAG, "We have [" + mProductId + "] Consuming it.");
						// A product that is already owned is consumed before any new purchase. The
						// consume listener then grants it through the add-item command.
						mIabHelper.consumeAsync(inventory.getPurchase(mProductId),  mConsumeFinishedListener);
					}
				}
			});
		} catch (Exception e) {
			PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 
					528387, "GooglePlayView exception", ResourceUtil.getString("hsp.payment.err.msg.exception"), null, e);
			closeGooglePlayView();
		}
	}

	// Called when consumption is complete
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
	new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
	        if (result.isSuccess()) {
	            // successfully consumed, so the item is added on the server
	            Log.d(TAG, "Consumption successful. Provisioning.");
				// The consume stage and receipt are recorded before the add-item command is
				// started.
				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), paymentHeader, ClientStatus.CL420_FINISH_CONSUME, ClientStatusCode.SUCCESS, 
						GooglePlayPurchase.getInstance().getReceipt(purchase));
				HSPThreadPoolManager.execute(new Runnable() {
					public void run() {
						ClientStatusData clientStatusData = new ClientStatusData(paymentHeader,
								"Google consume success.", 0);
						ServerRequestManager.writeLog(clientStatusData);
					}
				});

				// Show loading dialog
				PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
				
				try {
                	// The add-item work runs on the thread pool with the consumed purchase. Only a
                	// failure to create or submit the command is handled here.
                	Runnable command = new GooglePlayAddItemCommand(purchase);
					HSPThreadPoolManager.execute(command);
				} catch (Exception e) {
					PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 
							528387, "Cannot start addItem",
							ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null, e);
					closeGooglePlayView();
				}
	        }
	        else {
	            Log.e(TAG, "Error while consuming: " + result);
	            // A failed consume reports an error at the add-item stage. The inventory is then
	            // queried again only to log whether the product is still owned. The view is closed
	            // inside that listener, or in the catch if the query cannot start.
	            PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.UNKNOWN, 
	            		528387, "Error while consumingm => " + result.getMessage() + "(" + result.getResponse() + ")",
	            		ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null, null);
	            
	            try {
		            mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
		    			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		    				// Is it a failure?
		    				if (result.isFailure()) {
								ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader(),
										"Failed to query inventory: " + result, 0);
								ServerRequestManager.writeLog(clientStatusData);
		    				}

		    				// Log whether the purchase is still owned after the failed consumption
		    				Purchase purchase = inventory.getPurchase(mProductId);				
			        		// Because verifyDeveloperPayload always returns true, only the null
			        		// check decides which message is logged.
			        		if (purchase != null && verifyDeveloperPayload(purchase)) {
								ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader(),
										"getPurchase exist before consume product exist: " + purchase, 0);
								ServerRequestManager.writeLog(clientStatusData);
			        		} else {
								ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader(),
										"getPurchase exist but consume product not exist: " + purchase, 0);
								ServerRequestManager.writeLog(clientStatusData);
			        		}
			        		closeGooglePlayView();
		    			}
	            	});
	            }
	            catch (Exception e) {
					closeGooglePlayView();
	            }
	        }
	    }
	};
	
	/**
	 * google play 콜백 객체
	 */
	private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + info);
			PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				// The progress dialog is closed and its flag cleared before either failure
				// callback runs.
				DialogManager.closeProgressDialog();
				PaymentStateManager.setShowingProgressDialog(false);
				if (result.getResponse() == -1005) {					// user cancel
					Log.d(TAG, "user canceled purchase : product ID " + paymentHeader.getProductId());
					PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.USER_CANCELED, 
							524296, "Google play user canceled.",
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null, null);
					// With CANCEL recorded, onClose's NONE check no longer reports a cancel of its
					// own.
					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
				} else {
					PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 
							528389, "Google play response fail.",
							ResourceUtil.getString("hsp.payment.err.msg.exception"), null, null);
				}

				closeGooglePlayView();
				return;
			}

			// Success Purchase
			Log.d(TAG, "Purchase successful.");
			// The purchase stage and its receipt are stored before the purchase is consumed.
			PaymentUtil.updateClientStatus(ResourceUtil.getContext(), paymentHeader, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS, 
					GooglePlayPurchase.getInstance().getReceipt(info));
			
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {
					ClientStatusData clientStatusData = new ClientStatusData(paymentHeader,
							"Google play purchase success.", 0);
					ServerRequestManager.writeLog(clientStatusData);
				}
			});
			
			// 소모성 아이템
			if (info.getSku().equals(mProductId)) {
				Log.d(TAG, "Purchase is item. Starting item consumption.");
				mIabHelper.consumeAsync(info, mConsumeFinishedListener);
			}
	    }
	};
	
	/**
	 * Payload를 검증 한다. 
	 */
	private boolean verifyDeveloperPayload(Purchase p) {

		String payload = p.getDeveloperPayload();
		Log.d(TAG, "verifyDeveloperPayload payload : " + payload);
		
		// The payload is only logged, and every purchase is accepted.
		return true;
	}
	
	@Override
	public void onResume() {
		try {
			Log.d(TAG, "onResume called.");
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume exception : ", e);
		}
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause Called.");
		// Any payment timer is stopped whenever the view is paused.
		PaymentStateManager.cancelTimer();
		super.onPause();
	}
	
	@Override
	public void onClose() {
		// The header is read here, before the finally block sets the current header to null.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		try{
			// google play close 되면 무조건 close 시켜 준다. 
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
		} catch (Exception e) {
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			// 결과가 넘어오지 않고 그냥 View가 닫히면 사용자 취소로 간주 한다. 
			if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
				PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 
						524296, "Google play User Canceled.",
						ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null, null);
			}
			PaymentStateManager.setCurrentPaymentHeader(null);
		}
		super.onClose();
	}

	/**
	 * Static so the listeners and other code can call it. It closes every launcher view, not only
	 * this one, and only logs any failure.
	 */
	public static void closeGooglePlayView() {
		try{
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
			
			// Close GooglePlay View
			HSPUiLauncher.getInstance().closeAllView();
		}catch(Exception e) {
			Log.e(TAG, "onPurchaseStateChange error", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so pass it to the superclass
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
}
