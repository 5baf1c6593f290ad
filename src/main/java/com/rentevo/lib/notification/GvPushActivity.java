/*
 * Shows a push message as a full-screen window that can wake the device and appear over the lock
 * screen. After a layout is set, the caller binds views with the setX(id) methods.
 * initializeActivity then reads the launch extras, fills defaults, schedules an optional
 * auto-close and builds the intent the left button launches. setMessages fills text and button
 * handlers, and modifyNotificationUI hides or rescales views using sizes computed by
 * setScreenSize. Screen size, scale, rotation and the finished flag are static, so every instance
 * shares them.
 */
package com.rentevo.lib.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.lib.utils.GvUtils;

/**
 * Notification Layout 설정시 활용되는 Helper Class
 */
public class GvPushActivity extends Activity {
    public static final String TAG = "#GvLib##";
    /**
     * Static and set only in setScreenSize from the manifest orientation, so a lookup failure
     * there leaves the previous instance's value in effect.
     */
    private static int rotation;
    /**
     * Static guard that lets finishAct call finish at most once; onCreate resets it for each new
     * instance.
     */
    private static boolean isFinished = false;
    public FrameLayout fullNotificationBackgroundFrame;
    public ImageView fullNotificationBackgroundImage;
    public FrameLayout messageFrame;
    public ImageView messageTitleIcon;
    public TextView messageTitle;
    public TextView messageContent;
    public ImageButton optionBtn;
    public ImageButton closeBtn;
    public Button btnLeft;
    public Button btnRight;

    /**
     * Divisor for getRatioPx; it stays zero until setScreenSize has run.
     */
    private static float scaleBase;
    /**
     * Set by setScreenSize for narrow screens and read by modifyNotificationUI.
     */
    private boolean needsResize;
    /**
     * True only when the display_type extra is "2"; when false, modifyNotificationUI hides the
     * background image.
     */
    private boolean _isImagePush = false;

    /**
     * Starting values, replaced by measured pixels in setScreenSize.
     */
    private static int screenWidth = 400, screenHeight = 800;

    public Activity context;
    /**
     * Built in initializeActivity and launched by start from the left button.
     */
    Intent targetIntent;
    PendingIntent pendingIntent;

    AlertDialog alert;

    String sender, message, lbtn, rbtn;
    int iconID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFinished = false;
        context = this;
        Log.v(TAG, "========================");
        Log.v(TAG, "| GvPushActivity 4");
        Log.v(TAG, "========================");

        // requestWindowFeature must come before any content is set, so it is done here ahead of
        // the caller's layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = getWindow();
        // These flags wake the screen, show the window above the keyguard and hide the status bar.
        window.addFlags(
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | //
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | //
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
 
    }
    
    /**
     * setFullNotificationBackgroundFrame
     * @param _id
     */
    public void setFullNotificationBackgroundFrame(int _id){
        // Like every setter below, this uses findViewById, which finds nothing until a layout is
        // set; later methods null-check each view, so an ID missing from the layout just skips
        // that view.
        fullNotificationBackgroundFrame = (FrameLayout)findViewById(_id);
    }
    
    /**
     * setFullNotificationBackgroundImage
     * @param _id
     */
    public void setFullNotificationBackgroundImage(int _id){
        fullNotificationBackgroundImage = (ImageView)findViewById(_id);
    }
    
    /**
     * setMessageFrame
     * @param _id
     */
    public void setMessageFrame(int _id){
        messageFrame = (FrameLayout)findViewById(_id);
    }
    
    
    /**
     * setMessageTitleIcon
     * @param _id
     */
    public void setMessageTitleIcon(int _id){
        messageTitleIcon = (ImageView)findViewById(_id);
    }
 
    /**
     * setMessageTitle
     * @param _id
     */
    public void setMessageTitle(int _id){
        messageTitle = (TextView)findViewById(_id);
    }
    
    /**
     * setMessageContent
     * @param _id
     */
    public void setMessageContent(int _id){
        messageContent = (TextView)findViewById(_id);
    }
    
    /**
     * setOptionBtn
     * @param _id
     */
    public void setOptionBtn(int _id){
        optionBtn = (ImageButton)findViewById(_id);
    }
    
    /**
     * setCloseBtn
     * @param _id
     */
    public void setCloseBtn(int _id){
        closeBtn = (ImageButton)findViewById(_id);    
    }
    
    /**
     * setLeftBtn
     * @param _id
     */
    public void setLeftBtn(int _id){
        btnLeft = (Button)findViewById(_id);
    }
    
    /**
     * setRightBtn
     * @param _id
     */
    public void setRightBtn(int _id){
        btnRight = (Button)findViewById(_id);
    }
    
    /**
     * initializeActivity
     */
    public void initializeActivity(){

        // Screen metrics are measured first so needsResize and scaleBase are ready before
        // modifyNotificationUI.
        setScreenSize();

        Intent _intent = getIntent();
        final Bundle bundle = _intent.getExtras();
        // Bundle에서 각 값들을 할당한다

        Html.fromHtml("");

        // Reads from the launch extras, so the activity must be started with an extras bundle.
        sender = bundle.getString("sender");
        message = bundle.getString("msg");
        lbtn = bundle.getString("leftbtn");
        rbtn = bundle.getString("rightbtn");
        iconID = bundle.getInt("iconId");

        // Missing or empty strings fall back to fixed texts so the view always has something to
        // show.
        if (sender == null || sender.length() < 1) sender = "Publisher";

        if (message == null || message.length() < 1) message = "PushNotification";        

        if (lbtn == null || lbtn.length() < 1) lbtn = "OK";
        if (rbtn == null || rbtn.length() < 1) rbtn = "CANCEL";

        String _popupTime = bundle.getString("popup_time");
        String _displayType = bundle.getString("display_type");

        // popup_time is in seconds; a missing value or "0" disables auto-close. For example "5"
        // posts finishAct after 5000 ms, and a non-numeric value makes parseInt throw.
        if (_popupTime != null && _popupTime.equals("0") == false) {
            int _nPopupSeconds = Integer.parseInt(_popupTime);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAct();
                }
            }, _nPopupSeconds * 1000);
        }

        if (_displayType != null && _displayType.equals("2")) {
            _isImagePush = true;
        }

        String _callback = bundle.getString("callback");
        // A callback shorter than 8 characters, including a missing one, falls back to a
        // main-action intent for the DRMLicensing class in this app's package. A longer one is
        // parsed as a URI for ACTION_VIEW.
        if (_callback == null || _callback.length() < 8) {
            targetIntent = new Intent(Intent.ACTION_MAIN);
            targetIntent.setClassName(context, context.getPackageName() + ".DRMLicensing");
            GvUtils.log("### make intent for " + context.getPackageName() + ".DRMLicensing");
         } else {
            targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_callback));
        }

        // All launch extras are forwarded to whichever activity the target intent opens.
        targetIntent.putExtras(bundle);
    }
 
 
    
    /**
     * Must run after initializeActivity, since it renders sender and message as HTML and uses the
     * button labels set there.
     */
    public void setMessages(){
        
        if (messageTitle != null)
            messageTitle.setText(Html.fromHtml(sender));
        
        if (messageContent != null)
            messageContent.setText(Html.fromHtml(message));
        
        if (optionBtn != null) optionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (closeBtn != null) closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });

        StateListDrawable drawables;
        if (btnLeft != null) {
            int btOnC;
            int btOverC;
            // The idle color has alpha 0x00, so it is fully transparent; pressed uses alpha 0x55
            // (about 33%) red.
            btOnC = 0x00FF0000;
            btOverC = 0x55FF0000;
            Drawable btOn = new ColorDrawable(btOnC);
            Drawable btOver = new ColorDrawable(btOverC);
            drawables = new StateListDrawable();
            // The pressed state must be added before the empty state set, because
            // StateListDrawable uses the first match and the empty set matches every state.
            drawables.addState(new int[] {
                android.R.attr.state_pressed
            }, btOver);
            drawables.addState(new int[] {}, btOn);
            
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                btnLeft.setBackgroundDrawable(drawables);
            } else {
                btnLeft.setBackground(drawables);
            }
            btnLeft.setText(lbtn);
            // The left button opens the target and then closes the window; the right button and
            // the close button only close it.
            btnLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    start();
                    finishAct();
                }
            });
        }

        if (btnRight != null) {
            int btOnC;
            int btOverC;
            btOnC = 0x00FF0000;
            btOverC = 0x55FF0000;
            Drawable btOn = new ColorDrawable(btOnC);
            Drawable btOver = new ColorDrawable(btOverC);
            drawables = new StateListDrawable();
            drawables.addState(new int[] {
                android.R.attr.state_pressed
            }, btOver);
            drawables.addState(new int[] {}, btOn);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                btnRight.setBackgroundDrawable(drawables);
            } else {
                btnRight.setBackground(drawables);
            }
            btnRight.setText(rbtn);
            btnRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishAct();
                }
            });
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * finishAct
     */
    public void finishAct() {
        // Guards against a double finish when both a button tap and the auto-close timer fire.
        if (isFinished == false) {
            isFinished = true;
            finish();
        }
    }

    /**
     * start
     */
    public final void start() {
        // Needs targetIntent from initializeActivity.
        context.startActivity(targetIntent);
    }

    /**
     * modifyNotificationUI
     */
    public void modifyNotificationUI() {

        // For a non-image push the background image is removed and the message frame is centered.
        // The cast assumes the frame's parent is a FrameLayout.
        if (_isImagePush == false && fullNotificationBackgroundImage != null) {
            fullNotificationBackgroundImage.setVisibility(View.GONE);
            if (messageFrame != null) {
                android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams)messageFrame.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                messageFrame.setLayoutParams(lp);
            }
        }
        
        // Sizes are given in base pixels and scaled through getRatioPx. For example, at scaleBase
        // 480 and width 480, 350 stays 350 px.
        if (needsResize) {
            if(fullNotificationBackgroundFrame != null) {
                ViewGroup.LayoutParams p = fullNotificationBackgroundFrame.getLayoutParams();
                p.width = getRatioPx(480);
                p.height = getRatioPx(480);
                fullNotificationBackgroundFrame.setLayoutParams(p);
            }
            if(messageFrame != null) {
                ViewGroup.LayoutParams lp = messageFrame.getLayoutParams();
                lp.width = getRatioPx(350);
                lp.height = getRatioPx(350);
                messageFrame.setLayoutParams(lp);
            }
            if(messageTitleIcon != null) {
                ViewGroup.LayoutParams iconP = messageTitleIcon.getLayoutParams();
                iconP.width = getRatioPx(72);
                iconP.height = getRatioPx(72);
                messageTitleIcon.setLayoutParams(iconP);
            }
            // Text is set again after the resize.
            if(messageTitle != null)
                messageTitle.setText(Html.fromHtml(sender));

            if(messageContent != null)
                messageContent.setText(Html.fromHtml(message));

            if (btnLeft != null) {
                ViewGroup.LayoutParams btnLp = btnLeft.getLayoutParams();
                btnLp.width = getRatioPx(150);
                btnLp.height = getRatioPx(75);
                btnLeft.setLayoutParams(btnLp);
            }
            if (btnRight != null) {
                ViewGroup.LayoutParams btnRp = btnRight.getLayoutParams();
                btnRp.width = getRatioPx(150);
                btnRp.height = getRatioPx(75);
                btnRight.setLayoutParams(btnRp);
            }
        }
    }

    /**
     * setScreenSize
     */
    private void setScreenSize() {
        needsResize = false;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        float basePx160DPW = 480f; // Px@160DPI
        float basePx160DPH = 800f; // Px@160DPI

        try {
            // Reads this activity's manifest screenOrientation. Portrait is stored as ROTATION_180
            // so it takes the portrait branch below, and anything else is stored as ROTATION_90
            // for the landscape branch.
            ComponentName cn = new ComponentName(this, getClass().getName());
            ActivityInfo aInfo = getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
            if (aInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
                rotation = Surface.ROTATION_180;
            else 
                rotation = Surface.ROTATION_90;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // In landscape, width is the longer side. If width/height exceeds 1.666, scaleBase is 480
        // times that ratio, otherwise 800. For example, 1280x720 gives a ratio of about 1.778,
        // scaleBase about 853, and no resize since the width is over 860.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            if (metrics.widthPixels > metrics.heightPixels) {
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } else {
                screenWidth = metrics.heightPixels;
                screenHeight = metrics.widthPixels;
            }
            float scaleChk = (float)screenWidth/(float)screenHeight;
            if (scaleChk > 1.666f) {
                scaleBase = basePx160DPW * scaleChk;
            } else {
                scaleBase = basePx160DPH;
            }
            if (screenWidth <= 860) {
                needsResize = true;
            }
        } else { // Portrait
            // In portrait, width is the shorter side. If height/width is below 1.666, scaleBase is
            // 800 divided by that ratio, otherwise 480. For example, 480x800 gives a ratio of
            // about 1.6667, so scaleBase is 480, and needsResize becomes true because the width is
            // at most 500.
            if (metrics.widthPixels < metrics.heightPixels) {
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } else {
                screenWidth = metrics.heightPixels;
                screenHeight = metrics.widthPixels;
            }
            float scaleChk = (float)screenHeight/(float)screenWidth;
            if (scaleChk < 1.666f) {
                scaleBase = basePx160DPH / scaleChk;
            } else {
                scaleBase = basePx160DPW;
            }
            if (screenWidth <= 500) {
                needsResize = true;
            }
        }
    }

    /**
     * getRatioPx
     * @param _px
     * @return
     */
    public static int getRatioPx(float _px) {
        // Scales a base-pixel size by screenWidth/scaleBase and truncates toward zero.
        // setScreenSize must have run first so scaleBase is non-zero.
        return (int)(((float)screenWidth * _px) / scaleBase);
    }
}
