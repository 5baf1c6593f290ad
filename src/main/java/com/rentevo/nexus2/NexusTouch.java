/*
 * Collects touch input for the activity's gesture overlay and turns it into stroke names, fling
 * events and a recorded path. The static onTouchEvent sends each MotionEvent either to an internal
 * GestureDetector or to BB_CustomeGesture, depending on two static flags. The detector's callbacks
 * forward to private handlers on the instance stored in the static self. While gesture mode and
 * line display are on, those handlers build a vertex list that the getFling methods expose through
 * convertScreenX/Y. In simple-fling mode, a fast enough and long enough fling is passed to
 * Natives.handleCletEvent as one of four direction events. The constructor must run before
 * onTouchEvent, because Initialize sets self and finds the overlay in NexusGLActivity.myActivity.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.rentevo.lib.utils.GvUtils;

import java.util.ArrayList;

import jp.quatenex.SJFISHING.R;

public class NexusTouch {
	
	/**
	 * Choices passed to setFlingDirections and read back by getFlingDirections.
	 */
	public static final int FLING_BOTH = 0;
	public static final int FLING_HORIZONTAL = 1;
	public static final int FLING_VERTICAL = 2;
	
	private static final int R_TO_L = 0;
	private static final int L_TO_R = 1;
	private static final int B_TO_T = 2;
	private static final int T_TO_B = 3;
	
	private static int SWIPE_THRESHOLE_VELOCITY = 200;
	private static int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Thresholds for simple-fling mode: a fling must exceed this speed in pixels per second and
	 * nMinDistance in pixels. They are static, so setSimpleFling on any instance changes them for
	 * all instances. Defaults are 200 and 120.
	 */
	private static int nThresholdVelocity = 200;
	private static int nMinDistance = 120;
	
	/**
	 * Routing flags read by onTouchEvent. The builder flag sends events to the detector; the
	 * custom flag is checked only when the builder flag is off. Library recognition also needs the
	 * builder flag on and the custom flag off.
	 */
	private static boolean isCheckGestureBuilder = false;
	private static boolean isUseCustomeGesture = false;
	/**
	 * Last recognized name, shared by all instances. It is null until a stroke is recognized, and
	 * it is cleared on each down in gesture mode and by initGestureName.
	 */
	private static String gestureName = null;
	/**
	 * Minimum score the best prediction needs; below it the name becomes GESTURE_NONE.
	 */
	private static final double DEFAULT_PREDICTION_LIMIT = 2.0;
	
	/**
	 * Instance that the static onTouchEvent and the detector callbacks act on. Initialize sets it,
	 * so the most recently constructed NexusTouch receives all events.
	 */
	private static NexusTouch self = null;
	private GestureLibrary gLib;
	private static Toast toast;
	private int flingDirections = 0;
	private Context context = null;
	private boolean isSingleReact = true;
	/**
	 * While true, onDown leaves the name and path alone; onUp and initGestureName reset it.
	 */
	private boolean isDoubleTab = false;
	private boolean isShowGestureLine = false;
	private boolean isSimpleFling = false;
	
	/**
	 * Path of the current touch: the down point with draw false, then draw-true points from each
	 * scroll step and the fling end.
	 */
	private ArrayList<Vertex> arVertex = new ArrayList<Vertex>();
	private GestureOverlayView gestures = null;
	/**
	 * Mirrors the last setGestureEnable call; the touch handlers record nothing while it is false.
	 */
	private boolean isGesture = false;
	
	/**
	 * One path point in raw view pixels; draw is false only for the point that starts a stroke.
	 */
	public class Vertex
	{
		float x;
		float y;
		boolean draw;
		
		Vertex(float x, float y, boolean draw)
		{
			this.x = x;
			this.y = y;
			this.draw = draw;
		}
	}
	
	public static void SetCheckGestureBuilder(boolean bCheck)
	{
		isCheckGestureBuilder = bCheck;
	}
	
	public static void SetCheckUseCustomeGesture(boolean bCheck)
	{
		isUseCustomeGesture = bCheck;
	}
	
	/**
	 * Turning the line on shows strokes at once. Turning it off only clears the flag, so the
	 * overlay keeps its visibility until setGestureEnable runs again.
	 */
	public void setShowGestureLine(boolean b)
	{
		isShowGestureLine = b;
		if (b)
		{
			if (gestures != null)
				gestures.setGestureVisible(b);
		}
	}
	
	/**
	 * Runs from the constructor. It loads the stroke library from the raw gestures resource; a
	 * failed load is only logged. It then sets up single-stroke, horizontal recognition on the
	 * overlay and leaves gesture mode off.
	 */
	public void Initialize()
	{
		self = this;
		isSingleReact = true;
		
		GvUtils.log("gesture library load start!!");
		
		gLib = GestureLibraries.fromRawResource(context, R.raw.gestures);
		if(!gLib.load())
		{
			GvUtils.log("could not load gesture library!!");
		}
		GvUtils.log("gesture library is loaded!!");
		
		gestures = (GestureOverlayView) NexusGLActivity.myActivity
						.findViewById(R.id.gestures);
		
		gestures.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_SINGLE);
		// Uncertain strokes use the normal color, so a stroke looks the same before and after it
		// is recognized.
		gestures.setUncertainGestureColor(gestures.getGestureColor());
		gestures.setOrientation(GestureOverlayView.ORIENTATION_HORIZONTAL);
		
		// Gesture mode starts off, so the overlay intercepts events and has no performed listener
		// until setGestureEnable(true).
		setGestureEnable(false);
	}
	
	/**
	 * Passing false only turns the mode off and keeps the old thresholds. Passing (true, 300, 80)
	 * makes a fling need more than 80 px of travel and more than 300 px/s.
	 */
	public void setSimpleFling(boolean b, int nVelocityMin, int nDistanceMin)
	{
		isSimpleFling = b;
		
		if (isSimpleFling)
		{
			nThresholdVelocity = nVelocityMin;
			nMinDistance = nDistanceMin;
		}
	}
	
	/**
	 * When enabling, events pass through to the views below the overlay. When disabling, the
	 * overlay intercepts them, hides the line and drops every listener; enabling attaches
	 * handleGestureListener, which names the recognized gesture.
	 */
	public void setGestureEnable(boolean b)
	{
		isGesture = b;
		if (b)
		{
			gestures.setGestureVisible(isShowGestureLine);
			gestures.setEventsInterceptionEnabled(false); // 터치 왼료시 이벤트를 전달 한다.
			gestures.addOnGesturePerformedListener(handleGestureListener);
		}
		else
		{
			gestures.setEventsInterceptionEnabled(true);
			gestures.setGestureVisible(false);
			// Removing every performed listener undoes the add in the enable branch.
			gestures.removeAllOnGesturePerformedListeners();
			gestures.removeAllOnGestureListeners();
		}
		
	}
	
	public NexusTouch(Context context)
	{
		// The context is stored before Initialize, which needs it to load the library.
		this.context = context;
		Initialize();
	}
	
	public String getGestureName()
	{
		// With the custom flag set, the name comes from BB_CustomeGesture. Otherwise it is null
		// when nothing has been recognized, or GESTURE_NONE after a low score.
		return (isUseCustomeGesture) ? BB_CustomeGesture.getCustomeGestureName() : gestureName;
	}
	
	/**
	 * Prepares for the next stroke. It clears the double-tap flag and both name sources, and drops
	 * the path only in the state where a path is recorded.
	 */
	public void initGestureName()
	{
		isDoubleTab = false;
		if (gestureName != null)
			gestureName = null;
		
		if (isUseCustomeGesture)
			BB_CustomeGesture.initCustomeGestureName();
		
		if (isGesture && isShowGestureLine)
			arVertex.clear();
	}
	
	private void initSettingGesture()
	{
		gestureName = new String("GESTURE_NONE");
	}
	
	/**
	 * Every callback acts on self rather than on the enclosing instance, and none of them marks
	 * the event as handled.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		
		@Override
		public boolean onDown(MotionEvent e) {
			self.onDown(e.getX(), e.getY());
			return false;
		}
		
		/**
		 * The path end point is added by onUp at the bottom whatever the simple-fling outcome.
		 * onUp is reached only from here, so a slow release adds no end point.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			GvUtils.log("****** [NexusTouch][DEBUG] onFling  vX:"+velocityX+", vY:"+velocityY);
			
			if (isSimpleFling)
			{
				float slope = 0.0f;
				float distX = 0.0f;
				float distY = 0.0f;
				
				// A slope steeper than 1 in absolute value counts as vertical; e.g. (100,400) to
				// (130,200) gives -200/30 ≈ -6.7. Equal x gives an infinite slope, so a straight
				// vertical stroke goes the vertical way. A zero move gives NaN, which fails the
				// test and goes horizontal.
				slope = (e2.getY() - e1.getY()) / (e2.getX() - e1.getX());
				if (Math.abs(slope) > 1)
				{
					// The velocity sign picks the direction, and the distance is measured that
					// way. For e1.y 400, e2.y 200 and vY -900: distY is 200 > 120 and 900 > 200,
					// so a bottom-to-top event is sent. Movement opposite to the release speed
					// gives a negative distance and no event.
					if (velocityY < 0)
					{
						distY = e1.getY() - e2.getY();
						if ((distY > nMinDistance) && (Math.abs(velocityY) > nThresholdVelocity))
						{
							// 위로 스와이프
							Natives.handleCletEvent(NexusHal.NEXUS_GESTURE_FLING_BTOT_EVENT, (int) velocityX, (int) velocityY, 0);
						}
					}
					else
					{
						distY = e2.getY() - e1.getY();
						if ((distY > nMinDistance) && (Math.abs(velocityY) > nThresholdVelocity))
						{
							// 아래로 스와이프
							Natives.handleCletEvent(NexusHal.NEXUS_GESTURE_FLING_TTOB_EVENT, (int) velocityX, (int) velocityY, 0);
						}
					}
					
				}
				else
				{
					// Mirrors the vertical case: a negative x speed means right to left.
					if (velocityX < 0)
					{
						distX = e1.getX() - e2.getX();
						if ((distX > nMinDistance) && (Math.abs(velocityX) > nThresholdVelocity))
						{
							// 왼쪽으로 스와이프
							Natives.handleCletEvent(NexusHal.NEXUS_GESTURE_FLING_RTOL_EVENT, (int) velocityX, (int) velocityY, 0);
						}
					}
					else
					{
						distX = e2.getX() - e1.getX();
						if ((distX > nMinDistance) && (Math.abs(velocityX) > nThresholdVelocity))
						{
							// 오른쪽으로 스와이프
							Natives.handleCletEvent(NexusHal.NEXUS_GESTURE_FLING_LTOR_EVENT, (int) velocityX, (int) velocityY, 0);
						}
					}
				}
			}
			
			self.onUp(e2.getX(), e2.getY());
			return false;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			self.onDoubleTap((int) e.getX(), (int) e.getY());
			return false;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Adds one point per move event, so the path length follows the event count, not the
			// distance.
			self.onScroll(e2.getX(), e2.getY());
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			self.onSingleTab();
			return false;
		}
		
	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	    	self.onSingleTab();
	    	return false;
	    }
	}
	
	public interface OnFlingPerformedListener
	{
		public void onFlingPerformed(int flingDirection);
	}
	
	
	/**
	 * Touch entry point. With neither flag set, the event is ignored. Only the detector path can
	 * return true; the custom path always returns false. It reads self, so an instance must
	 * already exist.
	 */
	public static boolean onTouchEvent(MotionEvent ev)
	{
		boolean process = false;
		if (isCheckGestureBuilder)
		{
			process = self.gestureScanner.onTouchEvent(ev);
		}
		else if (isUseCustomeGesture)
		{
			BB_CustomeGesture.setTouchEvent(ev);
		}
		
		return process;
	}
	
	private boolean onSingleTab()
	{
		return false;
	}
	
	private boolean onDoubleTap(int x, int y)
	{
		return false;
	}

	/**
	 * A new stroke restarts the path with just this point and drops the old name, unless a double
	 * tap is pending.
	 */
	private void onDown(float x, float y)
	{
		if (isGesture && !isDoubleTab)
		{
			if (gestureName != null)
				gestureName = null;
			
			if (isShowGestureLine)
			{
				arVertex.clear();
				arVertex.add(new Vertex(x, y, false));
			}
		}
	}
	
	private void onScroll(float x, float y)
	{
		if (isGesture && isShowGestureLine)
			arVertex.add(new Vertex(x, y, true));
	}
	
	/**
	 * Adds the fling end point and clears the double-tap flag.
	 */
	private void onUp(float x, float y)
	{
		if (isGesture)
		{		
			if (isShowGestureLine)
				arVertex.add(new Vertex(x, y, true));
			
			isDoubleTab = false;
		}
	}

	public void setOnFlingPerformedListener(OnFlingPerformedListener onFlingPerformedListener) {
		this.onFlingPerformedListener = onFlingPerformedListener;
	}
	
	public void setSingleReact(boolean b)
	{
		isSingleReact = b;
	}

	private OnFlingPerformedListener onFlingPerformedListener;
	/**
	 * Instance field initializers such as this one and handleGestureListener run before the
	 * constructor body, so both exist when Initialize calls setGestureEnable.
	 */
	private final GestureDetector gestureScanner = new GestureDetector(new NexusTouch.GestureListener());
	
	public void setFlingDirections(int directions) {
		this.flingDirections = directions;
	}
	
	public int getFlingDirections()
	{
		return this.flingDirections;
	}
	
	/**
	 * Only the first prediction is compared with the limit. An empty prediction list leaves the
	 * previous name unchanged.
	 */
	private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener()
	{
		@Override
		public void onGesturePerformed(GestureOverlayView gestureView,
				Gesture gesture) {
			
			if (isCheckGestureBuilder && !isUseCustomeGesture)
			{
				ArrayList<Prediction> arrPrediction = gLib.recognize(gesture);
				
				if (arrPrediction.size() > 0)
				{
					Prediction prediction = arrPrediction.get(0);
					if (prediction.score >= DEFAULT_PREDICTION_LIMIT)
						gestureName = new String(prediction.name);
					else
						gestureName = new String("GESTURE_NONE");
				}
			}
		}
	};
	
	/**
	 * Counts recorded points, not distance; returns 0 when no path exists.
	 */
	public int getFlingLength()
	{
		return (!arVertex.isEmpty()) ? arVertex.size() : 0;
	}
	
	// 게임별로 구현한다. 기본값은 0
	public int convertScreenX(int x)
	{
		// Until this is overridden, every coordinate the getters below report is 0.
		return 0;
	}
	
	// 게임별로 구현한다. 기본값은 0
	public int convertScreenY(int y)
	{
		return 0;
	}
	
	/**
	 * Returns -1 with no path, so an empty path can be told apart from a converted 0.
	 */
	public int getFlingLastX()
	{
		int rst = -1;
		if (!arVertex.isEmpty())
		{
			Vertex v = null;
			v = arVertex.get(arVertex.size()-1);
			rst = convertScreenX((int) v.x);
		}
		
		return rst;
	}
	
	public int getFlingLastY()
	{
		int rst = -1;
		if (!arVertex.isEmpty())
		{
			Vertex v = null;
			v = arVertex.get(arVertex.size()-1);
			rst = convertScreenY((int) v.y);
		}
		
		return rst;
	}
	
	/**
	 * Returns null, not an empty array, with no path. Otherwise it returns one converted x per
	 * point in recording order, matching getFlingY index by index.
	 */
	public int[] getFlingX()
	{
		int []arrX = null;
		if (!arVertex.isEmpty())
		{
			arrX = new int[arVertex.size()];
			int i = 0;
			for (Vertex v : arVertex)
				arrX[i++] = convertScreenX((int) v.x);
		}
		return arrX;
	}
	
	public int[] getFlingY()
	{
		int []arrY = null;
		if (!arVertex.isEmpty())
		{
			arrY = new int[arVertex.size()];
			int i = 0;
			for (Vertex v : arVertex)
				arrY[i++] = convertScreenY((int) v.y);
		}
		return arrY;
	}
}
