/*
 * Singleton that routes ad requests to the view that should display them. It keeps a lazily
 * created default wrapper, which it moves into each new activity, and a table of registered views
 * keyed by activity hash code and image size index. The show methods pass every request, or one
 * chosen by event index, through ShowCodeFragment. It shows finished requests at once, gives
 * in-progress ones a handler that shows them when they finish, and skips cached impressions.
 * Showing checks the error, expiry and installed-reward cases, closes any view already showing the
 * same event, shows the target and reports the display unless test mode is on.
 */
package com.veldetix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldetix.ads.AdInfo;
import com.veldetix.sdk.AFException;
import com.veldetix.sdk.AFShowListener;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.request.AFActiveRequest;
import com.veldetix.sdk.request.AFImpressionRequest;
import com.veldetix.sdk.request.AFRequest;
import com.veldetix.sdk.request.AFRequestHandler;
import com.veldetix.sdk.request.AFRequestManager;
import com.veldetix.sdk.request.AFRequestType;
import com.veldetix.sdk.reward.AFRewardManager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AFViewManager implements AFOnChangeActivityListener
{
	private static AFViewManager			instance		= null;

	private ViewTable						viewTable		= null;

	private AFDefaultViewWrapper			defaultViewWrapper	= null;

	private AFViewManager()
	{
		viewTable = new ViewTable();

		AFActivityManager activityManager = AFActivityManager.getInstance();
		// defaultViewWrapper stays null until the first activity change, which
		// getDefaultViewVisibility and isUserClickedDefaultView guard against.
		activityManager.addChangeActivityListener(this);
	}

	public static AFViewManager getInstance()
	{
		if(instance == null)
		{
			instance = new AFViewManager();
		}

		return instance;
	}

	@Override
	public void onChangeActivity(Activity oldActivity, Activity newActivity)
	{
		// The wrapper is built once with the first new activity's context and is reused for every
		// later activity.
		if(defaultViewWrapper == null)
		{
			defaultViewWrapper = new AFDefaultViewWrapper(newActivity);
			
			defaultViewWrapper.setVisibility(View.GONE);
		}

		// A view can have only one parent, so it is detached from the previous activity's content
		// before addContentView; adding it while it still has a parent makes Android throw
		// IllegalStateException.
		ViewGroup parentView = (ViewGroup)defaultViewWrapper.getParent();
		if(parentView != null)
		{
			parentView.removeView(defaultViewWrapper);
		}

		newActivity.addContentView(defaultViewWrapper, defaultViewWrapper.getLayoutParams());
	}

	/**
	 * Registers a view for the current activity under its image size index, replacing any view
	 * stored there before for that activity; with no current activity, ViewTable.put stores
	 * nothing.
	 */
	public void matchView(int imageSizeIndex, AFView view)
	{
		// Index 0 belongs to the default view and -1 means no index
		if(imageSizeIndex == -1 || imageSizeIndex == 0) { return; }

		viewTable.put(imageSizeIndex, view);
	}

	public void show(boolean isAnimationStart, AFShowListener listener)
	{
		AFRequestManager requestManager = AFRequestManager.getInstance();

		requestManager.foreach(new ShowCodeFragment(isAnimationStart, listener));
	}

	public void show(int eventIndex, boolean isAnimationStart, AFShowListener listener)
	{
		AFRequestManager requestManager = AFRequestManager.getInstance();
		AFRequest request = requestManager.getRequest(eventIndex);

		ShowCodeFragment fragment = new ShowCodeFragment(isAnimationStart, listener);
		fragment.run(eventIndex, request);
	}

	/**
	 * On error the listener gets onFinish with the impression's event index and null; otherwise
	 * the impression request goes down the impression path.
	 */
	private void showImpl(AFActiveRequest request, boolean isAnimationStart, AFShowListener listener)
	{
		if(request.isError())
		{
			if(listener != null)
			{
				listener.onFinish(request.getImpressionRequest().getEventIndex(), null);
			}
		}
		else
		{
			AFImpressionRequest impressionRequest = request.getImpressionRequest();
			showImpl(impressionRequest, isAnimationStart, listener);
		}
	}

	private void showImpl(AFImpressionRequest request, boolean isAnimationStart, AFShowListener listener)
	{
		if(request.isError())
		{
			if(listener != null)
			{
				listener.onFinish(request.getEventIndex(), null);
			}
		}
		else
		{
			AdInfo adInfo = request.getAdInfo();
			// Expired ads are dropped without calling the listener.
			if(adInfo.isExpired()) { return; }
			
			// For install-check rewards, if checkPackage reports the install identifier, the ad is
			// not shown, INVALID_REWARD_APP_INSTALLED is reported and the listener is not called.
			if(adInfo.hasReward() && adInfo.reward.logicType == AdInfo.REWARD_LOGIC_TYPE.LOGIC_INSTALL_CHECK)
			{
				AFActivityManager activityManager = AFActivityManager.getInstance();
				Context context = activityManager.getApplicationContext();

				if(AFRewardManager.checkPackage(context, adInfo.impression.installIdentifier))
				{
					AFException e = new AFException(AFExceptionCode.INVALID_REWARD_APP_INSTALLED);
					AFGlobal.onExceptionCaught(e);
					return;
				}
			}

			int eventIndex = request.getEventIndex();
			int imageSizeIndex = request.getImageSizeIndex();

			// Index 0 always maps to the default wrapper; any other index, e.g. 2, finds the view
			// that matchView stored under 2 for the current activity, or null if there is none.
			AFView targetView = (imageSizeIndex == 0) ? defaultViewWrapper : viewTable.findByImageSizeIndex(imageSizeIndex);
			if(targetView == null)
			{
				AFException e = new AFException(AFExceptionCode.NO_IMAGE_SIZE_TYPE_INDEX, imageSizeIndex);
				AFGlobal.onExceptionCaught(e);

				if(listener != null)
				{
					listener.onFinish(eventIndex, null);
				}
			}
			else
			{
				// Closes the first registered view in this activity already showing this event
				// index, before the target shows it.
				AFView prevView = viewTable.findByEventIndex(eventIndex);
				if(prevView != null)
				{
					prevView.close();
				}

				targetView.show(request, isAnimationStart, listener);
				
				// Display is reported only outside test mode and only after the target's show has
				// been called.
				if(!adInfo.isTestModeEnabled())
				{
					AFRequestManager requestManager = AFRequestManager.getInstance();
					requestManager.requestDisplay(request);
				}
			}
		}
	}

	public void closeDefaultView(boolean isAnimationStart)
	{
		defaultViewWrapper.close(isAnimationStart);
	}

	public void setDeviceIdVisible(boolean isVisible)
	{
		defaultViewWrapper.setDeviceIdVisible(isVisible);
	}

	public int getDefaultViewVisibility()
	{
		// GONE is returned while the wrapper does not yet exist.
		return (defaultViewWrapper == null) ? View.GONE : defaultViewWrapper.getVisibility();
	}

	public boolean isUserClickedDefaultView()
	{
		return (defaultViewWrapper == null) ? false : defaultViewWrapper.isUserClicked();
	}

	/**
	 * Decides per request whether to show it now, defer it or skip it, carrying the animation flag
	 * and listener into the later showImpl call.
	 */
	private class ShowCodeFragment implements AFRequestManager.ForeachCodeFragment
	{
		private boolean isAnimationStart = false;

		private AFShowListener listener = null;

		public ShowCodeFragment(boolean isAnimationStart, AFShowListener listener)
		{
			this.isAnimationStart = isAnimationStart;
			this.listener = listener;
		}

		@Override
		public void run(Integer eventIndex, AFRequest request)
		{
			AFRequestType type = request.getRequestType();

			switch(type)
			{
				case IMPRESSION:
				{
					AFImpressionRequest impressionRequest = (AFImpressionRequest)request;
					// Cached impressions are skipped; of the rest, in-progress ones are deferred
					// to a handler and finished ones are shown now, while any other state is left
					// alone.
					if(!impressionRequest.isCache())
					{
						if(impressionRequest.isInProgress())
						{
							impressionRequest.setRequestHandler(new InProgressImpressionRequestHandler(isAnimationStart, listener));
						}
						else if(impressionRequest.isFinished())
						{
							AFViewManager.this.showImpl(impressionRequest, isAnimationStart, listener);
						}
					}

					break;
				}

				case ACTIVE:
				{
					AFActiveRequest activeRequest = (AFActiveRequest)request;
					if(activeRequest.isInProgress())
					{
						// The handler's onFinish sends the request through the active-request
						// overload of showImpl once it completes.
						activeRequest.setRequestHandler(new InProgressActiveRequestHandler(isAnimationStart, listener));
					}
					else if(activeRequest.isFinished())
					{
						// A finished active request passes its impression request straight to the
						// impression path.
						AFViewManager.this.showImpl(activeRequest.getImpressionRequest(), isAnimationStart, listener);
					}

					break;
				}
			}
		}
	}

	class InProgressActiveRequestHandler extends AFRequestHandler<AFActiveRequest>
	{
		private boolean isAnimationStart = false;

		private AFShowListener listener = null;

		public InProgressActiveRequestHandler(boolean isAnimationStart, AFShowListener listener)
		{
			this.isAnimationStart = isAnimationStart;
			this.listener = listener;
		}

		@Override
		public void onFinish(AFActiveRequest request)
		{
			AFViewManager.this.showImpl(request, isAnimationStart, listener);
		}
	}

	class InProgressImpressionRequestHandler extends AFRequestHandler<AFImpressionRequest>
	{
		private boolean isAnimationStart = false;
		
		private AFShowListener listener = null;

		public InProgressImpressionRequestHandler(boolean isAnimationStart, AFShowListener listener)
		{
			this.isAnimationStart = isAnimationStart;
			this.listener = listener;
		}

		@Override
		public void onFinish(AFImpressionRequest request)
		{
			AFViewManager.this.showImpl(request, isAnimationStart, listener);
		}
	}

	/**
	 * Two-level table mapping activity hash code to a table that maps image size index to view, so
	 * views registered in one activity are not found from another. Each method reads the current
	 * activity from AFActivityManager and returns null, storing nothing, when there is none.
	 */
	private class ViewTable
	{
		private ActivityTable activityTable = new ActivityTable();

		public synchronized AFView findByImageSizeIndex(int imageSizeIndex)
		{
			AFView value = null;

			AFActivityManager activityManager = AFActivityManager.getInstance();

			Activity activity = activityManager.getActivity();
			if(activity != null)
			{
				int activityHashCode = activity.hashCode();

				ViewTableImpl viewTable = activityTable.get(activityHashCode);
				if(viewTable != null)
				{
					value = viewTable.get(imageSizeIndex);
				}
			}

			return value;
		}

		public synchronized AFView findByEventIndex(int eventIndex)
		{
			AFView value = null;

			AFActivityManager activityManager = AFActivityManager.getInstance();

			Activity activity = activityManager.getActivity();
			if(activity != null)
			{
				int activityHhashCode = activity.hashCode();

				ViewTableImpl viewTable = activityTable.get(activityHhashCode);
				if(viewTable == null) { return null; }

				Collection<AFView> views = viewTable.values();
				Iterator<AFView> i = views.iterator();
				while(i.hasNext())
				{
					AFView afView = i.next();

					AFImpressionRequest impressionRequest = afView.getImpressionRequest();
					// Views without an impression request are skipped, and the first match in hash
					// table iteration order wins.
					if(impressionRequest != null && eventIndex == impressionRequest.getEventIndex())
					{
						value = afView;
						break;
					}
				}
			}

			return value;
		}

		public synchronized AFView put(Integer key, AFView value)
		{
			AFView oldValue = null;

			AFActivityManager activityManager = AFActivityManager.getInstance();

			Activity activity = activityManager.getActivity();
			if(activity != null)
			{
				int activityHhashCode = activity.hashCode();

				ViewTableImpl viewTable = activityTable.get(activityHhashCode);
				// The inner table is created on the first registration for an activity.
				if(viewTable == null)
				{
					viewTable = new ViewTableImpl();
					activityTable.put(activityHhashCode, viewTable);
				}

				oldValue = viewTable.put(key, value);
			}

			return oldValue;
		}

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();

			builder.append(super.toString() + "\n");

			Collection<Map.Entry<Integer, ViewTableImpl>> activityTableEntrySet = activityTable.entrySet();
			for(Iterator<Map.Entry<Integer, ViewTableImpl>> i = activityTableEntrySet.iterator(); i.hasNext();)
			{
				Map.Entry<Integer, ViewTableImpl> activityTableEntry = i.next();

				ViewTableImpl viewTable = activityTableEntry.getValue();
				Collection<Map.Entry<Integer, AFView>> viewTableEntrySet = viewTable.entrySet();
				for(Iterator<Map.Entry<Integer, AFView>> j = viewTableEntrySet.iterator(); j.hasNext();)
				{
					Map.Entry<Integer, AFView> viewTableEntry = j.next();

					// Each line lists the activity hash code, the image size index and the view,
					// joined by "::".
					builder.append(activityTableEntry.getKey() + "::" + viewTableEntry.getKey() + "::" + viewTableEntry.getValue() + "\n");
				}
			}

			return builder.toString();
		}

		private class ActivityTable extends Hashtable<Integer, ViewTableImpl>
		{
			private static final long serialVersionUID = 6370771359989753057L;
		}

		private class ViewTableImpl extends Hashtable<Integer, AFView>
		{
			private static final long serialVersionUID = -7584199050440801737L;
		}
	}
}
