/*
 * Receives numbered Messages and turns them into UI work: showing, resizing, updating and hiding a
 * single edit box dialog, plus building a popup that reports memory use. The static EditDlg is the
 * shared state: show only creates a dialog when it is null, hide dismisses it and sets it back to
 * null, and resize and set-text do nothing while it is null. As a result, a resize or text message
 * sent before a show, or after a hide, has no effect. Each message's obj must be the payload class
 * its code expects, an EditBoxMessage or an NxDlgMsg, or the cast throws.
 */
package com.rentevo.nexus2;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.lib.utils.GvUtils;

import java.lang.ref.WeakReference;

public class NexusHandler extends Handler {

	/**
	 * Codes 1, 3 and 5 cast msg.obj to EditBoxMessage, code 2 casts it to NxDlgMsg, and code 4
	 * does not read obj.
	 */
	public final static int HANDLER_SHOW_EDITBOX_DIALOG 	= 1;
	public final static int HANDLER_SHOW_MEMORYWARN_DIALOG	= 2;
	public final static int HANDLER_SIZE_EDITBOX_DIALOG		= 3;
	public final static int HANDLER_HIDE_EDITBOX_DIALOG		= 4;
	public final static int HANDLER_TEXT_EDITBOX_DIALOG		= 5;

	/**
	 * Static, so it is shared by every NexusHandler instance and lasts beyond any single activity.
	 */
	public static NexusEditBoxDialog EditDlg = null;
	
	/**
	 * Held weakly so the handler does not keep the activity alive; get() returns null once the
	 * activity has been collected.
	 */
	private WeakReference<NexusGLActivity> mActivity;
	
	public NexusHandler(NexusGLActivity activity) {
		mActivity = new WeakReference<NexusGLActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg){
		// Any msg.what not listed here is silently ignored.
		switch(msg.what){
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog(msg);
			break;
				
		case HANDLER_HIDE_EDITBOX_DIALOG:
			hideEditBoxDialog(msg);
			break;
		
		case HANDLER_SIZE_EDITBOX_DIALOG:
			resizeEditBoxDialog(msg);
			break;
			
		case HANDLER_SHOW_MEMORYWARN_DIALOG:
			showMemoryWarnDialog(msg);
			break;
			
		case HANDLER_TEXT_EDITBOX_DIALOG:
			 setTextEditBoxDialog(msg);
			 break;

		}
	  
	}

	/**
	 * Multiplies by the display density and rounds, for example 10 dips at density 1.5 gives 15
	 * px.
	 */
	private int  convertDipsToPixels(float pDIPs){
	    float scale = mActivity.get().getResources().getDisplayMetrics().density;
	    return Math.round(pDIPs * scale);
	}
	
	private void showEditBoxDialog(Message msg){
		EditBoxMessage ebm = (EditBoxMessage) msg.obj;
		// A second show while a dialog is already open is ignored, even if it carries different
		// text or bounds.
		if (EditDlg == null ){
			EditDlg = new NexusEditBoxDialog(mActivity.get(),
				ebm.sHint, ebm.sText, ebm.inputMode, ebm.inputFlag, ebm.returnType,  ebm.maxLength,  ebm.fontSize, ebm.txtColor, ebm.bgColor, ebm.x, ebm.y, ebm.w, ebm.h, ebm.bAutoClose );
			
			EditDlg.show();
		}
	}
	
	/** 에디트 박스가 게임 화면 아래로 넘어가면 화면 안으로 올림 **/
	private void resizeEditBoxDialog(Message msg){
		EditBoxMessage ebm = (EditBoxMessage) msg.obj;
		if (EditDlg != null ){
			WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
			wmlp.copyFrom(EditDlg.getWindow().getAttributes());
			
			GvUtils.log("ebm.h=" + ebm.h + ", wmlp.y=" + wmlp.y + ", wmlp.height=" + wmlp.height +
						", NexusGLActivity.gameScreenHeight=" + NexusGLActivity.gameScreenHeight );
			
			// offy is the bottom edge of the dialog in window coordinates.
			int offy = wmlp.y + wmlp.height;

			//다이얼로그 아래쪽이 게임 화면 높이에서 ebm.h를 뺀 위치보다 아래일 때
			if(offy > NexusGLActivity.gameScreenHeight - ebm.h){
				wmlp.y = NexusGLActivity.gameScreenHeight - ( ebm.h + wmlp.height);
				// TOP gravity makes y count from the top edge, and FLAG_LAYOUT_NO_LIMITS lets the
				// window be placed outside the screen bounds; the change only takes effect through
				// setAttributes.
				wmlp.gravity = Gravity.LEFT | Gravity.TOP;
				wmlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				EditDlg.getWindow().setAttributes(wmlp);
			}
		}	
	}
	
	private void showMemoryWarnDialog(Message msg){
		NxDlgMsg dlgMsg = (NxDlgMsg) msg.obj;
		int w = dlgMsg.w;
		int h =	dlgMsg.h;
		
		LinearLayout.LayoutParams lpMW2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Views are built on the static NexusGLActivity.myActivity, not on mActivity.
		LinearLayout layout = new LinearLayout(NexusGLActivity.myActivity);
		layout.setLayoutParams(lpMW2);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.setBackgroundColor(0xFFFF0000);
	
		TextView tv = new TextView(NexusGLActivity.myActivity);
		tv.setLayoutParams(lpMW2);
		tv.setPadding(0, 5, 0, 0);
		tv.setTextSize(20);
		tv.setText("Memory Warning!");
		tv.setGravity(Gravity.CENTER);
		
		layout.addView(tv);
		
		TextView tv1 = new TextView(NexusGLActivity.myActivity);
		tv1.setLayoutParams(lpWW);
		tv1.setPadding(5, 5, 0, 0);
		tv1.setTextSize(12);
		tv1.setTextColor(0xFF000000);
		tv1.setText("문자");
		
		layout.addView(tv1);

		TextView tv2 = new TextView(NexusGLActivity.myActivity);
		tv2.setLayoutParams(lpWW);
		tv2.setPadding(5, 5, 0, 0);
		tv2.setTextSize(12);
		tv2.setTextColor(0xFF000000);
		tv2.setText("문자");
		
		layout.addView(tv2);
		
	
		
		android.widget.RelativeLayout.LayoutParams rpMW = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		android.widget.RelativeLayout.LayoutParams rpWW = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout relayout =  new RelativeLayout(NexusGLActivity.myActivity);
		relayout.setLayoutParams(rpMW);
		
		Button btn = new Button(NexusGLActivity.myActivity);
		rpWW.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rpWW.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn.setLayoutParams(rpWW);
		btn.setText("Close");
		
		relayout.addView(btn);
		
		layout.addView(relayout);
		
		
		// Being focusable lets the popup take key input, so the Close button can be used.
		final PopupWindow pw = new PopupWindow(NexusGLActivity.myActivity);
		
		pw.setContentView(layout);
		pw.setWidth(w);
		pw.setHeight(h);
		pw.setFocusable(true);
		
		pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		// Used memory is the sum of the two values, then divided as a long so the result
		// truncates: 52,428,800 + 10,485,760 = 62,914,560 bytes gives 60 MB.
		long used =	  Natives.getUsedMemory() + Natives.getMemNativeHeapAllocatedSize();
		String text = "Memory : " + used/(1024*1024) + "MB Used";
		// The texts are set after showAtLocation, and the views already in the popup show the new
		// values.
		tv1.setText(text);
		
		String text1 = "Memory : " + Natives.getMemFreeSize()/(1024*1024) + "MB Free / " + Natives.getMemTotalSize()/(1024*1024) + "MB Total";
		tv2.setText(text1);
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The isShowing check means a second click after the popup is dismissed does
				// nothing.
				if(pw.isShowing())
					pw.dismiss();
			}
		});
		
		
	}
	
	private void hideEditBoxDialog(Message msg){
		if (EditDlg != null ){
			// Clearing the field here lets the next show message create a fresh dialog.
			EditDlg.dismiss();
			EditDlg = null;
		}
	}
	
	private void setTextEditBoxDialog(Message msg){
		EditBoxMessage ebm = (EditBoxMessage) msg.obj;
		
		if (EditDlg != null ){
			// Replaces the text of the open dialog; no new dialog is created.
			EditDlg.setText(ebm.sText);
		}
	}
	
	/**
	 * The payload for HANDLER_SHOW_MEMORYWARN_DIALOG; showMemoryWarnDialog reads w and h as the
	 * popup size.
	 */
	public static class NxDlgMsg{
		public String titile;
		public String message;
		public int x;
        public int y;
        public int w;
        public int h;
		
		public NxDlgMsg(String title, String message, int x, int y, int w, int h ){
			
			this.titile = title;
			this.message = message;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
	}
	/**
	 * The payload for the edit box messages; showEditBoxDialog passes its fields to
	 * NexusEditBoxDialog in constructor order, with inputMode before inputFlag.
	 */
	public static class EditBoxMessage{
		public String sHint;
		public String sText;
		public int inputFlag;
		public int inputMode;
		public int returnType;
		public int maxLength;
		public int fontSize;
		public int txtColor;
		public int bgColor;
        public int x;
        public int y;
        public int w;
        public int h;
        public boolean bAutoClose;

		/**
		 * Note that the parameter order puts inputMode before inputFlag, which is the reverse of
		 * the field declaration order above.
		 */
		public EditBoxMessage( String hint, String text, int inputMode, int inputFlag , int returnType, int maxLength, int fontsize, int txtColor, int bgColor, int x, int y, int w, int h, boolean bAutoClose ){
			this.sHint = hint;
			this.sText = text;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.fontSize = fontsize;
			this.txtColor = txtColor;
			this.bgColor = bgColor;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			this.bAutoClose = bAutoClose;
		}
	}
}
