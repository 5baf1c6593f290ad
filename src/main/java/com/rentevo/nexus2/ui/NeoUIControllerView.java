package com.rentevo.nexus2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusHal;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * UI controller of the game: the native UI listener. It holds the UI status, the touch areas,
 * the text typed for the native side and the queue of native event messages, which the renderer
 * hands back to the native side on the GL thread.
 */
public abstract class NeoUIControllerView extends UIControllerView implements Natives.UIListener {
	public static final int UI_AREA_ACTION_UP = 100;
	public static final int UI_AREA_ACTION_DOWN = 101;
	public static final int UI_AREA_ACTION_MOVE = 102;

	public int uiStatus = 0;
	public AreaList subViews = new AreaList();
	public String textInputed = "";
	public String numberInputed = "";
	public EventQueue eventQueue = new EventQueue();
	private boolean isInitialized = false;

	public NeoUIControllerView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public NeoUIControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true);
	}

	/** Runs once the content view is set, so the other views of the layout can be found. */
	public abstract void onInitialize();

	/** Applies uiStatus. */
	public abstract void setUIState();

	/** Hides the areas and input boxes of the current status. */
	public abstract void hideAllUI();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Keeps a second attach, after the view is removed and added again, from running
		// onInitialize twice.
		if (!isInitialized) {
			isInitialized = true;
			onInitialize();
		}
	}

	public void addSubView(NeoUIArea _area) {
		subViews.add(_area);
	}

	/** Called by the native side from its own thread too. */
	public void changeUIStatus(int _status) {
		// hideAllUI runs before setUIState so areas of the old status don't stay shown.
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		uiStatus = _status;
		hideAllUI();
		setUIState();
		postInvalidate();
	}

	public int getHalKeyCode(int _keyCode) {
		switch (_keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return NexusHal.MH_KEY_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN: return NexusHal.MH_KEY_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT: return NexusHal.MH_KEY_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return NexusHal.MH_KEY_RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER: return NexusHal.MH_KEY_SELECT;
		case KeyEvent.KEYCODE_STAR: return NexusHal.MH_KEY_ASTERISK;
		case KeyEvent.KEYCODE_POUND: return NexusHal.MH_KEY_POUND;
		}
		// Digits map in order onto MH_KEY_0, e.g. KEYCODE_7 gives MH_KEY_0 + 7, which relies on
		// the HAL digit codes being consecutive.
		if (_keyCode >= KeyEvent.KEYCODE_0 && _keyCode <= KeyEvent.KEYCODE_9)
			return NexusHal.MH_KEY_0 + (_keyCode - KeyEvent.KEYCODE_0);
		return NexusHal.MH_KEY_INVALID;
	}

	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		int action = _event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the pointer that went down is sent.
			touchAreas(UI_AREA_ACTION_DOWN, _event, _event.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer, so each one is sent to the areas under it.
			for (int i = 0; i < _event.getPointerCount(); i++)
				touchAreas(UI_AREA_ACTION_MOVE, _event, i);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is sent as an up of the pointer at the action index.
			touchAreas(UI_AREA_ACTION_UP, _event, _event.getActionIndex());
			break;
		}
		// Always consumes the event; returning false on a down would stop the later moves and ups
		// from arriving.
		return true;
	}

	/**
	 * Every visible area containing the point gets the action, overlapping ones included. An area
	 * that a moving finger has left gets no up.
	 */
	private void touchAreas(int _action, MotionEvent _event, int _index) {
		float x = _event.getX(_index);
		float y = _event.getY(_index);
		for (int i = 0; i < subViews.getElemetsSize(); i++) {
			NeoUIArea area = subViews.getElement(i);
			if (!area.mIsHidden && area.contains(x, y))
				area.onAction(_action, x, y, _event.getPointerId(_index));
		}
	}

	public static class AreaList extends ArrayList<NeoUIArea> {
		public NeoUIArea getElement(int _index) {
			// Gives null past the end instead of throwing; a negative index still throws.
			return _index < size() ? get(_index) : null;
		}

		public int getElemetsSize() {
			return size();
		}
	}

	/** Native event messages, handed to Natives.handleCletEventEx in the order they came. */
	public static class EventQueue {
		private static class Event {
			int code, responseCode, data3;
			String message, message2, message3, message4;
			long data2;
		}

		private final LinkedList<Event> events = new LinkedList<Event>();

		public synchronized void Enqueue(int _eventCode, String _message, String _message2, String _message3, String _message4,
				int _responseCode, long _data2, int _data3) {
			Event e = new Event();
			e.code = _eventCode;
			e.message = _message;
			e.message2 = _message2;
			e.message3 = _message3;
			e.message4 = _message4;
			e.responseCode = _responseCode;
			e.data2 = _data2;
			e.data3 = _data3;
			events.add(e);
		}

		public void Dispatch() {
			Event e;
			// Each event is taken under the lock but handed on outside it, so events can be queued
			// meanwhile; those queued during the drain go out in the same call.
			while ((e = poll()) != null)
				Natives.handleCletEventEx(e.code, e.message, e.message2, e.message3, e.message4, e.responseCode, e.data2, e.data3);
		}

		private synchronized Event poll() {
			return events.poll();
		}
	}
}
