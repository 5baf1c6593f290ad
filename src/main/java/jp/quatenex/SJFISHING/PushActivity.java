package jp.quatenex.SJFISHING;

import android.os.Bundle;

import com.rentevo.lib.notification.GvPushActivity;

/**
 * The game's push popup: the layout custom_full_notification, filled from the push and sized by GvPushActivity.
 * Its left button starts the game, its right and close buttons dismiss it.
 */
public class PushActivity extends GvPushActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_full_notification);
		setFullNotificationBackgroundFrame(R.id.frame_background);
		setFullNotificationBackgroundImage(R.id.img_background);
		setMessageFrame(R.id.frame_message);
		setMessageTitleIcon(R.id.message_icon);
		setMessageTitle(R.id.message_title);
		setMessageContent(R.id.message_content);
		setCloseBtn(R.id.close_btn_top);
		setLeftBtn(R.id.message_btn_left);
		setRightBtn(R.id.message_btn_right);
		// The layout and the view ids are set before initializeActivity, setMessages and
		// modifyNotificationUI run.
		initializeActivity();
		setMessages();
		modifyNotificationUI();
	}
}
