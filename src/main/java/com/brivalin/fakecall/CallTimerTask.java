/*
 * Runs on the Timer's own thread each second and only posts a message, leaving the view update to
 * CallTimerHandler on the main thread.
 */
package com.brivalin.fakecall;

import java.util.TimerTask;

final class CallTimerTask extends TimerTask {
	final IncomingCallsActivity activity;

	CallTimerTask(IncomingCallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.timerHandler.sendEmptyMessage(1);
	}
}
