/*
 * Ends the fake call from the decline button by finishing the call screen, whose cleanup stops the
 * ringing, the timer and the wake lock.
 */
package com.brivalin.fakecall;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {
	final IncomingCallsActivity activity;

	DeclineClickListener(final IncomingCallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
