/*
 * Starts a Google Play in-app billing purchase and turns a finished store purchase into the data
 * the payment server needs. A single shared instance, created by getInstance, registers the
 * "payment.google.purchase" UI address for GooglePlayView and sets up one static billing helper.
 * purchase hands the work to GooglePlayPrepareCommand on the thread pool. Later, getReceipt,
 * getPaymentHeader and googlePlayAddItem turn a Purchase into a receipt JSON, a header rebuilt
 * from its Base64 developer payload, and an add-item server request. releaseInstance disposes the
 * helper and clears both static fields, so the next getInstance call starts over.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.util.Base64;

import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 구글 결제 시작 클래스  
 * InApp-Billing Version 3 으로 결제를 시작한다. 
 */
public class GooglePlayPurchase implements StoreAction {
	
	private static final String TAG = "GooglePlayPurchase";

	/**
	 * Created only by the synchronized getInstance and cleared by releaseInstance.
	 */
	private static GooglePlayPurchase instance = null;

	/**
	 * Static, so it outlives a released instance until releaseInstance clears it. A null value
	 * means it was never built, setup failed, or it was released, and getIabHelper rebuilds it in
	 * that case.
	 */
	private static IabHelper mIabHelper = null;
	
	/**
	* 결제 시작
	* 1. activity 유효성 체크
	* 2. PrepareCommand 실행
	* 실패 시 모든 에러 내용을 callback 전달 
	*/
	public boolean purchase(final Activity activity) {
		// A null activity returns false with nothing scheduled. Otherwise the method returns true
		// before the prepare command has run, so true only means the work was queued and any later
		// failure arrives through the purchase callback.
		if (activity == null) {
			Log.e(TAG,"param : activity is null!!");
			return false;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The current header is read on the UI thread when the runnable runs, not when
				// purchase was called.
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				try {
					Runnable command = new GooglePlayPrepareCommand(activity);
					HSPThreadPoolManager.execute(command);
				} catch (Exception e) {
					// Creating or submitting the command can throw. That failure is reported at
					// the prepare-purchase stage with a library-exception code, but the progress
					// dialog shown above is not closed here.
					PaymentUtil.runPurchaseCallback(paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 
							528387, "Fail to start GooglePlayPrepareCommand",
							ResourceUtil.getString("hsp.payment.err.msg.exception"), null, e);
				}
			}
		});
		return true;
	}

	private GooglePlayPurchase() {
		Log.d(TAG, "GooglePlayPurchase initialize!!!!!");
		
		// This lets the UI launcher open GooglePlayView under that address with the top bar and
		// gnb hidden.
		HSPUiFactory.registerUiUri("payment.google.purchase", "com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView", "_topbarShow=false&_gnbShow=false");
		
		googlePlayInitialize();
	}
	
	private void googlePlayInitialize() {
		// Create the helper, passing it our context
		mIabHelper = new IabHelper(ResourceUtil.getContext());

		// In-app Billing V3
		Log.d(TAG, "Starting setup.");
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				
				// On a failed setup the helper is set to null, so the next getIabHelper call
				// builds a fresh one.
				if (result.isSuccess()) {
					Log.d(TAG, "Setup successful");
				} else {
					// Handle failure
					mIabHelper = null;
					Log.e(TAG, "Problem setting up Google Play in-app billing: "
							+ result);
				}
			}
		});	
	}
	
	/**
	 * Query Purchase를 위한 인스턴스를 반환 한다. 
	 * 없으면 새로 초기화 한다.
	 */
	public IabHelper getIabHelper() {
		// Setup is started again here, and the result is whatever the setup callback has left in
		// the field by the time it returns, which is null if setup has already reported failure.
		if (mIabHelper == null) {
			Log.d(TAG, "mIabHelper is null");
			googlePlayInitialize();
		}

		return mIabHelper;
	}
	
	public HSPPaymentResult googlePlayAddItem(Purchase purchase, PaymentHeader payloadHeader) {
		// Google play store Info
		String receiptInfo = getReceipt(purchase);
		Log.d(TAG, "requestStoreAddInfo : "  + receiptInfo);

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inAppBillingVersion", "3");
		// service_user_id is added only when this domain check holds. Otherwise the store info
		// holds just the billing version.
		if(HSPServiceDomain.isKakaoGame()) {
			paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
		}
		
		String storeAddInfo = PaymentUtil.makeJSONString(paramMap);
		Log.d(TAG, "storeAddInfo : " + storeAddInfo);
		
		// The server result is returned unchanged, with no handling added here.
		HSPPaymentResult result = ServerRequestManager.requestAddItem(payloadHeader , storeAddInfo, receiptInfo);
		
		return result;
	}
	
	/**
	*  거래 영수증 데이터 조회
	*/
	public String getReceipt(Purchase purchase) {
		Map<String, Object> reqStoreAddInfoMap = new HashMap<String, Object>(3);

		// The store's raw purchase JSON is paired with its signature under the keys signedData and
		// signature.
		reqStoreAddInfoMap.put("signedData", purchase.getOriginalJson());
		reqStoreAddInfoMap.put("signature", purchase.getSignature());
		
		String receiptInfo = PaymentUtil.makeJSONString(reqStoreAddInfoMap);
		return receiptInfo;
	}
	
	/**
	 * Purchase 객체의 payload 정보를 바탕으로 PaymentHeader 정보를 생성한다. 
	 */
	public PaymentHeader getPaymentHeader(Purchase purchase) {
		// Get developer Payload Info
		Map<String, Object> developerPayloadMap = SimpleJsonParser.json2Map(new String(Base64.decode(purchase.getDeveloperPayload().getBytes(), Base64.NO_WRAP)));
		PaymentHeader payloadHeader = new PaymentHeader();
		// Only the field reads are inside this try. A missing gno, or a value that is not a Long,
		// throws here and the method returns null. The Base64 decode and JSON parse above the try
		// throw straight to the caller instead.
		try{
			payloadHeader.setCode(ClientStatusCode.SUCCESS.getValue());
			payloadHeader.setCurrentTime(System.currentTimeMillis());
			payloadHeader.setEventNo(1);

			// gno is narrowed to an int with intValue, so a value outside the int range wraps.
			payloadHeader.setGameNo(((Long)developerPayloadMap.get("gno")).intValue());
			payloadHeader.setMemberNo((Long)developerPayloadMap.get("memberNo"));
			payloadHeader.setReceiverMemberNo((Long)developerPayloadMap.get("rcv"));
			payloadHeader.setProductId(purchase.getSku());
			payloadHeader.setRequestTime((Long)developerPayloadMap.get("rt"));
			payloadHeader.setRequester((String)developerPayloadMap.get("rqr"));
			payloadHeader.setStatus(ClientStatus.CL400_PREPAY_PURCHASE.getValue());
			payloadHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
			payloadHeader.setTxId((Long)developerPayloadMap.get("orderSeq"));
			payloadHeader.setClientTxNo((Long)developerPayloadMap.get("transactionId"));
			payloadHeader.setApiType(ClientApiType.PURCHASE);
			
			Log.d(TAG, "payloadHeader : " + payloadHeader.toString());
		} catch (Exception e) {
			Log.e(TAG, "getPayloadHeader parsing exception", e);
			payloadHeader = null;
		}
		
		return payloadHeader;
	}
	
	/**
	 * Payload 정보를 검증 한다. 
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		Log.d(TAG, "verifyDeveloperPayload payload : " + payload);
		
		// The payload is only logged, and every purchase passes.
		return true;
	}
	
	/**
	 * synchronized so that concurrent first calls build one instance. Because of this, the
	 * constructor's URI registration and helper setup run once per instance.
	 */
	public static synchronized GooglePlayPurchase getInstance() {
		if (instance == null) {
			instance = new GooglePlayPurchase();
		}
		return instance;
	}

	public static void releaseInstance() {
		Log.d(TAG, "Destroying helper.");
		
		// The helper is disposed only when one exists. Clearing the instance as well means the
		// next getInstance call registers the URI and sets up billing again.
		if (mIabHelper != null) {
			mIabHelper.dispose();
		}
		mIabHelper = null;
		instance = null;	
	}
	
	public boolean closePaymentService() {
 		// Nothing is held open here, so this always reports success.
 		return true;
 	}
}
