/*
 * Cocos2d-x activity that loads the native libraries when the class loads and stores itself and a
 * Toast in CCGXNative's static fields. It keeps the screen on, pauses the GL view on pause,
 * resumes it on game resume, and finds a file under the SD card path first, then under the
 * internal path.
 */
package org.rentevo.CCGXNative;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.download.FileDownUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class CCGXActivity extends Cocos2dxActivity {
	static {
		// Loaded in this order in the static initializer, once, before any instance runs onCreate.
		System.loadLibrary("cocos2d");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("gameDSO");
	}
	protected GLSurfaceView mGLView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static references let other code reach the activity and a ready-made Toast through
		// CCGXNative.
		CCGXNative.myActivity = this;
		CCGXNative.myToast = Toast.makeText(this, "text", Toast.LENGTH_SHORT);
		
		String packageName = getApplication().getPackageName();
		// Hands the application's package name to the Cocos2dxActivity base.
		super.setPackageName(packageName);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	};

	@Override
    protected void onPause() {
        super.onPause();
        // The view is paused only once the renderer exists.
        if (Cocos2dxRenderer.mRenderder != null)
        	mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean isFirst = false;
	@Override
	public void onGameResume() {
		super.onGameResume();
		GvUtils.log("----------------------------------------------------");
		GvUtils.log("||	CCGXActivity  onGameResume --");
		GvUtils.log("----------------------------------------------------");
		
		// The GL view is resumed here, not in onResume, which only calls super.
		mGLView.onResume();
		isFirst = true;
	}
	
	//sd card 에 so 파일이 있을경우가 존재한다 .
	//sd card 경로를 먼저 확인하고, 없으면 내부 경로를 확인하여 존재하는 파일의 패스값을 반환한다.
	//둘 다 없으면 null 을 반환한다.
	public String getSOFilePath(String _filepath)
	{
		String rtn = null;
		// The name is appended as given, with no separator added between base path and name.
		String sdPath = FileDownUtil.getSdCardFilePaht() + _filepath;
		GvUtils.log("====- getSOFilePath sdPath = " + sdPath);
		File file = new File(sdPath);
		try {
			if (file.exists()) 
			{ 
				rtn = sdPath;
			}
			else
			{
				sdPath = FileDownUtil.GetAbsolutPath() + _filepath;
				GvUtils.log("====- getSOFilePath internal Path  " + sdPath);
				File file1 = new File(sdPath);	
				if (file1.exists()) 
				{ 
					rtn = sdPath;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any exception while checking, such as a SecurityException from File.exists, gives
			// null, the same as a missing file.
			rtn = null;
		}
		
		return rtn;
	}
}
