/*
 * Classifies a single-finger touch stroke as a left/right swipe, a top/bottom swipe, a closed
 * circle or a double tap. setTouchEvent receives each MotionEvent: ACTION_DOWN records the start
 * point, time and press count, ACTION_MOVE appends positions to a fixed buffer, and ACTION_UP
 * passes the end point to CheckGestureName. CheckGestureName tries swipes first, then the circle
 * test, then the tap test, and stores the result in a static name that getCustomeGestureName
 * returns. All state is static and shared by every instance, so a stroke's events must arrive as
 * DOWN, then its MOVEs, then UP.
 */
package com.rentevo.nexus2;

import android.view.MotionEvent;

import com.rentevo.lib.utils.GvUtils;

public class BB_CustomeGesture 
{

    /**
     * Capacity of gestureMovePoint; ACTION_MOVE stores a sample only while _touchMoveCnt is below
     * 255.
     */
    static private final int GvMovedPointMax = 256;
    /**
     * Result of the last classification; null until CheckGestureName first assigns it, and again
     * after initCustomeGestureName.
     */
    static private String customeGestureName=null;
    static private final double M_PI = 3.14159265358979;
    /**
     * Minimum travel in pixels along the main axis for a swipe; movement under this on both axes
     * counts as a tap, and the two taps must end within it of each other.
     */
    static private final int GvMinGestureLen = 60;
    static private final int GvRectMaxGestureLen = 70;
    /**
     * Largest cross-axis drift a swipe may have: a 100 px horizontal stroke that moves 30 px
     * vertically is still a swipe, but one that moves 50 px is not.
     */
    static private final int GvMaxVariance = 40;
    /**
     * The circle test fails when the stroke ends farther than this from where it began.
     */
    static private final double GvCircleClosureDistanceVariance = 100;
    /**
     * Number of final samples allowed to keep turning past the start, so a circle that slightly
     * overshoots its own beginning still passes.
     */
    static private final double GvOverlapTolerance = 3;
    /**
     * Allowed spread of each sample's distance from the center, as a percentage of the start
     * point's distance.
     */
    static private final double GvRadiusVariancePercent = 25.0;
    static private final double GvMaximumCircleTime = 2.0;
    static private final double GvCircleClosureAngleVariance = 45;
    
    static public boolean _bGestureCircle = false;
    /**
     * Overwritten on each ACTION_DOWN; it is the reference point for the swipe, circle and tap
     * measurements.
     */
    static public CGPoint gestureStartPoint = new CGPoint(0,0);
    /**
     * Move samples of the current stroke, filled from index 0 on ACTION_MOVE.
     */
    static public CGPoint[] gestureMovePoint = new CGPoint[GvMovedPointMax];
    /**
     * Counts every ACTION_MOVE since the last ACTION_DOWN, including moves beyond the buffer's
     * capacity.
     */
    static public int _touchMoveCnt = 0;
    static public long _startDTapTime = 0;
    /**
     * Presses since the tap sequence was last reset; a double tap needs at least 2.
     */
    static public int _nDTapPressCnt = 0;
    /**
     * True while a first short tap is waiting for its partner.
     */
    static public boolean _bDTapSuccessInterval = false;
    static public boolean _bDoubleTap = false;
    /**
     * End point of the pending first tap; the second tap must end within GvMinGestureLen of it on
     * both axes.
     */
    static public CGPoint doubleTapLastPoint = new CGPoint(0,0);
    
    /**
     * Mutable float point held by reference, so the extremes found in CheckGestureName point at
     * buffer entries rather than copies.
     */
    static public class CGPoint
    { 
    float x;
    float y;
    
    public void initPos(float sx, float sy) {
		x = sx;
		y = sy;
	}
    
    CGPoint(float sx, float sy)
    {
        x = sx;
        y = sy;
    }
	
    };
    /**
     * Longest press, and longest wait after the first press, in milliseconds for a tap to count
     * toward a double tap.
     */
    static private final int GvDTapIntervalTime = 1000;
    
    static public void initCustomeGestureName(){
    	customeGestureName = null;
    }
    
    /**
     * All state is static, so constructing an instance only clears the last result.
     */
    public BB_CustomeGesture(){
    	initCustomeGestureName();
    }
    static public String getCustomeGestureName(){
    	return customeGestureName;
    }
    static public double GvDegreesToRadian(double degree) {
        return (M_PI * (degree) / 180);
      }
      
      static public double GvRadiansToDegrees(double radian) {
        return (((radian) * 180) / M_PI);
      }

      static public float DistPoints(CGPoint p1,CGPoint p2) {

        float dx = p2.x - p1.x;
        

        float dy = p2.y - p1.y;

        return (float) Math.sqrt((dx * dx) + (dy * dy));

      }
      
      /**
       * Degrees of atan((minX.y - center.y) / (center.x - minX.x)), from -90 to 90; the x
       * difference is taken as center minus point.
       */
      static public float AnglePoints(CGPoint center, CGPoint minX) {
        double sep;
        float nY = minX.y - center.y;
        float nX = center.x - minX.x;
        sep = nY / nX;
        return (float)GvRadiansToDegrees(Math.atan(sep));
      }
      /**
       * Unsigned angle in degrees, 0 to 180, between the direction from l1_1 to l1_2 and the
       * direction from l2_1 to l2_2: the dot product divided by both lengths, then acos. For
       * example, (1,0) against (0,1) gives a dot product of 0 and an angle of 90.
       */
      static public float AngleLines(CGPoint l1_1,CGPoint l1_2,CGPoint l2_1,CGPoint l2_2) {
        float dot;
        float bottom;
        double ang;

        float l11x = l1_1.x;
        float l11y = l1_1.y;
        float l12x = l1_2.x;
        float l12y = l1_2.y;
        float l21x = l2_1.x;
        float l21y = l2_1.y;
        float l22x = l2_2.x;
        float l22y = l2_2.y;
        float dx1 = l12x - l11x;
        float dy1 = l12y - l11y;
        float dx2 = l22x - l21x;
        float dy2 = l22y - l21y;

        dot = 
          (dx1 * dx2) +
          (dy1 * dy2);
        bottom = (float) (Math.sqrt((dx1 * dx1) + (dy1 * dy1)) * Math.sqrt((dx2 * dx2) + (dy2 * dy2)));
        ang = Math.acos(dot/bottom);
        
        //Convert to degrees
        return (float)GvRadiansToDegrees(ang);
      }
      
      
      
      /**
       * Classifies the stroke that just ended at eTouchPoint, using the start point, move samples
       * and tap state gathered by setTouchEvent. A swipe or a circle also clears any pending
       * double tap.
       */
      static public void CheckGestureName(CGPoint eTouchPoint)
      {
    	    GvUtils.log("[CheckGestureName] x : "+eTouchPoint.x+", y : "+eTouchPoint.y);
    	  
    	    CGPoint mEndPoint = new CGPoint(0,0);	
    	    mEndPoint.x = eTouchPoint.x;
    	    mEndPoint.y = eTouchPoint.y;
    	      		
    		// Check : LR, TB gesture
    		float deltaX = Math.abs(gestureStartPoint.x - mEndPoint.x);
    		float deltaY = Math.abs(gestureStartPoint.y - mEndPoint.y);
    		// For example, a start of (100,200) and an end of (250,220) give deltaX 150 ≥ 60 and
    		// deltaY 20 ≤ 40, and start.x < end.x picks BALL_GT_LR. deltaX is at least 60 here, so
    		// the two x values differ and one name is set.
    		if (deltaX >= GvMinGestureLen && deltaY <= GvMaxVariance){
    			if (gestureStartPoint.x < mEndPoint.x)
    				customeGestureName= new String("BALL_GT_LR");
    			else
    			if (gestureStartPoint.x > mEndPoint.x)
    				customeGestureName= new String("BALL_GT_RL");
    			
    			_bDTapSuccessInterval = false;
			   	_bDoubleTap = false;
				_nDTapPressCnt = 0;
    			GvUtils.log("[CheckGestureName_LR] deltaX : "+deltaX+"deltaY : "+deltaY);
    		} // reset Tap info
    		else if (deltaY >= GvMinGestureLen && deltaX <= GvMaxVariance){
    			if (gestureStartPoint.y < mEndPoint.y)
    				customeGestureName= new String("BALL_GT_TB");
    			else
    				customeGestureName= new String("BALL_GT_BT");
    			
    			_bDTapSuccessInterval = false;
			   	_bDoubleTap = false;
				_nDTapPressCnt = 0;
				GvUtils.log("[CheckGestureName_TB] deltaX : "+deltaX+"deltaY : "+deltaY);
    		} // reset Tap info
    		else{
    	
    		    //////////////////////////////////////////////
        		// check move for circle gesture
        		GvUtils.log("[CheckGestureName Start Circle]");
        		
        		boolean bCheckCircle = true; 
        		// Rejects strokes with too few samples to form a circle, or with more moves than
        		// the buffer records.
        		if(_touchMoveCnt<10 || _touchMoveCnt>255)
        			bCheckCircle = false;
        		
        		// check endPoint
        		float gabDist = DistPoints(gestureStartPoint,mEndPoint);

        		if(gabDist>GvCircleClosureDistanceVariance)
        			bCheckCircle = false;
        		
        		// Check Circle
        		if(bCheckCircle)
        		{
        		    GvUtils.log("[CheckGestureName Check Circle]");
        			// get min,max
        			CGPoint tmpPoint,maxLeft,maxRight,maxTop,maxBottom;
        			// Every extreme starts at the start point, so that point is part of the
        			// bounding box; each extreme is replaced by any sample lying beyond it on that
        			// side.
        			maxLeft = gestureStartPoint ; maxRight = gestureStartPoint ;
        			maxTop = gestureStartPoint ; maxBottom = gestureStartPoint ;
        			for(int k=0; k<_touchMoveCnt; k++)
        			{
        				tmpPoint =gestureMovePoint[k];
        				if(tmpPoint.x < maxLeft.x)
        				{
        					maxLeft =  tmpPoint;
        				}
        				if(tmpPoint.x > maxRight.x)
        				{
        					maxRight =  tmpPoint;
        				}
        				if(tmpPoint.y < maxTop.y)
        				{
        					maxTop =  tmpPoint;
        				}
        				if(tmpPoint.y > maxBottom.y)
        				{
        					maxBottom =  tmpPoint;
        				}
        			}
        			
        			// The center is the middle of the bounding box, and the radius is its distance
        			// to the start point. For example, a box spanning x 100..300 and y 200..400
        			// gives the center (200,300); a start at (200,200) gives a radius of 100.
        			CGPoint centerPoint = new CGPoint((float)(maxLeft.x + (maxRight.x - maxLeft.x)/2.0), (float)(maxTop.y + (maxBottom.y - maxTop.y)/2.0));
        			float centerDist = Math.abs(DistPoints(centerPoint,gestureStartPoint));
        			float otherDist;
        			double dAnglePoints; 
        			double zoneANGLE = 0.0;
        			boolean bSwitchedAngle = false;
        			
        			// Every point must lie within 25% of the start radius from the center.
        			double gapCenter = centerDist*(GvRadiusVariancePercent/100);
        			// With centerDist 100, gapCenter is 25, so each sample must lie between 75 and
        			// 125 from the center.
        			float fTopRange = (float) (centerDist + gapCenter);
        			float fBottomRange = (float) (centerDist - gapCenter);
        			
        			for(int k=0; k<_touchMoveCnt; k++)
        			{
        				
        				tmpPoint =gestureMovePoint[k];
        				otherDist = Math.abs(DistPoints(centerPoint,tmpPoint));
        				if(otherDist < fBottomRange || otherDist > fTopRange)
        				{
        						bCheckCircle = false;
        						GvUtils.log("[CheckGestureName] bCheckCircle false 1");
        						break;
        				}
        				
        			    // Angle at the center between the start point and this sample, 0 to 180
        			    // degrees. Going round a circle, it rises from near 0 to near 180 at the
        			    // far side, then falls back toward 0.
        			    dAnglePoints = AngleLines(gestureStartPoint, centerPoint, tmpPoint, centerPoint);
        				
        				// Once the angle has begun falling, any rise fails the circle, except
        				// within the last GvOverlapTolerance samples, where the stroke may pass
        				// its start again. For example, with 40 samples, rises are tolerated from
        				// k = 37 on.
        				if(dAnglePoints > zoneANGLE && bSwitchedAngle && k < _touchMoveCnt-GvOverlapTolerance)
        				{
        					bCheckCircle = false;
    						GvUtils.log("[CheckGestureName] bCheckCircle false 2");
        					break;
        				}
        				
        				//Switch to next zone
        				if(dAnglePoints < zoneANGLE && bSwitchedAngle == false)
        					bSwitchedAngle = true;
        					
        				// Each sample is compared with the one before it.
        				zoneANGLE = dAnglePoints;
        				
        				
        			}
        		}
        		
        		
        		if(bCheckCircle)
        		{
        			GvUtils.log("[CheckGestureName bCheckCircle] FIND SP BALL]");
        				customeGestureName= new String("BALL_GT_SP");
    			
        			_bDTapSuccessInterval = false;
				   	_bDoubleTap = false;
					_nDTapPressCnt = 0;
        		}else
        		{
        		    // Duration is measured from the last ACTION_DOWN, so it is this press's hold
        		    // time; the gap between taps is checked on ACTION_DOWN.
        		    long nTapDuration = 0;
        			long endTapTime = System.currentTimeMillis();
        			nTapDuration = endTapTime - _startDTapTime;
        			GvUtils.log("[CheckGestureName Start Check Double Tap] gabTime : "+nTapDuration+", _nDTapPressCnt :"+_nDTapPressCnt);
        			
        			// A press held longer than 1000 ms, or one that moved 60 px or more on either
        			// axis, breaks the tap sequence.
        			if(nTapDuration <= GvDTapIntervalTime)
        			{
        				GvUtils.log("[CheckGestureName _bDTapSuccessInterval true] deltaX : "+deltaX+", deltaY : "+deltaY);
        				if(deltaX < GvMinGestureLen && deltaY < GvMinGestureLen)
        				{
        					// check first double tap
        					if(_bDTapSuccessInterval == false)
        					{
        						GvUtils.log("[CheckGestureName _bDTapSuccessInterval true] 22");
        						// First short tap: remember where it ended and wait for the
        						// second; customeGestureName is not changed on this path.
        						_bDTapSuccessInterval = true;
        						if(doubleTapLastPoint == null)
        							doubleTapLastPoint = new CGPoint(0,0);
        						doubleTapLastPoint.x = mEndPoint.x;
        						doubleTapLastPoint.y = mEndPoint.y;
        					}else
        					{
        						GvUtils.log("[CheckGestureName Start Check GT_ST1] :: _nDTapPressCnt : "+_nDTapPressCnt);
        						// Second tap: the pending state is used up whether or not this tap
        						// lands close enough.
        						_bDTapSuccessInterval = false;
        						
        						// check near point to prev point
        						float deltaDTapX = Math.abs(doubleTapLastPoint.x - mEndPoint.x);
								float deltaDTapY = Math.abs(doubleTapLastPoint.y - mEndPoint.y);
								// check gesture success
								if(deltaDTapX < GvMinGestureLen && deltaDTapY < GvMinGestureLen)
        						{
        							GvUtils.log("[CheckGestureName Find DTap] deltaDTapX :"+deltaDTapX+", deltaDTapY :"+deltaDTapY);
        							// Both presses must be counted, e.g. 2 after two ACTION_DOWNs
        							// inside the interval; ACTION_DOWN resets the count when the
        							// first tap has gone stale.
        							if(_nDTapPressCnt>=2)
        								_bDoubleTap = true;
        						}
        					}
        				}else
        				{
        					GvUtils.log("[CheckGestureName Start Check GT_ST3] deltaX : "+deltaX+", deltaY"+deltaY);
        					_bDTapSuccessInterval = false;
        					_bDoubleTap = false;
        				}
        			}else
        			{
        				GvUtils.log("[CheckGestureName Start Check GT_ST4] deltaX : "+deltaX+", deltaY"+deltaY);
        				_bDTapSuccessInterval = false;
        				_bDoubleTap = false;
        			}
        			
        			// A completed double tap gives BALL_GT_ST and resets the sequence. A pending
        			// first tap leaves customeGestureName as it was. Any other case gives
        			// GESTURE_NONE and clears the press count.
        			if(_bDoubleTap || _bDTapSuccessInterval)
        			{
        				GvUtils.log("[CheckGestureName Start Check GT_ST2]  :: _nDTapPressCnt : "+_nDTapPressCnt);
        				if(_bDoubleTap)
        				{
            				customeGestureName= new String("BALL_GT_ST");
        					_bDTapSuccessInterval = false;
        					_bDoubleTap = false;
        					_nDTapPressCnt = 0;
        				    	
        				}
        			
        				
        				
        			}else
        			{
        				GvUtils.log("[CheckGestureName Start Check NONE]");
        				_nDTapPressCnt = 0;
        				customeGestureName= new String("GESTURE_NONE");
        			}
        			
        		}// circle...
    			
        	}
    		GvUtils.log("[CheckGestureName] GestureName : "+customeGestureName);
      }
      /**
       * Routes one MotionEvent into the shared state by getAction; actions other than DOWN, UP and
       * MOVE are ignored.
       */
      static public void setTouchEvent(MotionEvent event){
    	  GvUtils.log("[CustomeGesture touch] : Start");
    	    switch (event.getAction())
    		{	
    			case MotionEvent.ACTION_DOWN:
    				GvUtils.log("[DEBUG NexusTouch] CALL onTouchEvent:DOWN");
    				
    				
    				if(gestureStartPoint == null)
    					gestureStartPoint = new CGPoint(0,0);
    				gestureStartPoint.x = event.getX();
    				gestureStartPoint.y = event.getY();
    		      	_touchMoveCnt = 0;
    		      	// A first tap older than the double-tap interval starts the pair anew.
    		      	if(_bDTapSuccessInterval && System.currentTimeMillis() - _startDTapTime > GvDTapIntervalTime)
    		      	{
    		      		_bDTapSuccessInterval = false;
    		      		_nDTapPressCnt = 0;
    		      	}
    		      	// Counted after the stale check, so a fresh sequence starts at 1.
    		      	_nDTapPressCnt++;
    		      	_startDTapTime = System.currentTimeMillis();
    				
    				break;
    			case MotionEvent.ACTION_UP:
    			{
    				GvUtils.log("[DEBUG NexusTouch] CALL onTouchEvent:UP");
    				CGPoint eTouchPoint = new CGPoint(0,0);
    				eTouchPoint.x = event.getX();
    				eTouchPoint.y = event.getY();
    				CheckGestureName(eTouchPoint);	
    				
    				// After a second press has been judged, the count restarts whatever the
    				// result, so a third tap begins a new pair.
    				if(_nDTapPressCnt >= 2)
    					_nDTapPressCnt = 0;
    				
    			break;
    			}
    			case MotionEvent.ACTION_MOVE:
    				GvUtils.log("[DEBUG NexusTouch] CALL onTouchEvent:MOVE 1");
    				
    				
    				// Samples past slot 254 are dropped, but the counter keeps rising, so
    				// CheckGestureName rejects overlong strokes as circles.
    				if(_touchMoveCnt < 255)
    				{
    					// Each slot is allocated on first use and overwritten by later strokes.
    					if(gestureMovePoint[_touchMoveCnt] == null)
    						gestureMovePoint[_touchMoveCnt] = new CGPoint(0,0);
    					gestureMovePoint[_touchMoveCnt].x = event.getX();
    					gestureMovePoint[_touchMoveCnt].y = event.getY();
    				}
					_touchMoveCnt++;
    		    break;
    		}
      }

}
