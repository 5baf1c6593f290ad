/*
 * Sits between the native game engine and the Android views: it owns a full-screen touch layer,
 * two shared input widgets, and the news banners chosen per UI status. The base controller holds
 * uiStatus, and setUIState reacts to it by showing the touch layer, switching banners 0, 1 and 2,
 * opening an input or finishing the activity. onDraw paints only during the logo status. Sound,
 * vibration and status callbacks are passed on to NexusSound or changeUIStatus, while key events
 * go the other way to the renderer as press and release codes. View and keyboard work is posted to
 * mHandler, and onInitialize must run first because it fills the static input fields.
 */
package com.rentevo.fishing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.news.GvNews;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusGLRenderer;
import com.rentevo.nexus2.NexusHal;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.ui.NeoUIArea;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;

import jp.quatenex.SJFISHING.R;

public class SkeletonUIControllerView extends NeoUIControllerView {
	/**
	 * These codes are compared against uiStatus in setUIState and onDraw. A code with no case
	 * there, such as UI_STATUS_RANKING, falls to the default branch, which only shows the touch
	 * layer.
	 */
	final public static int UI_STATUS_LOGO 				= 0;
	final public static int UI_STATUS_TITLE 				= 1;
	final public static int UI_STATUS_MAINMENU 			= 2;
	final public static int UI_STATUS_EDIT					= 3;
	final public static int UI_STATUS_HELP 				= 4;
	final public static int UI_STATUS_ABOUT 				= 5;
	final public static int UI_STATUS_GAME_LOADING 		= 6;
	final public static int UI_STATUS_EDITPLAYER 			= 7;
	final public static int UI_STATUS_CERT_CP_VERIFY 		= 8;
	final public static int UI_STATUS_SPECIAL 				= 9;
	final public static int UI_STATUS_RANKING 				= 10;
	final public static int UI_STATUS_TROPHY 				= 11;
	final public static int UI_STATUS_CERTIFICATION 		= 12;
	final public static int UI_STATUS_GAME_DPAD			= 13;
	final public static int UI_STATUS_FULLTOUCH			= 14;
	final public static int UI_STATUS_GAME_DPAD_MY			= 15;
	final public static int UI_STATUS_EDIT_MY_INPUT_VISIBLE	= 16;
	final public static int UI_STATUS_EDIT_TEAM_INPUT_VISIBLE	= 17;
	final public static int UI_STATUS_EDIT_INPUT_INVISIBLE		= 18;
	final public static int UI_STATUS_NEWS					= 19;
	final public static int UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE		= 26;
	
	final public static int UI_STATUS_EXIT		= 104;
	final public static int UI_STATUS_THANKYOU	= 105;
	
	/**
	 * These are static, so all instances share the same two widgets. They stay null until
	 * onInitialize looks them up in the activity layout, and the show methods use them without a
	 * null check.
	 */
	public static UIEditText textInput;
	public static UIEditNumber numberInput;
	
	private final String helpUrl		= "http://www.google.com";
	private final String aboutUrl		= "http://www.naver.com";
	
	UIFullTouch fullTouch;
	boolean togle;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this view. Each runnable below runs there in the order it was posted.
	 */
	Handler mHandler = new Handler();
	private FrameLayout.LayoutParams pl;
	private Context mContext;
	
	/**
	 * Written only by setRentevoLiveButtonEnable.
	 */
	static boolean rentevoLiveButtonEnable = true;
	
	public SkeletonUIControllerView(Context context) {
		super(context);
		mContext = context;
	}
	
	public SkeletonUIControllerView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	@Override 
	public void onInitialize() {
		// touch event..
		fullTouch = new UIFullTouch();
		fullTouch.initialize();
		addSubView(fullTouch);
		
		// edittext..
		textInput = (UIEditText) NexusGLActivity.myActivity.findViewById(R.id.text_edit);
		numberInput = (UIEditNumber) NexusGLActivity.myActivity.findViewById(R.id.number_edit);
	    
		// The model string is matched exactly and case-sensitively. Only these five models pass
		// true to the native flag and log the "Start Block" banner.
		if(Build.MODEL.equals("Nexus One") 
	    		|| Build.MODEL.equals("PC36100")
	    		|| Build.MODEL.equals("ADR6300") 
	    		|| Build.MODEL.equals("HTC Desire")
	    		|| Build.MODEL.equals("LG-SU370")
	    	) {
			GvUtils.log("+--------------------------");
			GvUtils.log("| Start Block");
			GvUtils.log("+--------------------------");
	    	Natives.NativeIsNexusOne(true);
	    } else {
	    	Natives.NativeIsNexusOne(false);
	    }
	}
	
	public void startBlock() {
    	// Each run sleeps 10 ms and then calls startBlock again, which posts a fresh runnable. It
    	// keeps reposting on mHandler's thread, blocking that thread for each sleep, until
    	// NexusGLActivity.myActivity is null.
    	mHandler.post(new Runnable() {
    		public void run() {
    			try {
    				Thread.sleep(10);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			if(NexusGLActivity.myActivity != null) {
    				startBlock();
    			}
    		}
    	});			
	}

	@SuppressWarnings("static-access")
	protected void onDraw(Canvas _canvas) {
		// Only the logo status draws anything: element 0 of subViews, and only when it exists and
		// is not hidden. The thank-you branch and every other status leave the canvas untouched.
		if(uiStatus == UI_STATUS_LOGO) {
			if(subViews != null) {
				NeoUIArea _area = subViews.getElement(0);
				if(_area != null) {
					if(!_area.mIsHidden) {
						_area.onDraw(_canvas);
					}
				}
			}		
		} else if(uiStatus == UI_STATUS_THANKYOU) {			
			
				
		}
	}
	
	/**
	 * Hides each visible subview and resets its mStatus to 0, so an area caught mid-press does not
	 * stay pressed. The two inputs are hidden through posted runnables, so they disappear only
	 * after this method returns.
	 */
	public void hideAllUI() {
		
		int _subViewSize = subViews.getElemetsSize();
		for(int _i=0; _i<_subViewSize; _i++) {
			NeoUIArea _area = subViews.getElement(_i);
			if(!_area.mIsHidden) {
				_area.setIsHidden(true);
				_area.mStatus = 0;
			}
		}
		setTextInputInvisible();
		setNumberInputInvisible();
	}
	
	
	@Override
	public void setUIState() {
		// Every case except UI_STATUS_EXIT un-hides the touch layer. Banner changes are posted to
		// mHandler, so they run after setUIState returns, in the order posted.
		switch (uiStatus) {
		case UI_STATUS_LOGO:
			fullTouch.setIsHidden(false);
			break;	
			
		case UI_STATUS_TITLE:
			GvUtils.log(">>>>>>> UI_STATUS_TITLE");
			fullTouch.setIsHidden(false);
			mHandler.post(new Runnable() {
				public void run() {
					// Hides banner 1 and then shows 2 and 0; the numbers are the indexes passed to
					// getNewsAddressId.
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(1));
					GvNews.showNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(2));
					GvNews.showNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(0));
				}
			});
			break;			
			
		// Help hides all three banners.
		case UI_STATUS_HELP:{
			fullTouch.setIsHidden(false);
			GvUtils.log(">>>>>>> UI_STATUS_HELP");
			
			mHandler.post(new Runnable() {
				public void run() {
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(0));
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(2));							
						
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(1));						
						
				}
			});
		}	
			break;
			
		// About keeps only banner 0.
		case UI_STATUS_ABOUT:
			GvUtils.log(">>>>>>> UI_STATUS_ABOUT");
			fullTouch.setIsHidden(false);
			mHandler.post(new Runnable() {
				public void run() {
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(1));
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(2));
					GvNews.showNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(0));					
				}
			});
			break;
			
		// Main menu keeps only banner 1, then requests the gift and clears the first-start flag if
		// it is set.
		case UI_STATUS_MAINMENU: {
			GvUtils.log(">>>>>>> UI_STATUS_MAINMENU");
			fullTouch.setIsHidden(false);
			mHandler.post(new Runnable() {
				public void run() {
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(0));
							
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(2));
					
					GvNews.showNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(1));

					RentevoGift.requestRentevoGift();
					if(((NexusGLActivity)GvActivity.myActivity).GetIsFirstAppStart())
					{
						((NexusGLActivity)GvActivity.myActivity).SetIsFirstAppStart(false);
					}
				}
			});
		}
		break;
		
		// News keeps only banner 2.
		case UI_STATUS_NEWS: {
			fullTouch.setIsHidden(false);
			GvUtils.log(">>>>>>> UI_STATUS_NEWS");
			mHandler.post(new Runnable() {
				public void run() {
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(1));
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(0));
							
					GvNews.showNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(2));
								
				}
			});
		} 
		break;
		
		// Hides all three banners, then does the same gift request and first-start reset as the
		// main menu.
		case UI_STATUS_SPECIAL: {
			GvUtils.log(">>>>>>> UI_STATUS_MAINMENU");
			fullTouch.setIsHidden(false);
			mHandler.post(new Runnable() {
				public void run() {
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(0));
							
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(2));
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(1));
					
					RentevoGift.requestRentevoGift();
					if(((NexusGLActivity)GvActivity.myActivity).GetIsFirstAppStart())
					{
						((NexusGLActivity)GvActivity.myActivity).SetIsFirstAppStart(false);
					}
					
				}
			});
		}
		break;
		
		// Does nothing of its own beyond the touch layer and hands over to UI_STATUS_FULLTOUCH
		// through changeUIStatus.
		case UI_STATUS_EDIT:
			GvUtils.log(">>>>>>> UI_STATUS_EDIT");
			
			fullTouch.setIsHidden(false);
			changeUIStatus(UI_STATUS_FULLTOUCH);
			break;
			
		// Shows the text input and then posts enabling it, so it is enabled after the show
		// runnable. It also keeps the touch layer up and asks native code to hide its loading
		// dialog. The number status below does the same with numberInput.
		case UI_STATUS_EDIT_MY_INPUT_VISIBLE:
			GvUtils.log(">>>>>>> UI_STATUS_EDIT_MY_INPUT_VISIBLE");
			setTextInputVisible();
			mHandler.post(new Runnable() {
				public void run() {
					textInput.setEnabled(true);
				}
			});
			fullTouch.setIsHidden(false);
			Natives.HideLoadingDialog();
			break;
			
		case UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE:
			GvUtils.log("[DEBUG BB UIController] Call UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE :::: ");
			setNumberInputVisible();
			mHandler.post(new Runnable() {
				public void run() {
					numberInput.setEnabled(true);
				}
			});
			fullTouch.setIsHidden(false);
			Natives.HideLoadingDialog();
			break;
			
		// Finishes the activity without changing the touch layer.
		case UI_STATUS_EXIT:
			GvUtils.log("===== Native : exit =====");
			NexusGLActivity.myActivity.finish();
			break;
			
		// Hides all three banners and, in the same runnable, closes any open dialog through
		// forceCloseDilaog.
		case UI_STATUS_FULLTOUCH:
			GvUtils.log(">>>>>>> UI_STATUS_FULLTOUCH");
			fullTouch.setIsHidden(false);
			
			mHandler.post(new Runnable() {
				public void run() {
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(0));
							
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(2));
					GvNews.hideNewsBanner(((NexusGLActivity)GvActivity.myActivity).getNewsAddressId(1));
					
					((NexusGLActivity)GvActivity.myActivity).forceCloseDilaog();
				}
			});
			break;
		
		default:
			fullTouch.setIsHidden(false);
			break;
		}
	}
	
	@Override
	public void OnEvent(int event) {
		
	}
	
	/**
	 * Lets the base class dispatch the event, then always returns true so this view keeps
	 * receiving the rest of the gesture.
	 */
	public boolean onTouchEvent(MotionEvent _touchEvent) {
		super.onTouchEvent(_touchEvent);
		return true;
	}
	
	// KEY EVENT
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		GvUtils.log("ZenoniaUIController onKeyDown....keyCode = " + keyCode);
		// Key events carry zero coordinates; only the mapped key code is meaningful to the
		// renderer.
		int x = 0, y = 0, key_code = 0;
		if(NexusGLRenderer.m_renderer != null) {
			// Back is forwarded only when repeatCount is 0, so holding it sends one press, while
			// any other key is forwarded on every repeat. Nothing is sent while the renderer is
			// null, but the base handler still runs.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				// 연속입력 방지
				if ( event.getRepeatCount() == 0 ) {
					GvUtils.log("ZenoniaUIController onKeyDown....1 = " + keyCode);
					key_code = getHalKeyCode(keyCode);
					NexusGLRenderer.m_renderer.setTouchEvent(
							NexusHal.MH_KEY_PRESSEVENT, key_code, x, y);
				}
			}
			else {
				key_code = getHalKeyCode(keyCode);
				NexusGLRenderer.m_renderer.setTouchEvent(NexusHal.MH_KEY_PRESSEVENT, key_code, x, y);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	  
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int x = 0, y = 0;
		if(NexusGLRenderer.m_renderer != null) {
			// Every release is forwarded, back included, so a held back key yields one press and
			// one release.
			int key_code = getHalKeyCode(keyCode);
			NexusGLRenderer.m_renderer.setTouchEvent(NexusHal.MH_KEY_RELEASEEVENT, key_code, x, y);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	// UI STATUS
	@Override
	public void OnUIStatusChange(int status) {
		// Passes the status to the base class's changeUIStatus without filtering.
		GvUtils.log("ZenoniaUIController OnUIStatusChange");
		changeUIStatus(status);
	}
	
	// SOUND
	@Override
	public void OnSoundPlay(int sndID, int vol, boolean isLoop) {
		GvUtils.log("|    sound id" + sndID);		
		// Volume 0 on a looping sound only stops the background music. A non-looping sound at
		// volume 0 still goes on to play, with volume 0 set below.
		if (vol == 0 && isLoop) {
			NexusSound.stopBGMSound();
	    	return;
	    }
		// Integer division: vol 75 gives 7, and any vol from 0 to 9 gives 0.
		NexusSound.setVolume(vol/10);
		
		// Ids 1 to 20 are effects and 61 to 65 are read from storage. Every other id, including 0,
		// negatives and 21 to 60, is played as the raw resource R.raw.vs00 plus the id; for
		// example, 30 plays R.raw.vs00 + 30.
		if (sndID > 0 && sndID <= 20) {
			NexusSound.playSFXSound(sndID);
		} else if (sndID > 60 && sndID <= 65) {
			NexusSound.playSoundFromStorage(sndID, isLoop);			
		}
		else {
			NexusSound.playSound((R.raw.vs00) + sndID, isLoop);
		}	
	}

	@Override
	public void OnStopSound() {
		NexusSound.stopAllSound();
	}
	
	// VIBRATE
	@Override
	public void OnVibrate(int time) {
		NexusSound.Vibrator(time);
	}
	
	// TEXT INPUT..
    private void setTextInputVisible() {
    	// Focus is requested before showSoftInput so the keyboard opens for this field.
    	mHandler.post(new Runnable() {
    		public void run() {
    			textInput.setVisibility(View.VISIBLE);    	
    			textInput.requestFocus();  
    			
    			InputMethodManager mgr = (InputMethodManager) 
					NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			mgr.showSoftInput(textInput, 0);  
    		}
    	});
    }
    
    private void setTextInputInvisible() {    	
    	mHandler.post(new Runnable() {
    		public void run() {
    			// The null check lets hideAllUI run before onInitialize has looked the input up.
    			// The text is cleared as well as hidden, so the next show starts empty.
    			if(textInput != null)
    			{
    				textInput.setVisibility(View.INVISIBLE);
    				textInput.clearText();   	
    				InputMethodManager mgr = (InputMethodManager) 
    					NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    				mgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    			}
    		}
    	});
    }
    
   
    // NUMUBER INPUT..
    private void setNumberInputVisible() {
    	// Same order as the text input: show, focus, then open the keyboard.
    	mHandler.post(new Runnable() {
    		public void run() {
    			numberInput.setVisibility(View.VISIBLE);    	
    			numberInput.requestFocus();  
    			
    			InputMethodManager mgr = (InputMethodManager) 
					NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			mgr.showSoftInput(numberInput, 0);  
    		}
    	});
    }
    
    /**
     * Mirrors setTextInputInvisible for the number field, including clearing its text.
     */
    private void setNumberInputInvisible() {
    	mHandler.post(new Runnable() {
    		public void run() {
    			if(numberInput != null) {
    				numberInput.setVisibility(View.INVISIBLE);
    				numberInput.clearText();   	
    				InputMethodManager mgr = (InputMethodManager) 
    					NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    				mgr.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
    			}
    		}
    	});
    }
    
    private void showRentevoLiveButton() {
    }
       
    private void hideRentevoLiveButton() {
    }
    
    /******************************************************************************************** 
     * 
     *  Rentevo-Live Button for nexus2..
     *  UI에서 사용하는 별도의 static 변수를 사용합니다.
     *  
     *********************************************************************************************/

    public static void setRentevoLiveButtonEnable(boolean enable) {
    	// Only sets the shared static flag, so it can be called before any view exists.
    	rentevoLiveButtonEnable = enable; 	
    }

    public static void setRentevoLiveWelcomebackEnable(boolean enable) {
    	
    }

    public static boolean getRentevoLiveWelcomeBackEnable() { 
		return false; 
    }
}
