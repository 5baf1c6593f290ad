/*
 * Delivers the item after the 360 SDK reports a successful payment. `run` sends the receipt JSON
 * and the current payment header to the server's add-item request. It maps the result code to a
 * purchase callback at stage `CL500_ADD_ITEM`: 0 is success, 528389 is reported as `NO_RESPONSE`
 * with code 528384, and any other code is `RESPONSE_FAIL`. An exception becomes a
 * `LIBRARY_EXCEPTION` callback. The finally block clears the current payment header whatever the
 * outcome, so any step that reads that header must run before this command.
 */
package com.ixrorio.hsp.payment.qihoo.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class QihooAddItemCommand implements Runnable
{

	private final String TAG = "QihooAddItemCommand";

	private final Activity mActivity;

	/**
	 * JSON built by `QihooPrepareCommand`'s pay callback, holding product_id, app_user_id and
	 * order_id.
	 */
	private final String mReceiptInfo;

	public QihooAddItemCommand( Activity activity, String receiptInfo )
	{
		mActivity = activity;
		mReceiptInfo = receiptInfo;
	}

	public void run()
	{
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		Log.d( TAG, "Qihoo Payment Info : " + mReceiptInfo );
		try
		{

			HSPPaymentResult paymentResult = ServerRequestManager.requestAddItem( header, "", mReceiptInfo );
			String status = paymentResult.getPaymentStatus();
			int code = paymentResult.getCode();
			String message = paymentResult.getMessage();
			Log.d( TAG, "status : " + status );
			Log.d( TAG, "code : " + code );
			Log.d( TAG, "message : " + message );

			// Only the returned code chooses the branch; status and message are used only for
			// logging and for the failure text.
			if( code == 0 )
			{
				Log.d( TAG, "storegateway AddItem success" );
				PaymentUtil.runPurchaseCallback( header, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null,
						null, null );
			}
			else if( code == 528389 )
			{
				Log.d( TAG, "storegateway responded incorrectly" );
				// This branch and the exception branch pass the receipt into the callback; the
				// generic failure branch passes null.
				PaymentUtil.runPurchaseCallback( header, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE,
						528384, "Server has responded incorrectly", ResourceUtil.getString( "hsp.payment.err.msg.network.timeout" ),
						mReceiptInfo, null );
			}
			else
			{
				Log.d( TAG, "storegateway AddItem fail" );
				PaymentUtil.runPurchaseCallback( header, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code,
						"AddItem fail. status : " + status + "code : " + code + "message : " + message,
						ResourceUtil.getString( "hsp.payment.err.msg.give.item.fail" ), null, null );
			}

		}
		catch( Exception e )
		{
			PaymentUtil.runPurchaseCallback( header, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, "GreeAddItemTask exception", ResourceUtil.getString( "hsp.payment.err.msg.give.item.fail" ), mReceiptInfo, e );
		}
		finally
		{
			// Runs after the callback in every branch, so the callback still sees the header and
			// later reads get null.
			PaymentStateManager.setCurrentPaymentHeader( null );
		}
	}
}
