/*
 * Runs the 360 SDK payment for the current purchase. `run` executes on a pool thread and asks the
 * server to prepare the purchase, accepting only result code 0 with a non-zero txId. On success it
 * stores that txId on the shared payment header and closes the progress dialog. It then launches
 * the SDK's `ContainerActivity` with an intent from `getPayIntent`, passing `mPayCallback` to
 * `Matrix.invokeActivity`. The callback parses the SDK's JSON result: on success it logs the
 * status, reopens the dialog and queues a `QihooAddItemCommand` with a receipt, and every other
 * outcome ends in a purchase callback. Failures before the SDK launch use stage
 * `CL200_PREPARE_PURCHASE`, and most SDK failures use `CL400_PREPAY_PURCHASE`.
 */
package com.ixrorio.hsp.payment.qihoo.command;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooPrepareCommand implements Runnable
{
	private final String TAG = "qihooPrepareCommand";

	private final Activity mActivity;

	/**
	 * The header is looked up again from `PaymentStateManager` rather than captured, so the result
	 * applies to whatever header is current when the SDK finishes.
	 */
	private IDispatcherCallback mPayCallback = new IDispatcherCallback()
	{
		@Override
		public void onFinished( String data )
		{
			Log.d( TAG, "mPayCallback, data is " + data );

			try
			{
				// Malformed data or a missing error_code or error_msg key throws `JSONException`,
				// which is only printed below, so that path sends no purchase callback.
				JSONObject jsonRes = new JSONObject( data );
				// error_code 状态码： 0 支付成功， -1 支付取消， 1 支付失败， -2 支付进行中
				final int errorCode = jsonRes.getInt( "error_code" );
				// error_msg 状态描述
				final String errorMsg = jsonRes.getString( "error_msg" );
				final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				if( errorCode == 0 )
				{
					// The finish status is recorded before item delivery starts, so a later
					// add-item failure still shows the 360 payment as finished.
					PaymentUtil.updateClientStatus( ResourceUtil.getContext(), paymentHeader, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS,
							"360 purchase success." );

					// The server log is written on a pool thread and nothing waits for it, so it
					// can complete after the add-item request.
					HSPThreadPoolManager.execute( new Runnable()
					{
						public void run()
						{
							ClientStatusData status = new ClientStatusData( paymentHeader, "360 purchase success.", 0 );
							ServerRequestManager.writeLog( status );
						}
					} );

					// `run` closed the dialog before launching the SDK, so it is shown again while
					// the item is added.
					PaymentUtil.showProgressDialog( ResourceUtil.getActivity(), ResourceUtil.getString( "hsp.payment.msg.processing" ) );
					Map<String, Object> infoMap = new HashMap<String, Object>();
					infoMap.put( "product_id", paymentHeader.getProductId() );
					infoMap.put( "app_user_id", String.valueOf( HSPCore.getInstance().getMemberNo() ) );
					// The txId was stored on the header in `run`, so this order_id matches the
					// app_order_id sent to the SDK.
					infoMap.put( "order_id", String.valueOf( paymentHeader.getTxId() ) );
					String receiptInfo = PaymentUtil.makeJSONString( infoMap );
					HSPThreadPoolManager.execute( new QihooAddItemCommand( ResourceUtil.getActivity(), receiptInfo ) );
				}
				else if( errorCode == 1 )
				{
					PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 528387, "360 Error code : " + errorCode + ", msg : " + errorMsg, errorMsg, null, null );
				}
				else if( errorCode == -1 )
				{
					// Cancel reports the stage derived from the header's current status instead of
					// a fixed stage, and it is the only branch that records a `CANCEL` purchase
					// result.
					PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(),
							ClientStatus.getClientStatus( paymentHeader.getStatus() ), ClientStatusCode.USER_CANCELED,
							524296, "360 User cancel action", ResourceUtil.getString( "hsp.payment.err.msg.purchase.canceled" ), null,
							null );
					PaymentStateManager.setPurchaseResult( PaymentStateManager.PurchaseResult.CANCEL );
				}
				else if( errorCode == -2 )
				{
					// A payment still in progress (-2) is reported the same way as a failure (1),
					// with only the message text differing.
					PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 528387, "360 Being processed Error code : " + errorCode + ", msg : " + errorMsg,
							errorMsg, null, null );
				}
				else
				{
					PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 528387, "360 Unknown Error code : " + errorCode + ", msg : " + errorMsg,
							ResourceUtil.getString( "hsp.payment.err.msg.exception" ), null, null );
				}
			}
			catch( JSONException e )
			{
				e.printStackTrace();
			}
		}
	};

	public QihooPrepareCommand( Activity activity )
	{
		mActivity = activity;
	}

	public void run()
	{
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		try
		{
			HSPPaymentResult paymentResult = ServerRequestManager.requestPrepare( paymentHeader, "" );
			// Code 528389 is tested before the success code and is reported as `NO_RESPONSE` with
			// code 528384.
			if( paymentResult.getCode() == 528389 )
			{
				PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.NO_RESPONSE, 528384, "Server has responded incorrectly",
						ResourceUtil.getString( "hsp.payment.err.msg.network.timeout" ), null, null );
				return;
			}
			else if( paymentResult.getCode() == 0 )
			{
				long txId = paymentResult.getTxId();
				// A success response without a transaction id is rejected before the header is
				// changed.
				if( txId == 0 )
				{
					PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 524289, "prepareResponse txId is zero.",
							ResourceUtil.getString( "hsp.payment.err.msg.exception" ), null, null );
					return;
				}

				paymentHeader.setTxId( txId );

				Log.d( TAG, "Prepare success txId:" + txId );

				// The application context is passed, not the activity itself.
				PaymentUtil.updateClientStatus( mActivity.getApplicationContext(), paymentHeader, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS,
						"Prepare success" );
				Log.d( TAG, "Prepare success jsonInfos:" + paymentResult.getJsonInfos() );

				// The dialog is closed before the SDK screen is launched, whether or not the
				// launch goes ahead.
				PaymentUtil.stopProgressDialog( mActivity );

				// 存在pay info，则调用360的sdk支付接口
				if( paymentResult.getJsonInfos() != null )
				{

					// `getPayIntent` throws when no 360 access token is found, or when the price
					// is missing or not numeric; the catch below reports that as
					// `LIBRARY_EXCEPTION`.
					Intent payIntent = getPayIntent( paymentResult );
					Matrix.invokeActivity( mActivity, payIntent, mPayCallback );

				}
				else
				{

					PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.LIBRARY_EXCEPTION, 528387, "qihooPrepareCommand exception pInfo is null",
							ResourceUtil.getString( "hsp.payment.err.msg.exception" ), null, null );
				}
			}
			else
			{
				String errorMsg = paymentResult.getMessage();
				// The server's message fills the log message, the user message and the extra
				// argument alike.
				PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, paymentResult.getCode(), errorMsg, errorMsg, errorMsg, null );
			}

		}
		catch( Exception e )
		{
			// Catches failures from the prepare request, from building the intent and from
			// launching the SDK activity.
			PaymentUtil.runPurchaseCallback( paymentHeader, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
					ClientStatusCode.LIBRARY_EXCEPTION, 528387, "qihooPrepareCommand exception",
					ResourceUtil.getString( "hsp.payment.err.msg.exception" ), null, e );
		}

	}

	/**
	 * Builds the SDK pay request from the prepare result, the login session and the device
	 * orientation. The price is truncated to whole units before it is scaled: a price of "12.99"
	 * becomes 12 and is sent as amount "1200".
	 */
	private Intent getPayIntent( HSPPaymentResult paymentResult )
	{
		Bundle extras = new Bundle();

		// 横屏竖屏切换, 0:横屏(landscape), 1:竖屏(portrait)
		int screenOrientation = 1;
		Configuration c = mActivity.getResources().getConfiguration();
		if( c.orientation == Configuration.ORIENTATION_LANDSCAPE )
			screenOrientation = 0;
		// The flag is true only in landscape; every other orientation counts as portrait.
		extras.putBoolean( "screen_orientation", screenOrientation == 0 );
		String jsonInfo = paymentResult.getJsonInfos();
		// The server's JSON infos supply the price and productName values read below.
		Map<String, Object> infoMap = Collections.unmodifiableMap( SimpleJsonParser.json2Map( jsonInfo ) );

		String accessToken = null;
		// The stored OAuth token is itself a JSON object; the access token is read from its "360"
		// key.
		String jsonStr = HSPLoginService.getOAuthAccessToken();
		Log.d( TAG, "ACCESS_TOKEN, data is empty : " + TextUtils.isEmpty( jsonStr ) );
		if( !TextUtils.isEmpty( jsonStr ) )
		{
			try
			{
				JSONObject obj = new JSONObject( jsonStr );
				accessToken = obj.getString( "360" );
			}
			catch( JSONException e )
			{
				Log.d( TAG, "JSONException " + e.getLocalizedMessage() );
			}
		}
		// An empty token string, bad JSON or a missing "360" key all leave the token null, which
		// stops the purchase here.
		if( accessToken == null )
		{
			throw new IllegalArgumentException( "360 accessToken is null" );
		}

		Log.d( TAG, "data, data is " + infoMap );
		Log.d( TAG, "getMemberNo, data is " + HSPLoginService.getMemberNo() );
		Log.d( TAG, "getMemberIDPUserID, data is " + HSPLoginService.getMemberIDPUserID() );
		Log.d( TAG, "getMemberNickname, data is " + HSPLoginService.getMemberNickname() );

		extras.putString( "access_token", accessToken );
		// 登录360账号 qihoo_user_id
		extras.putString( "qihoo_user_id", HSPLoginService.getMemberIDPUserID() );
		String price = (String) infoMap.get( "price" );
		// A null price or a non-numeric price throws here, and the cast to int drops any fraction.
		int rawPrice = (int) Double.valueOf( price ).doubleValue();
		extras.putString( "amount", String.valueOf( rawPrice * 100 ) ); // 整形字串, 充值金额
		// （以分为单位）
		extras.putString( "rate", "1" ); // 整型字串, 指明'元宝与人民币的比例'
		extras.putString( "product_name", (String) infoMap.get( "productName" ) );
		// The product id and order id come from the server's prepare result, not from the header.
		extras.putString( "product_id", paymentResult.getProductId() );
		extras.putString( "notify_uri", paymentResult.getReturnUrl() ); // android
		// 应用支付成功后进行验证的 url
		extras.putString( "app_name", AppUtil.getDefaultAppName( mActivity ) );
		extras.putString( "app_user_name", HSPLoginService.getMemberNickname() );
		extras.putString( "app_user_id", String.valueOf( HSPCore.getInstance().getMemberNo() ) );
		extras.putString( "app_order_id", String.valueOf( paymentResult.getTxId() ) );
		extras.putInt( "function_code", 2 );
		// The intent targets the SDK's own `ContainerActivity`, which `Matrix.invokeActivity`
		// launches in `run`.
		Intent payIntent = new Intent( mActivity, ContainerActivity.class );
		payIntent.putExtras( extras );

		return payIntent;
	}
}
