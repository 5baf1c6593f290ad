/*
 * Base for every request type. A Phase tracks INITIATED, IN_PROGRESS and FINISHED, and each phase
 * change is posted as a Message to the current request handler, with the phase ordinal in what and
 * the request in obj. Statuses keeps ERROR and CANCELED as flags separate from the phase, so a
 * request can be both finished and in error. start() also arms a timer that cancels a request
 * still in progress and reports the timeout.
 */
package com.veldetix.sdk.request;

import android.os.Message;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.etc.AFPhase;
import com.veldetix.sdk.etc.AFStatuses;
import com.veldetix.sdk.util.AFLogger;
import com.veldetix.sdk.util.AFTimer;

import java.util.EnumSet;
import java.util.TimerTask;

public abstract class AFRequest {

	private Phase phase = new Phase(this);
	private Statuses statuses = new Statuses(this);
	/**
	 * Receives phase messages. While it is null nobody is told, and cancel() sets it to null.
	 */
	protected AFRequestHandler<?> requestHandler = null;
	private long timeout = AFGlobal.DEFAULT_REQUEST_TIMEOUT;
	private AFTimer timeoutTimer = null;

	public void start() {
		phase.start();
		startTimeoutTimer();
	}
	
	public void finish() {
		phase.finish();
	}
	
	public boolean isInProgress() {
		return phase.isInProgress();
	}
	
	public boolean isFinished() {
		return phase.isFinished();
	}
	
	public void cancel() {
		statuses.cancel();
		setRequestHandler(null);
	}
	
	public boolean isCanceled() {
		return statuses.isCanceled();
	}
	
	public void error() {
		statuses.error();
	}
	
	public boolean isError() {
		return statuses.isError();
	}

	public void setRequestHandler(AFRequestHandler<?> requestHandler) {
		this.requestHandler = requestHandler;
	}
	
	public void setTimeout(long millisecond) {
		// Clamped to at least 1, so 0 or a negative value becomes 1.
		timeout = Math.max(millisecond, 1);
	}
	
	public long getTimeout() {
		return timeout;
	}
	
	private void startTimeoutTimer() {
		// The timer object is kept and reused if start() runs again.
		if (timeoutTimer == null) {
			timeoutTimer = new AFTimer();
		}

		timeoutTimer.start(getTimeout(), new TimerTask() {
			@Override
			public void run() {
				// The timeout only acts while in progress; a request that already finished or was
				// canceled is left alone.
				if (isInProgress() && !isCanceled()) {
					AFLogger.e(AFRequest.this, "[Timeout] " + getTimeout());
					// Canceling drops the handler and leaves the phase IN_PROGRESS, so listeners
					// get no FINISHED message. The timeout is reported only through the global
					// exception hook.
					AFRequest.this.cancel();
					AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.AD_TIMEOUT, getTimeout()));
				}
			}
		});
	}
	
	public abstract AFRequestType getRequestType();
	
	static class Phase extends AFPhase<AFRequest, Phase.PhaseEnum> {

		enum PhaseEnum {
			INITIATED,
			IN_PROGRESS,
			FINISHED
		}

		public Phase(AFRequest owner) {
			super(owner, PhaseEnum.INITIATED);
		}
		
		@Override
		protected void onPhaseChanged(PhaseEnum prev, PhaseEnum current) {
			super.onPhaseChanged(prev, current);
			
			if (owner.requestHandler != null) {
				Message msg = new Message();
				msg.obj     = owner;
				// The ordinal is sent as the message code, so reordering PhaseEnum changes the
				// codes that handlers receive.
				msg.what    = current.ordinal();
				owner.requestHandler.sendMessage(msg);
			}
		}

		public void start() {
			setPhase(PhaseEnum.IN_PROGRESS);
		}
		
		public boolean isInProgress() {
			return isPhase(PhaseEnum.IN_PROGRESS);
		}
		
		public void finish() {
			setPhase(PhaseEnum.FINISHED);
		}
		
		public boolean isFinished() {
			return isPhase(PhaseEnum.FINISHED);
		}
	}
	
	static class Statuses extends AFStatuses<AFRequest, Statuses.StatusEnum> {
		
		enum StatusEnum {
			ERROR,
			CANCELED
		}

		public Statuses(AFRequest owner) {
			// Starts with no flags set.
			super(owner, EnumSet.noneOf(StatusEnum.class));
		}

		public void error() {
			setOn(StatusEnum.ERROR);
		}
		
		public boolean isError() {
			return isOn(StatusEnum.ERROR);
		}
		
		public void cancel() {
			setOn(StatusEnum.CANCELED);
		}
		
		public boolean isCanceled() {
			return isOn(StatusEnum.CANCELED);
		}
	}
}
