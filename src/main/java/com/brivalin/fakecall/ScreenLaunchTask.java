/*
 * Runs on LightScreen's handler after the short delay, then closes that screen and starts
 * IncomingCallsActivity in a new task with the custom animations.
 */
package com.brivalin.fakecall;

import android.content.Intent;

final class ScreenLaunchTask implements Runnable {
	final LightScreen screen;

	ScreenLaunchTask(final LightScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		screen.finish();
		Intent intent = new Intent(screen, IncomingCallsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		screen.startActivity(intent);
		screen.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}
}
