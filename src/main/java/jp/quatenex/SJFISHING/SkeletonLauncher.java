/*
 * Runs the game's landscape main activity: onCreate builds the GL surface and UI overlay, wires
 * the news banners, gift offerwall, sound, a hidden loading dialog and the LineManager services,
 * and ends the process when the DRM activity did not create successfully. Lifecycle callbacks open
 * the gift, Flurry and tracker sessions in onStart, close the gift, news and Flurry sessions in
 * onStop, and forward resume, pause and destroy to LineManager. The gift listener callbacks turn
 * gift JSON into a pipe-separated string for RentevoGift and signal the native side through
 * Natives.handleCletEvent. Loading-dialog and purchase requests are passed between the native
 * layer and Java.
 */
package jp.quatenex.SJFISHING;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.rentevo.fishing.ui.SkeletonUIControllerView;
import com.rentevo.lib.news.GvNews;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.lib.views.GvViewController;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusDrmActivity;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHal;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.RentevoGiftListener;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.tracking.SFPostTracking;

import jp.quatenex.line.freecoin.sdk.LineTracker;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.rentevo.CCGXNative.CCGXActivity;
import org.rentevo.CCGXNative.CCGXGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CCGXActivity for the GL game screen and registers itself as the RentevoGiftListener that
 * receives gift results.
 */
public class SkeletonLauncher extends CCGXActivity implements RentevoGiftListener
{
	static String TAG = "HSP GV";
	/**
	 * Created in onCreate and afterwards only shown or hidden from runnables posted to
	 * mMessageHandler.
	 */
	public Dialog progressDialog;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Orientation is requested before super.onCreate so the activity is landscape from the
		// start of its setup.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		GvUtils.log("+-------------------------------------------------------+");
		GvUtils.log("|---------- SkeletonLauncher.onCreate() ------------| ");
		GvUtils.log("+-------------------------------------------------------+");
				
		// Set first because later steps, such as the GvViewController and news setup, take
		// myActivity as their activity.
		myActivity = this;
		
		// The layout must be inflated before any findViewById below, or those lookups return null.
		setContentView(R.layout.main);
	    mGLView = (CCGXGLSurfaceView)findViewById(R.id.CCGXGLSurfaceView);
	    ((Cocos2dxGLSurfaceView)(mGLView)).setTextField((Cocos2dxEditText)findViewById(R.id.textField));
	    
	    // When the DRM activity did not finish creating successfully, the process is killed at
	    // once and none of the setup below runs.
	    if (!NexusDrmActivity.SUCCESS_CREATE) {
			// kill process
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else {
			setImgTitle((ImageView)NexusGLActivity.myActivity.findViewById(R.id.titleImg));
			setVerionView((TextView)NexusGLActivity.myActivity.findViewById(R.id.versionTxt));
			setImgDefault((ImageView)NexusGLActivity.myActivity.findViewById(R.id.defaultImg));
			
			/*** CCGX Code Start ***/
			GvUtils.log("##### gameScreenWidth" + gameScreenWidth);
			
			// Both bounds must hold: 1280x720 is reduced to 800x480, while 1024x600 keeps its size
			// because the height is under 700.
			if ((gameScreenWidth >= 1024) && (gameScreenHeight >= 700) ) {
				gameScreenWidth = 800;
				gameScreenHeight = 480;
			}
			// The overlay view from the layout is registered as the UI listener on Natives.
			uiViewControll = (SkeletonUIControllerView)findViewById(R.id.UIView01);
			Natives.setUIListener(uiViewControll);		
			setVerionView((TextView)NexusGLActivity.myActivity.findViewById(R.id.versionTxt));
			// The version text is set only when the versionTxt view was found.
			if ( txtVersion != null )
				txtVersion.setText(version);
			/*** CCGX Code End ***/
			
			/*** RentevoDeal Code Start ***/
			GvViewController.shared().initialize(myActivity);
			// The controller is initialized and attached to the flayout group before getView(1) is
			// read below as the offerwall button.
			GvViewController.shared().addToTargetViewGroup((ViewGroup)findViewById(R.id.flayout));
			// The three address slots must be filled before the banner calls below read them back
			// through getNewsAddressId.
			setNewsAddressId(0, 1682);
			setNewsAddressId(1, 1683);
			setNewsAddressId(2, 1684);

			GvNews.addNewsBannerAddressId(myActivity, getNewsAddressId(2), 2, 1);
			GvNews.addNewsBannerAddressId(myActivity, getNewsAddressId(0), 1, -1);
			GvNews.addNewsBannerAddressId(myActivity, getNewsAddressId(1), 1, -1);
			// Banners are registered before connect, which is given the version and
			// getResolution().
			GvNews.connect(this, "YOUR_NEWS_APP_ID", version, "1",getResolution());
			RentevoGift.connect(this, "YOUR_GIFTBOX_ID", GvProfileData.getGid(), GvProfileData.getSale_cd(), GvProfileData.getCompany());
			
			ImageButton offerButton = (ImageButton) GvViewController.shared().getView(1);
			RentevoGift.setOfferwallButton(offerButton);
			// This activity then receives onGetGift and onGetGiftFailed.
			RentevoGift.setGiftListener(this);
			/*** RentevoDeal Code End ***/

			initializeSound();
			
			/*** Loading Dialog 생성 ***/
			progressDialog = new Dialog(myActivity);
			// The dialog is full screen, undimmed, untitled and transparent; setCancelable(false)
			// stops the back key from dismissing it, and it starts hidden until showLoadingDialog.
			progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			progressDialog.setCancelable(false);
			progressDialog.hide();
			
			// LINE Initialize
			LineManager.getInstance().HSPInitialize();
			LineManager.getInstance().LANInitialize();
			
			// Tracking runs on its own thread so its work does not hold up onCreate.
			new Thread(new SFPostTracking(this)).start();
			
			GvUtils.log("======== SkeletonLauncher.OnCreate() End+");
		}
	}

	private void initializeSound() {
		NexusSound.initSounds(NexusGLActivity.myActivity.getBaseContext(), 3);
	} 
	
	@Override
	public void showLoadingDialog() {
		GvUtils.log("+++++++++++++++++++++++++++");
		GvUtils.log("+SkeletonLauncher.showLoadingDialog");
		// Showing is posted to mMessageHandler so the dialog is touched on that handler's thread;
		// Natives.showLoadingDialog then runs right away on the calling thread without waiting for
		// the dialog to appear.
		mMessageHandler.post( new Runnable()
		{
			public void run() {
				if (progressDialog != null)
					GvUtils.log("progressDialog is not null");
				progressDialog.show();
			}
		});
		
		Natives.showLoadingDialog();

		GvUtils.log("+++++++++++++++++++++++++++");
	}
	
	@Override 
	public void hideLoadingDialog() {
		GvUtils.log("+++++++++++++++++++++++++++");
		GvUtils.log("+SkeletonLauncher.hideLoadingDialog");
		mMessageHandler.post( new Runnable()
		{
			public void run() {
				// The null check makes a hide request posted before the dialog exists do nothing.
				if (progressDialog != null) {
					progressDialog.hide();
				}
			}
		});
		
		Natives.hideLoadingDialog();

		GvUtils.log("+++++++++++++++++++++++++++");
	}
	
	@Override
	protected void onResume() {
		GvUtils.log("SkeletonLauncher.onResume() ==========");
		// super runs first and LineManager second; onPause uses the same order.
		super.onResume();
		
		// LINE onResume
		LineManager.getInstance().onResume();		
		GvUtils.log("========SkeletonLauncher.onResume() End");
	}
	
	@Override
	protected void onPause() {
		GvUtils.log("SkeletonLauncher.onPause() ===========");
		super.onPause();
		
		// LINE onPause
		LineManager.getInstance().onPause();
		
		GvUtils.log(" =========== SkeletonLauncher.onPause() End");
	}
	
	@Override
	protected void onRestart() {
		GvUtils.log("+-----------------------------------");
		GvUtils.log("| SkeletonLauncher.onRestart()");
		GvUtils.log("+-----------------------------------");		
		super.onRestart();
		
		GvUtils.log(" ========= SkeletonLauncher.onRestart() End");
	}

	@Override
	protected void onStart() {
		GvUtils.log("+---------------------------------");
		GvUtils.log("| SkeletonLauncher.onStart()");
		GvUtils.log("+---------------------------------");
		super.onStart();
		// The sessions opened here are closed in onStop, keeping start and end calls paired for
		// each visible period; the install event is sent on every start.
		RentevoGift.startSession();
		FlurryAgent.onStartSession(this, GvProfileData.getFlurryApiKey());
		LineTracker.startTracker(this);
		LineTracker.getInstance().sendInstallEvent();
		GvUtils.log("=========== SkeletonLauncher.onStart() End");
	}
	
	@Override
	protected void onStop() {
		GvUtils.log("+-----------------------------");		
		GvUtils.log("| SkeleonLauncher.onStop()");
		GvUtils.log("+-----------------------------");		
		super.onStop();
		RentevoGift.endSession();
		GvNews.endSession();
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.onEndSession(this);
		GvUtils.log("=========== SkeletonLauncher.onStop() End");
	}
	
	@Override
	protected void onDestroy() {
		GvUtils.log("+-----------------------------");		
		GvUtils.log("| SkeleonLauncher.onDestroy()");
		GvUtils.log("+-----------------------------");		
		// LINE onDestroy
		LineManager.closePaymentService();
		super.onDestroy();
		GvUtils.log("=========== SkeletonLauncher.onDestroy() End");
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 
		// ret stays true for the keys handled here, which tells Android the event is consumed;
		// only other keys take the parent's result.
		boolean ret = true;
		
		AudioManager am = (AudioManager) SkeletonLauncher.this.getSystemService (Context.AUDIO_SERVICE);
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys adjust STREAM_MUSIC and show the system volume panel.
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back never reaches the parent handler, so finishApp takes the place of the
				// default finish.
				finishApp();
				break;
		     case KeyEvent.KEYCODE_MENU:
		     default:
		    	 ret = super.onKeyDown(keyCode, event);
		    	 break;
		}
		return ret;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 99 the purchase extras are only logged; other codes get nothing beyond
		// the parent handling.
		if( requestCode == 99)
		{
	    	 Bundle bundle = data.getExtras();
	    	 
	    	 GvUtils.log("+---- InApp On Activity Result ------");
	    	 GvUtils.log("| requestCode : " + requestCode);
	    	 GvUtils.log("| resultCode : " + resultCode);
	    	 GvUtils.log("| Action : " + data.getAction());
	    	 GvUtils.log("| appId : " + bundle.getString("appId"));
	    	 GvUtils.log("| itemSequence : " + bundle.getInt("itemSequence"));
	    	 GvUtils.log("| itemId : " + bundle.getString("productId"));
	    	 GvUtils.log("| itemName : " + bundle.getString("itemName"));
	    	 GvUtils.log("| transaction Check : " + bundle.getInt("tansactionCheck"));
	    	 GvUtils.log("| errorCode  : " + bundle.getInt("errorCode"));
	    	 GvUtils.log("| subErrorCode : " + bundle.getInt("subErrorCode"));
	    	 GvUtils.log("+-----------------------------------");	
		}
	}
	
	/* ┌ RentevoGift Code ┐ */	
	@Override
	public void onGetGiftFailed(String errorCode) {
		// The error code is not passed on; the native side gets only the fail event with -1, -1,
		// 0.
		Natives.handleCletEvent(NexusHal.NEXUS_CPI_GIFT_FAIL_EVENT, -1, -1, 0);
	}

	@Override
	public void onGetGift(JSONObject rtnjson) {
		// A null result sends no event at all.
		if(rtnjson != null)
		{
			// VC1, VC2 and VC3 amounts are summed across all gifts, while every other name is
			// copied into strData as name=value.
			int vc1Total = 0, vc2Total = 0, vc3Total = 0;
			StringBuffer strData = new StringBuffer();
			try{
				JSONArray gifts = rtnjson.getJSONArray("gift");
				if(gifts != null){
					GvUtils.log("| onGetGift: " + gifts.toString(5));
					String name, value;
					int numberOfGift = gifts.length();
					for(int i = 0; i < numberOfGift; i++){
						name  = gifts.getJSONObject(i).getString("name");
						value = gifts.getJSONObject(i).getString("value");
						/*
						 * name값에 들어올 수 있는 값들은 여기서 계산되게 하고 서버로 보내지 않게 한다.
						 * 각 어플마다 들어오는 name값은 다르기 때문에 해당어플의 상황에 맞는 연계가 필요하다.
						 */
						if(name.equals("VC1"))	
							vc1Total += Integer.parseInt(value);
						else if(name.equals("VC2"))	
							vc2Total += Integer.parseInt(value);
						else if(name.equals("VC3"))	
							vc3Total += Integer.parseInt(value);
						else
						{
							// The | separator goes before each non-VC entry except the one at
							// index 0.
							if( i == 0)
								strData.append(name +"="+ value);
							else
								strData.append("|"+name +"="+ value);
						}
					}
					// Only positive totals are appended, after all other entries, each encrypted
					// by Natives.doubleEncrypt; e.g. gifts item=3, VC1=10, VC1=5 give item=3
					// followed by |VC1= and the encrypted form of 15.
					if(vc1Total > 0)
						strData.append("|VC1=").append(Natives.doubleEncrypt(""+vc1Total));
					if(vc2Total > 0)
						strData.append("|VC2=").append(Natives.doubleEncrypt(""+vc2Total));
					if(vc3Total > 0)
						strData.append("|VC3=").append(Natives.doubleEncrypt(""+vc3Total));
				}
			}catch(JSONException e){}
			
			// The string is stored before the gift event fires.
			RentevoGift.setGiftString(strData.toString());
			Natives.handleCletEvent(NexusHal.NEXUS_CPI_GIFT_EVENT, 0, 0, 0);
		}
		
	} 
	/* └ RentevoGift ┘ */
	
	

	// In-app purchase request
    @Override
    public void requestPurchaceIAP(int _itemSequence, String _productId){
		// The item sequence and product id go unchanged to LineManager, which carries out the
		// purchase.
		LineManager.getInstance().requestPurchaceIAP(_itemSequence,_productId);
    }
   
}
