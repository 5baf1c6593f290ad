/*
 * Defines integer message ids and forwards them to one registered Handler through a lazily created
 * singleton. sendMessage sorts each id into a group that decides which extra values go into the
 * Message: none, the object, arg1 alone, or arg1 with the object. Messages sent while no handler
 * is set, and ids that have no case, are dropped without notice. The ids must stay distinct
 * because the switch uses them as case labels.
 */
package com.rentevo.lib.manager;

import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.utils.GvUtils;

public class GvMessageManager {
	// Download message
	public static final int MSG_DOWNLOAD_SUCCEEDED = 0;
	public static final int MSG_DOWNLOAD_FAILED = MSG_DOWNLOAD_SUCCEEDED + 1;
	public static final int MSG_DOWNLOAD_SHOW = MSG_DOWNLOAD_FAILED + 1;
	public static final int MSG_DOWNLOAD_START = MSG_DOWNLOAD_SHOW + 1;
	public static final int MSG_REPORT_PROGRESS = MSG_DOWNLOAD_START + 1;
	public static final int MSG_REPORT_UNZIPING = MSG_REPORT_PROGRESS + 1;
	public static final int MSG_LOADING_SHOW = MSG_REPORT_UNZIPING + 1;
	public static final int MSG_LOADING_HIDE = MSG_LOADING_SHOW + 1;

	// Auth Message
	public static final int MSG_AUTH_EXECPTION_BLOCK = MSG_LOADING_HIDE + 3;
	public static final int MSG_AUTH_EXECPTION_PASS = MSG_AUTH_EXECPTION_BLOCK + 1;
	public static final int MSG_AUTH_EXECPTION_ERROR = MSG_AUTH_EXECPTION_PASS + 1;
	public static final int MSG_AUTH_HIDE_TERMS_FRAME = MSG_AUTH_EXECPTION_ERROR + 1;
	public static final int MSG_AUTH_SHOW_SMS_FRAME = MSG_AUTH_HIDE_TERMS_FRAME + 1;
	public static final int MSG_AUTH_HIDE_SMS_FRAME = MSG_AUTH_SHOW_SMS_FRAME + 1;
	public static final int MSG_AUTH_VERSION_CHECK = MSG_AUTH_HIDE_SMS_FRAME + 1;
	/**
	 * The +2 step gives 18, so 17 is skipped.
	 */
	public static final int MSG_CALL_ACTIVITY = MSG_AUTH_VERSION_CHECK + 2;

	// Game Message
	public static final int MSG_DLC_SHOW = 30;
	public static final int MSG_DLC_START = MSG_DLC_SHOW + 1;
	public static final int MSG_DLC_SUCCEEDED = MSG_DLC_START + 1;
	public static final int MSG_DLC_FAILED = MSG_DLC_SUCCEEDED + 1;
	public static final int MSG_DLC_PROGRESS = MSG_DLC_FAILED + 1;
	public static final int MSG_DLC_UNZIPING = MSG_DLC_PROGRESS + 1;
	public static final int MSG_DLC_UNZIPING_SUCCEEDED = MSG_DLC_UNZIPING + 1;
	/**
	 * The +14 step gives 50, so the C2DM ids take 50 through 54.
	 */
	public static final int MSG_REPORT_C2DM_REGISTERED = MSG_DLC_UNZIPING_SUCCEEDED + 14;
	public static final int MSG_REPORT_C2DM_MESSAGE = MSG_REPORT_C2DM_REGISTERED + 1;
	public static final int MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET = MSG_REPORT_C2DM_MESSAGE + 1;
	public static final int MSG_REPORT_C2DM_UNREGISTER_UPLOAD_COMPLET = MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET + 1;
	public static final int MSG_REPORT_C2DM_UNREGISTERED = MSG_REPORT_C2DM_UNREGISTER_UPLOAD_COMPLET + 1;

	/**
	 * The +16 step gives 70.
	 */
	public static final int MSG_NEWS_CLICK_EVENT = MSG_REPORT_C2DM_UNREGISTERED + 16;

	private static GvMessageManager _instance = null;
	private Handler mCurrentMessageHandler = null;

	public static GvMessageManager shared() {
		if (_instance == null) {
			_instance = new GvMessageManager();
		}

		return _instance;
	}

	/**
	 * Only one handler receives messages at a time. Setting a new one replaces the old one, and
	 * passing null stops all delivery.
	 */
	public void setMessageHandler(Handler _handler) {
		if (mCurrentMessageHandler != null) {
			mCurrentMessageHandler = null;
		}

		mCurrentMessageHandler = _handler;
	}

	public void sendMessage(int _messageId, Object _obj, int _arg1, int _arg2) {
		if (mCurrentMessageHandler != null) {
			switch (_messageId) {
			// These ids carry only the message id; the object and both arguments are ignored.
			case MSG_DOWNLOAD_SUCCEEDED:
			case MSG_LOADING_SHOW:
			case MSG_AUTH_HIDE_TERMS_FRAME:
			case MSG_AUTH_SHOW_SMS_FRAME:
			case MSG_AUTH_HIDE_SMS_FRAME:
			case MSG_CALL_ACTIVITY:
			case MSG_LOADING_HIDE:
			case MSG_DOWNLOAD_FAILED:
			case MSG_REPORT_UNZIPING:
			case MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET:
			case MSG_REPORT_C2DM_UNREGISTER_UPLOAD_COMPLET:
				mCurrentMessageHandler.sendMessage(Message.obtain(mCurrentMessageHandler, _messageId));
				break;

			// These ids carry the object in Message.obj; the two arguments are ignored.
			case MSG_DOWNLOAD_SHOW:
			case MSG_DLC_SHOW:
			case MSG_DLC_SUCCEEDED:
			case MSG_DLC_FAILED:
			case MSG_DLC_UNZIPING:
			case MSG_DLC_UNZIPING_SUCCEEDED:
			case MSG_REPORT_C2DM_REGISTERED:
			case MSG_REPORT_C2DM_MESSAGE:
			case MSG_REPORT_C2DM_UNREGISTERED:
			case MSG_AUTH_EXECPTION_BLOCK:
			case MSG_AUTH_EXECPTION_PASS:
			case MSG_AUTH_EXECPTION_ERROR:
			case MSG_NEWS_CLICK_EVENT:
				mCurrentMessageHandler.sendMessage(Message.obtain(mCurrentMessageHandler, _messageId, _obj));
				break;

			// These ids carry only arg1, such as a byte count, with arg2 fixed at 0 and the object
			// ignored. Each one is also logged.
			case MSG_REPORT_PROGRESS:
			case MSG_DOWNLOAD_START:
				GvUtils.log("sendMessage > numWritten = " + _arg1);
				mCurrentMessageHandler.sendMessage(Message.obtain(mCurrentMessageHandler, _messageId, _arg1, 0));
				break;

			// These ids carry both arg1 and the object, and arg2 is fixed at 0.
			case MSG_DLC_START:
			case MSG_DLC_PROGRESS:
				mCurrentMessageHandler.sendMessage(Message.obtain(mCurrentMessageHandler, _messageId, _arg1, 0, _obj));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Clears the singleton and with it the handler reference, so the next call to shared() starts
	 * with no handler until one is set.
	 */
	public void release() {
		_instance = null;
	}
}
