/*
 * After a boot, restores what the reboot cleared: it restarts ShakeService when the fake call is
 * enabled and schedules the pending call alarm again from the stored CALL_TIME.
 */
package com.brivalin.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivalin.fakecall.util.PrefsUtil;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (PrefsUtil.getBoolean(context, "START_FAKE_CALL")) {
				Intent serviceIntent = new Intent(context, ShakeService.class);
				context.startService(serviceIntent);
			}
			// Only a time still ahead of now is scheduled again; -1 means no call is pending, and
			// a time already passed is skipped.
			long time = PrefsUtil.getLong(context, "CALL_TIME");
			Calendar calendar = Calendar.getInstance();
			// Re-arm the pending alarm, which is lost on reboot
			if (-1 != time && calendar.getTimeInMillis() < time) {
				AlarmManager am = (AlarmManager) context.getSystemService(
						Context.ALARM_SERVICE);
				Intent demo = new Intent("android.alarm.demo.action");
				// This uses the same action, request code 800 and FLAG_CANCEL_CURRENT as the
				// scheduling listeners, so cancelFakeCall can later find and cancel this alarm.
				PendingIntent pi = PendingIntent.getBroadcast(context, 800, demo,
						PendingIntent.FLAG_CANCEL_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, time, pi);
			}
		}
	}
}
