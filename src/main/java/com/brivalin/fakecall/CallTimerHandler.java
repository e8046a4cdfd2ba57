/*
 * Draws the elapsed talk time on the call screen each time a tick message arrives, on the main
 * thread where the handler was created.
 */
package com.brivalin.fakecall;

import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;

final class CallTimerHandler extends Handler {
	final IncomingCallsActivity activity;

	CallTimerHandler(IncomingCallsActivity incomingCallsActivity) {
		this.activity = incomingCallsActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Whole seconds since startCallTimer set callStartTime; 125 s shows as 02:05, and minutes
		// print as 100 and up rather than wrapping.
		int elapsedTime = (int) ((System.currentTimeMillis() -
				activity.callStartTime) / 1000);
		DecimalFormat format = new DecimalFormat("00");
		activity.timeView.setText(format.format(elapsedTime / 60) + ":"
				+ format.format(elapsedTime % 60));
	}
}
