/*
 * Hosts the offerwall web view. onCreate restores GiftData fields from the intent extras written
 * by makeBundleData, records the packages of launchable apps and creates the view. Each onResume
 * builds an encrypted offer-request URL the same way excutePost does and loads it, so returning to
 * the activity reloads the page. isInstalledApp and closeOfferwall are public so other code can
 * query installs and close the screen.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * Gift Activity. WebView F/W
 * 
 *
 */
public class RentevoGiftActivity extends Activity {
    
    private GiftWebView view;
    /**
     * Maps each package name to itself; only the keys are used.
     */
    HashMap<String, String> appList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent _intent = getIntent();
		if(_intent != null){
			Bundle _extra = _intent.getExtras();
			if(_extra != null){
				// Extras must use the makeBundleData keys; any key missing from them sets its
				// field to null.
				GiftData.setBundleData(_extra);
			}
		}
		
		makeInstalledAppList();
		
        view = new GiftWebView(this);
        setContentView(view);
    }

    /**
     * If building the URL throws, nothing has been appended yet and loadUrl receives an empty
     * string.
     */
    protected void onResume() {
    	super.onResume();
        StringBuffer strBuffer = new StringBuffer();
    	long iVectorCode = System.currentTimeMillis();
        String iv = String.valueOf(iVectorCode);
        try{
        	String pram = URLEncoder.encode(GiftData.getJsonData(GiftData.CMD_REQUEST_OFFER).toString(), "UTF-8");
	    	MessageDigest md5 = MessageDigest.getInstance("MD5");
	
	    	iv = AES.bytesToHex(md5.digest(iv.getBytes("UTF-8")));
	    	String sKey = AES.bytesToHex(md5.digest(GiftData.packageName.getBytes("UTF-8")));
	    	
	    	AES aes = new AES(iv, sKey);
	    	pram = AES.bytesToHex(aes.encrypt(pram));
	    	
	    	strBuffer.append(GiftNet.CPI_OFFER_REQUEST_URL);
	    	strBuffer.append(pram);
	    	strBuffer.append("&k=");
	    	strBuffer.append(iv).append("|").append(sKey);
        }catch(NoSuchAlgorithmException e){
        	e.printStackTrace();
        }catch(UnsupportedEncodingException e){
        	e.printStackTrace();
        }catch(Exception e){
        	e.printStackTrace();
        }
        
    	view.loadUrl(strBuffer.toString());
    }

	protected void onDestroy() {
    	super.onDestroy();
    }
    
    public void closeOfferwall() {
    	finish();
    }
    
    /**
     * Only packages with a launcher activity are listed, and the list is built only in onCreate,
     * so apps installed while the activity is alive are not seen.
     */
    private void makeInstalledAppList(){
    		PackageManager pm = getPackageManager();
    		
    	    Intent intent = new Intent(Intent.ACTION_MAIN, null);
    		intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	    
    	    List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
    		
    		if(appList == null){
    			appList = new HashMap<String, String>();
    		}
    		appList.clear();
    		
    		if(apps != null){
    			for(ResolveInfo info : apps){
    				if (info.activityInfo != null) { //app info
    					String pname = info.activityInfo.packageName;
    					appList.put(pname, pname);
    	            }
    			}
    		}
    }
    
    /**
     * Returns false before the list has been built.
     */
    public boolean isInstalledApp(String _packageName){
    	boolean rtn = false;
    	
    	if(appList != null){
    		rtn = appList.containsKey(_packageName);
    	}
    	
    	return rtn;
    }
}
