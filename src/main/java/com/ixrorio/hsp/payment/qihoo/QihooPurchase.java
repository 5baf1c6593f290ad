/*
 * Starts a purchase through the 360 (Qihoo) payment SDK. `purchase` shows a processing dialog on
 * the UI thread and hands a `QihooPrepareCommand` to the shared thread pool. It reports through
 * the purchase callback only if creating or submitting that command throws. A single instance is
 * created lazily by the synchronized `getInstance`, and `releaseInstance` drops it so the next
 * call builds a new one. `closePaymentService` releases nothing and returns true.
 */
package com.ixrorio.hsp.payment.qihoo;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.qihoo.command.QihooPrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class QihooPurchase implements StoreAction
{

	private static QihooPurchase instance = null;

	@Override
	public boolean purchase( final Activity activity )
	{
		// With no activity nothing is scheduled and no purchase callback fires, so the caller only
		// sees the false result.
		if( activity == null )
		{
			return false;
		}

		// The dialog has to be shown on the UI thread, so all the work is posted there; the true
		// returned below means only that the work was posted, not that the purchase succeeded.
		activity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// The header is read when the runnable executes, not when `purchase` is called.
				PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog( activity, ResourceUtil.getString( "hsp.payment.msg.processing" ) );
				try
				{
					Runnable r = new QihooPrepareCommand( activity );
					HSPThreadPoolManager.execute( r );
				}
				catch( Exception e )
				{
					PaymentUtil.runPurchaseCallback( header, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
							528387, "Fail to start qihooPrepareCommand", ResourceUtil.getString( "hsp.payment.err.msg.exception" ), null, e );
				}

			}

		} );
		return true;
	}

	private QihooPurchase()
	{
	}

	@Override
	public boolean closePaymentService()
	{
		return true;
	}

	public static synchronized QihooPurchase getInstance()
	{
		if( instance == null )
		{
			instance = new QihooPurchase();
		}

		return instance;
	}

	public static void releaseInstance()
	{
		instance = null;
	}

}
