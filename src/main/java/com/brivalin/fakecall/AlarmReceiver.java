/*
 * Turns the scheduled alarm broadcast into a fake call, but only while the fake call is still
 * enabled.
 */
package com.brivalin.fakecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivalin.fakecall.util.PrefsUtil;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.alarm.demo.action")) {
			if (PrefsUtil.getBoolean(context, "START_FAKE_CALL")) {
				// The lock stays held until IncomingCallsActivity releases it in onDestroy.
				WakeLockHelper.acquireWakeLock(context);
				Intent screenIntent = new Intent(context, LightScreen.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(screenIntent);
				// Marks no call as pending, so the main screen prompt clears and a reboot does not
				// re-arm this alarm.
				PrefsUtil.putLong(context, "CALL_TIME", -1);
			}
		}
	}

}
