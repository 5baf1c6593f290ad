/*
 * Builds a full-screen terms-agreement screen: a white frame with a header logo, a hidden yes/no
 * message panel, a WebView that shows the remote terms page, and a small label in the bottom-left
 * corner. The constructor assembles the layout, and init must then be called to load the remote
 * page with profile and device query parameters and to set the label text. The inner DrmWebView
 * keeps navigation inside the terms host or the bundled assets, and it swaps to a bundled local
 * page on a load error, on a 10-second timeout, or when the page asks for it. It also exposes an
 * "authapp" JavaScript bridge whose accept calls record the agreement in shared preferences and
 * send the profile. The timeout handler and the progress bar are state shared between the page
 * callbacks and the outer view.
 */
package com.rentevo.lib.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.lib.GvDrmActivity;
import com.rentevo.lib.manager.GvDataManager;
import com.rentevo.lib.manager.GvMessageManager;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.profile.GvProfileSender;
import com.rentevo.lib.utils.GvUtils;

/**
 * Children are stacked in the order they are added, so later views draw above earlier ones: the
 * message panel is lowest and the version label is on top.
 */
public class DrmView extends FrameLayout
{
    /**
     * View ids assigned with setId: the main frame uses 100, the hidden yes/no panel 103, its text
     * view 106 and the web frame 107.
     */
    public static int CERTIFIY_MAIN_LAYOUT				= 100;
    public static int CERTIFIY_SELECT_LAYOUT			= 101;
    public static int CERTIFIY_MESSAGE_OK_LAYOUT		= 102;
    public static int CERTIFIY_MESSAGE_YES_NO_LAYOUT	= 103;
    public static int CERTIFIY_MESSAGE_INFO_TEXT_VIEW	= 105;
    public static int CERTIFIY_MESSAGE_SMS_TEXT_VIEW	= 106;
    public static int CERTIFIY_SUB_LAYOUT_1				= 107;

    public static int CERTIFIY_WEBVIEW1					= 110;
	/**
	 * Display rotation passed in at construction as a Surface.ROTATION_* value; ROTATION_90 and
	 * ROTATION_270 select the horizontal page variants, and any other value selects the vertical
	 * ones.
	 */
	int rotation;
	int webViewHeight;
	
	int checkCount;
    private TextView version;
    int webViewWith;
    public DrmWebView webView1;
    /**
     * Bundled fallback pages loaded by goToLocalPage: the _H file for landscape rotations and the
     * _V file otherwise.
     */
    private final String LOCAL_URL_H = "file:///android_asset/circle_policy_h.html";
    private final String LOCAL_URL_V = "file:///android_asset/circle_policy_v.html";
    /**
     * Remote terms page. loadAuthPage appends the query string to it, and isAuthPageUrl uses its
     * host as the only remote host allowed to load inside the WebView.
     */
    private static final String URL1 = "https://live.vendor.example/all_terms.php";
    int rentevoInternalAccount;
    
    /**
     * Created on the constructing thread and shared by every page load to schedule the 10-second
     * fallback check; each https page start clears it first.
     */
    private final Handler mHandler = new Handler();
 
    /**
     * 약관 동의창 UI 초기화
     * 
     * @param context
     * @param _rotation 화면 회전값
     */
    @SuppressWarnings("deprecation")
	public DrmView(Context context, int _rotation) 
    {
        super(context);  
        
        rotation = _rotation;
        checkCount = 0;
        
        FrameLayout.LayoutParams paramframe = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        paramframe.gravity = Gravity.LEFT | Gravity.TOP;

        this.setLayoutParams(paramframe);
        this.setId(CERTIFIY_MAIN_LAYOUT);
        this.setVisibility(View.VISIBLE);
        // Clickable and focusable in touch mode, so touches land on this overlay instead of
        // passing to views beneath it.
        this.setClickable(true);
        this.setFocusableInTouchMode(true);
        this.setPadding(0, 0, 0, 0);
        this.setBackgroundColor(0xFFffffff);
        
        // Header band 76 dip tall, with the logo drawn over it at an 8 dip top margin and a 20 dip
        // left margin; every size goes through getPxFromDip.
        ImageView topBgImage = new ImageView(context);
        FrameLayout.LayoutParams topBgImageParam = new FrameLayout.LayoutParams(
        		LayoutParams.FILL_PARENT,
        		getPxFromDip(76));
        topBgImage.setLayoutParams(topBgImageParam);
        topBgImage.setBackgroundDrawable(GvDataManager.shared().getDrawable("auth_bg"));
        
        ImageView topImage = new ImageView(context);
        FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(
        		getPxFromDip(186),
        		getPxFromDip(66));
        lparam.gravity = Gravity.LEFT | Gravity.TOP;
        lparam.topMargin = getPxFromDip(8);
        lparam.leftMargin = getPxFromDip(20);
        topImage.setLayoutParams(lparam);
        topImage.setImageDrawable(GvDataManager.shared().getDrawable("rentevo_logo"));
        
        // The message panel is added before every other child, so it sits beneath them; it starts
        // INVISIBLE.
        this.setSmsMessageView(context);
        
        this.addView(topBgImage);
        this.addView(topImage);
        // Creates webView1 and the progress bar here because init and the page callbacks both use
        // those fields.
        this.setDrmView2(context);

        // The label starts as "V9" and is replaced in init according to the server selection; it
        // is added last so it draws above the web frame at the bottom-left.
        version = new TextView(context);
        version.setText("V9");
        version.setTextSize(7);
        version.setTextColor(Color.DKGRAY);
        FrameLayout.LayoutParams versionparam = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        versionparam.gravity = Gravity.LEFT | Gravity.BOTTOM;
        version.setLayoutParams(versionparam);
        this.addView(version);
    }

    /**
     * Clears only the label reference; init writes to that label, so init must not run after
     * release.
     */
    public void release()
    {
    	version = null;
    }
    
    /**
     * Builds a white full-size frame holding webView1 under a centered 40-dip progress bar and
     * stores both in the outer view's fields as a side effect; the id argument becomes the frame's
     * view id.
     */
    @SuppressWarnings({ "deprecation", "unused" })
	private FrameLayout getCertifiSelectLayout(Context context, int id)
    {
        FrameLayout certifiSelectLayout = new FrameLayout(context);
        certifiSelectLayout.setId(id);
        FrameLayout.LayoutParams paramframe = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        
        certifiSelectLayout.setLayoutParams(paramframe);
        certifiSelectLayout.setBackgroundColor(0xFFffffff);
        
        FrameLayout.LayoutParams webparame = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        webView1 = new DrmWebView(context);
        webView1.setBackgroundColor(Color.WHITE);
        webView1.setLayoutParams(webparame);
        // layoutId is later passed to showPrograss and hidePrograss from the page callbacks.
        webView1.layoutId = CERTIFIY_WEBVIEW1;
        certifiSelectLayout.addView(webView1, webView1.getLayoutParams());
        
        prograss1 = new ProgressBar(context, null, 
        		android.R.attr.progressBarStyleSmall ); 
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
        		getPxFromDip(40),
        		getPxFromDip(40),
        		Gravity.CENTER);
        // Added after the WebView so the spinner draws above the page.
        certifiSelectLayout.addView(prograss1, param);

        return certifiSelectLayout;
    }
    /**
     * Builds the query string from profile and device values and loads the remote page. At
     * ROTATION_270 the string ends with "&platform=android&rotation=h", and at ROTATION_0 it ends
     * with "&rotation=v". Values are appended as returned, without URL encoding. It needs
     * webView1, so it can only run after the constructor.
     */
    private void loadAuthPage(Context _context)
    {
    	StringBuffer urlParam = new StringBuffer();
		
		urlParam.append("?CORP=").append(GvProfileData.getCorporationCode());
		urlParam.append("&GID=").append(GvProfileData.getGid());
		urlParam.append("&market=").append(GvProfileData.getCompany());
		urlParam.append("&sale_cd=").append(GvProfileData.getSale_cd());
		urlParam.append("&locale=").append(GvUtils.getLanguageCode());
		urlParam.append("&MCC=").append(GvUtils.getNetworkMcc(_context));
		urlParam.append("&membership_type=").append(GvProfileData.getMembershipCode());
		urlParam.append("&uuid=").append(GvUtils.getUUID(_context));
		urlParam.append("&platform=android");
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
		{
			urlParam.append("&rotation=h");
		}
		else
		{
			urlParam.append("&rotation=v");
		}
		
		webView1.loadUrl(URL1 + urlParam.toString());
    }
    /**
     * Adds the web frame as a child using the fill-parent params it already carries.
     */
    private void setDrmView2(Context context)
    {
        FrameLayout certifiSelect = getCertifiSelectLayout(context, CERTIFIY_SUB_LAYOUT_1);
        this.addView(certifiSelect, certifiSelect.getLayoutParams());
    }
    
    /**
     * Second step after construction: starts the remote load, then sets the label. A test server
     * gets the test label; otherwise server type 1 picks the IDC label and any other value picks
     * the AWS label.
     */
    public void init(Context _context)
    {
    	this.loadAuthPage(_context);
    	if (GvProfileData.isTestServer())
		{
			version.setText("V9-Test Server-v2.2.3");
		}
    	else
		{
    		if (GvProfileData.getServerType() == 1)
    		{
    			version.setText("V9-IDC-v2.2.3");
    		}
    		else
    		{
    			version.setText("V9-AWS-v2.2.3");
    		}
		}
    }
    
    /**
     * Builds a 320x240 dip panel, centered and hidden, holding a message text view above a 65-dip
     * button row.
     */
    @SuppressWarnings({ "deprecation", "unused" })
	private void setSmsMessageView(Context context)
    {
        LinearLayout certifySMSLayout = new LinearLayout(context);
        certifySMSLayout.setId(CERTIFIY_MESSAGE_YES_NO_LAYOUT);
        FrameLayout.LayoutParams paramframe = new FrameLayout.LayoutParams(
        		getPxFromDip(320),
        		getPxFromDip(240));
        
        paramframe.gravity = Gravity.CENTER;
        certifySMSLayout.setOrientation(LinearLayout.VERTICAL);
        certifySMSLayout.setBackgroundColor(0x8811FFFF);

        certifySMSLayout.setVisibility(View.INVISIBLE);
        
        FrameLayout messageLayout = new FrameLayout(context);
        messageLayout.setLayoutParams(new FrameLayout.LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT));
        
        messageLayout.setBackgroundColor(0xFFffffff);
        FrameLayout.LayoutParams messageParam = new FrameLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        
        messageParam.gravity = Gravity.CENTER;
        TextView infoMessageTextView = new TextView(context);
        infoMessageTextView.setLayoutParams(messageParam);
        infoMessageTextView.setId(CERTIFIY_MESSAGE_SMS_TEXT_VIEW);
        infoMessageTextView.setTextColor(0xFF121212);
        infoMessageTextView.setTextSize(19);
        infoMessageTextView.setGravity(Gravity.CENTER);
        messageLayout.addView(infoMessageTextView);
        
        LinearLayout.LayoutParams webparame = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Weight 1 lets the message area take the height left after the fixed 65-dip button row.
        webparame.weight = 1f;
        certifySMSLayout.addView(messageLayout, webparame);
        
        FrameLayout buttonLayout = new FrameLayout(context);
        FrameLayout.LayoutParams buttonLayoutParam = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                getPxFromDip(65));
        buttonLayoutParam.gravity = Gravity.CENTER;
        buttonLayout.setLayoutParams(buttonLayoutParam);
        buttonLayout.setBackgroundColor(0xFFffffff);
        	
        ImageButton smsYesButtone = new ImageButton(context);
        FrameLayout.LayoutParams smsYesButtoneParam = new FrameLayout.LayoutParams(
        		getPxFromDip(140),
        		getPxFromDip(65));
        smsYesButtoneParam.gravity = Gravity.CENTER;
        // Both buttons are centered, and the margins shift them apart. The yes button moves right
        // by 75 dip and the no button moves left by 75 dip, so their centers are 150 dip apart and
        // the two 140-dip buttons leave a 10-dip gap.
        smsYesButtoneParam.leftMargin = getPxFromDip(75);
        smsYesButtone.setLayoutParams(smsYesButtoneParam);
        Drawable btOn = GvDataManager.shared().getDrawable("btt_yes");
        Drawable btOver = GvDataManager.shared().getDrawable("btt_yes_over");
        // The pressed state is added first because StateListDrawable picks the first matching
        // state set; the empty set matches every state and would otherwise always win.
        StateListDrawable drawables = new StateListDrawable();
        drawables.addState(new int[] { android.R.attr.state_pressed }, btOver);
        drawables.addState(new int[] { }, btOn);
        smsYesButtone.setBackgroundDrawable(drawables);
        smsYesButtone.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				// Sends the profile with argument "1", while the JavaScript accept calls send "0".
				GvProfileSender sendProfile = new GvProfileSender();
				sendProfile.setProfileData(context);
				sendProfile.execute("1");
			}
		});
        
		Button smsNoButtone = new Button(context);
        FrameLayout.LayoutParams smsNoButtoneParam = new FrameLayout.LayoutParams(
        		getPxFromDip(140),
        		getPxFromDip(65));
        smsNoButtoneParam.gravity = Gravity.CENTER;
        smsNoButtoneParam.rightMargin = getPxFromDip(75);
        smsNoButtone.setLayoutParams(smsNoButtoneParam);
        Drawable btOn2 = GvDataManager.shared().getDrawable("btt_no");
        Drawable btOver2 = GvDataManager.shared().getDrawable("btt_no_over");
        StateListDrawable drawables2 = new StateListDrawable();
        drawables2.addState(new int[] { android.R.attr.state_pressed }, btOver2);
        drawables2.addState(new int[] { }, btOn2);
        smsNoButtone.setBackgroundDrawable(drawables2);
        smsNoButtone.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				GvMessageManager.shared().sendMessage(18, null, 0, 0);
			}
		});
        
        buttonLayout.addView(smsNoButtone);
        buttonLayout.addView(smsYesButtone);
        
        certifySMSLayout.addView(buttonLayout);
        
        this.addView(certifySMSLayout, paramframe);

    }

	private ProgressBar prograss1;
	/**
	 * Both act on the single progress bar built in getCertifiSelectLayout and are called from the
	 * WebView's page callbacks.
	 */
	public void hidePrograss(int _id)
	{
		prograss1.setVisibility(View.GONE);	
	}
	
	public void showPrograss(int _id)
	{		
		prograss1.setVisibility(View.VISIBLE);
	}
	/**
	 * Converts dip sizes through GvDrmActivity's ratio rather than the display density.
	 */
	public int getPxFromDip(int _dip)
	{
		return GvDrmActivity.getRatioPx(_dip);
	}

	/**
	 * An inner class, so its callbacks can reach the outer view's rotation, handler and progress
	 * bar.
	 */
	public class DrmWebView extends WebView
	{
		Context mContext;
		
		public int layoutId;
		/**
		 * isLoadComplet stops a pending timeout check from firing. isTimeOut stops a late finish
		 * from marking a timed-out page complete.
		 */
		public boolean isLoadComplet;
		public boolean isTimeOut;
		
		/**
		 * 1000 * 10 = 10,000 ms allowed for an https page to finish before the local page replaces
		 * it.
		 */
		private static final int TIMEOUT = 1000*10;	
		private boolean isLoginDialogue;
		public DrmWebView(Context context) 
		{
			super(context);			
			mContext = context;
			this.setWebViewClient();
		}
		
		public DrmWebView(Context context, AttributeSet attrs) 
		{
			super(context, attrs);			
			mContext = context;
			
			this.setWebViewClient();
		}

		/**
		 * Runs from each constructor. It enables JavaScript, exposes the bridge to pages as the
		 * global object authapp, and installs the touch, navigation and dialog handlers. It always
		 * returns true.
		 */
		@SuppressWarnings({ "deprecation", "unused" })
		boolean setWebViewClient()
		{
			isTimeOut = false;
			this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        this.setFocusable(true);
	        this.setFocusableInTouchMode(true);
			WebSettings webSettings = this.getSettings();
			webSettings.setJavaScriptEnabled(true);
			this.addJavascriptInterface(new AuthJavaScriptInterface(),"authapp");
			// Requests focus on down and up so the WebView is focused when it handles the touch;
			// returning false leaves the event to WebView's own handling.
			this.setOnTouchListener(new OnTouchListener() {
				    @Override
				    public boolean onTouch(View view, MotionEvent event) 
				    {
				        switch (event.getAction()) 
				        {
				            case MotionEvent.ACTION_DOWN:
				            case MotionEvent.ACTION_UP:
				                if (!view.hasFocus()) 
				                {
				                    view.requestFocus();
				                }
				                break;
				        }
				        return false;
				    }
				    
				});
			
			// Calls WebView's one-argument setWebViewClient; the no-argument method above only
			// shares its name.
			this.setWebViewClient(new WebViewClient() {
				// Returning true for every URL means the WebView never follows a link on its own.
				// tel: links are neither loaded nor opened, allowed URLs are loaded again through
				// loadUrl, and any other URL goes to an outside app. For example, a link to
				// another https host, or to http on the terms host, fails isAuthPageUrl and goes
				// to openExternalUrl.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					if (url.contains("tel:"))
					{
						
					}
					else if (isAuthPageUrl(url))
					{
						loadUrl(url);
					}
					else
					{
						openExternalUrl(url);
					}
					return true; 
				}
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Cancelling refuses the load on any certificate error, and no fallback page
					// is loaded here.
					handler.cancel();
				};
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Marking the load complete keeps a pending timeout check from loading the
					// local page a second time.
					isLoadComplet = true;
					goToLocalPage();
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Shown on every page start, including local asset pages.
					showPrograss(layoutId);
					
					// 원격 페이지가 제한 시간 안에 로드되지 않으면 로컬 페이지로 전환
					if(url.contains("https://")){
						isLoadComplet = false;				
						isTimeOut = false;
						// Each https page start arms its own 10,000 ms check and removes the
						// checks of earlier pages, so only this page's own check can replace it
						// with the local asset page.
						mHandler.removeCallbacksAndMessages(null);
						mHandler.postDelayed(new Runnable() {
							
								@Override
								public void run() 
								{
									if(!isLoadComplet){
										isTimeOut = true;
										goToLocalPage();
									}
								}
							}, TIMEOUT);	
					}
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					hidePrograss(layoutId);
					
					if(url.contains("https://")){
						// Once this page's timeout has fired, isTimeOut stays true until the next
						// https page starts. A late finish for the timed-out page then leaves
						// isLoadComplet false.
						if(!isTimeOut)isLoadComplet = true;
					}else{
						// Non-https pages, such as the bundled assets, count as complete as soon
						// as they finish.
						isLoadComplet = true;
					}
				}
			});
			
			// Each dialog path must settle the JsResult, otherwise the page's script stays blocked
			// waiting for the dialog.
			this.setWebChromeClient(new WebChromeClient() {
			    public void onProgressChanged(WebView view, int progress) {   
			    	
			    }
			    
			    // OK, dismissal and any failure to build or show the dialog all confirm. Returning
			    // true tells the WebView the alert was handled here.
			    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
	                try {
		                 AlertDialog _dialog = new AlertDialog.Builder(view.getContext())
		                           .setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                                 public void onClick(DialogInterface dialog, int which) {
		                                           result.confirm();
		                                 }
		                       }).setCancelable(true).create();
		                 
		                 
		                       _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		                             @Override
		                             public void onDismiss(DialogInterface dialog) {
		                                   result.confirm();
		                             }
		                       });
		                       _dialog.show();
	                } catch(Exception e) {
	                	result.confirm();
	                }
                   return true;
			    }

			    // OK confirms, while the cancel button, dismissal and any exception all cancel;
			    // returning true marks the confirm as handled here.
			    public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) 
			    {
	                 try {
		                  AlertDialog _dialog = new AlertDialog.Builder(view.getContext())
		                                .setMessage(message)
		                                .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		                                {
		                                	public void onClick(DialogInterface dialog, int which) 
		                                	{
		                                		result.confirm();
		                                }
		                            })
		                            .setNegativeButton("CANCLE", new DialogInterface.OnClickListener()
		                		{
		        							@Override
		        							public void onClick(DialogInterface dialog, int which) 
		        							{
		        								result.cancel();
		        							}
		        						}).create();
		        		
		                            _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
		                            {
		                                  @Override
		                                  public void onDismiss(DialogInterface dialog) 
		                                  {
		                                        result.cancel();
		                            }
		                    });
		                    _dialog.show();
	                } 
	                 catch(Exception e) 
	                 {
	                	result.cancel();
	                 }
                           return true;
			    }
			});
			return true;
		}
		
		/**
		 * These methods are called from the WebView's bridge thread, not the UI thread, by
		 * whatever page is loaded in this WebView.
		 */
		final class AuthJavaScriptInterface
		{			
			@JavascriptInterface
			public void auth_accept()
			{
				// Stores the acceptance time in whole seconds; for example, 12,345 ms since the
				// epoch is stored as 12.
				long _acceptTime = (System.currentTimeMillis()/1000);
				SharedPreferences settings = mContext.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putLong("current_auth_version", _acceptTime);
				prefEditor.putInt("auth_need_confirm", GvProfileData.AUTH_CONFIRMED);
				// commit writes synchronously, so the agreement is stored before the profile send
				// starts.
				prefEditor.commit();
				
				// 약관 동의 했을경우 프로필 전송
				GvProfileSender sendProfile = new GvProfileSender();
				sendProfile.setProfileData(mContext);
				sendProfile.execute("0");
			}
			
			@JavascriptInterface
			public void auth_local_accept(long _localAuthTime)
			{
				// 동의하면 전달받은 시간을 저장한다.
				SharedPreferences settings = mContext.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putLong("current_auth_version", _localAuthTime);
				prefEditor.putInt("auth_need_confirm", GvProfileData.AUTH_CONFIRMED);
				prefEditor.commit();
				
				// 약관 동의 했을경우 프로필 전송
				GvProfileSender sendProfile = new GvProfileSender();
				sendProfile.setProfileData(mContext);
				sendProfile.execute("0");
			}
			
			@JavascriptInterface
			public void auth_all_terms()
			{
			}
			
			@JavascriptInterface
			public void app_error_page()
			{
				// This JavaScript hook lets the remote page ask to be replaced by the bundled
				// local page. It runs on the bridge thread, so the load is posted to the UI thread.
				post(new Runnable() {
					public void run() {
						goToLocalPage();
					}
				});
			}
			
			/**
			 * Returns the parameters as a query string without a leading '?', of the form
			 * "corp=…&membership_type=…&platform=android".
			 */
			@JavascriptInterface
			public String auth_get_info()
			{
				StringBuffer urlParam = new StringBuffer();
				urlParam.append("corp=").append(GvProfileData.getCorporationCode());
				urlParam.append("&membership_type=").append(GvProfileData.getMembershipCode());
				urlParam.append("&platform=android");
				
				return urlParam.toString();
			}
			
		}
		
		private boolean isAuthPageUrl(String url)
		{
			if (url == null)
			{
				return false;
			}
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if ("file".equalsIgnoreCase(scheme))
			{
				String path = uri.getPath();
				return path != null && path.startsWith("/android_asset/") && !path.contains("..");
			}
			String host = Uri.parse(URL1).getHost();
			return "https".equalsIgnoreCase(scheme) && host != null && host.equalsIgnoreCase(uri.getHost());
		}
		
		/**
		 * Hands the URL to whichever app handles ACTION_VIEW. NEW_TASK is needed because mContext
		 * may not be an Activity, and a failure such as no matching app is caught, so the
		 * navigation just stops.
		 */
		private void openExternalUrl(String url)
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			catch (Exception e)
			{
			}
		}
		
		/**
		 * Picks the bundled page matching the rotation given at construction, not the current
		 * rotation.
		 */
		private void goToLocalPage()
		{
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
			{
				this.loadUrl(LOCAL_URL_H);
			}
			else
			{
				this.loadUrl(LOCAL_URL_V);
			}
			
			return;
		}
	}
}
