/*
 * A short-lived screen that AlarmReceiver opens: it wakes and unlocks the display, then finishes
 * and hands over to IncomingCallsActivity with custom open and close animations.
 */
package com.brivalin.fakecall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class LightScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// An intent without a true screen_off extra, like the one AlarmReceiver sends, takes the
		// delayed path through ScreenLaunchTask.
		if (!getIntent().getBooleanExtra("screen_off", false)) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

			// Give the screen a moment to turn on before showing the call
			new Handler().postDelayed(new ScreenLaunchTask(this), 100);
		} else {
			// finish comes first, so this screen leaves the back stack as the call screen starts.
			finish();
			Intent intent = new Intent(this, IncomingCallsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		}
	}
}
