/*
 * Turns a picked hour and minute into the next matching wall-clock time and arms the fake call for
 * it, the same way the shortcut listeners do: disarm, enable, set the wake-up alarm, show the
 * prompt and store CALL_TIME. The three branches differ only in the time they compute.
 */
package com.brivalin.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;

import com.brivalin.fakecall.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final MainActivity activity;

	TimeSetListener(final MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Calendar date = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds are not reset, so they carry over from the current time: at
		// 14:20:37, picking 14:30 gives 14:30:37 today.
		calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
		long time;
		// Later than now, so the time is used as it is; 14:30:37 picked at 14:20:37 is ten minutes
		// away.
		if (calendar.getTimeInMillis() > date.getTimeInMillis()) {
			time = calendar.getTimeInMillis();
			// Must come before the true flag is written, since cancelFakeCall sets START_FAKE_CALL
			// to false.
			activity.cancelFakeCall();
			activity.fakeCallSwitch.setChecked(true);
			PrefsUtil.putBoolean(activity, "START_FAKE_CALL", true);

			Intent demo = new Intent("android.alarm.demo.action");
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// Request code 800 and the same action, so this replaces any earlier pending call
			// alarm.
			PendingIntent pi = PendingIntent.getBroadcast(activity, 800, demo,
					PendingIntent.FLAG_CANCEL_CURRENT);

			am.set(AlarmManager.RTC_WAKEUP, time, pi);


			Calendar clr = Calendar.getInstance();
			clr.setTimeInMillis(time);

			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			activity.promptText.setText(String.format(
					activity.getResources().getString(R.string.prompt_text),
					sdf.format(clr.getTime())));
			PrefsUtil.putLong(activity, "CALL_TIME", time);
		} else if (calendar.getTimeInMillis() < date.getTimeInMillis()) {
			// A time already passed today is taken as the same time tomorrow
			time = calendar.getTimeInMillis() + 24 * 60 * 60 * 1000;
			// At 14:20:37, picking 09:00 gives 09:00:37 today, which has passed; adding 24 * 60 *
			// 60 * 1000 = 86400000 ms moves it to 09:00:37 tomorrow.
			activity.cancelFakeCall();
			activity.fakeCallSwitch.setChecked(true);
			PrefsUtil.putBoolean(activity, "START_FAKE_CALL", true);

			Intent demo = new Intent("android.alarm.demo.action");
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(activity, 800, demo,
					PendingIntent.FLAG_CANCEL_CURRENT);

			am.set(AlarmManager.RTC_WAKEUP, time, pi);


			Calendar clr = Calendar.getInstance();
			clr.setTimeInMillis(time);

			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			activity.promptText.setText(String.format(
					activity.getResources().getString(R.string.prompt_text),
					sdf.format(clr.getTime())));
			PrefsUtil.putLong(activity, "CALL_TIME", time);
		} else {
			// Exactly now: schedule one minute later
			time = calendar.getTimeInMillis() + 1 * 60 * 1000;
			// The times are equal only when the picked minute matches now to the millisecond,
			// because seconds and milliseconds are copied; the call is then set one minute after
			// that instant.
			activity.cancelFakeCall();
			activity.fakeCallSwitch.setChecked(true);
			PrefsUtil.putBoolean(activity, "START_FAKE_CALL", true);

			Intent demo = new Intent("android.alarm.demo.action");
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(activity, 800, demo,
					PendingIntent.FLAG_CANCEL_CURRENT);

			am.set(AlarmManager.RTC_WAKEUP, time, pi);


			Calendar clr = Calendar.getInstance();
			clr.setTimeInMillis(time);

			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			activity.promptText.setText(String.format(
					activity.getResources().getString(R.string.prompt_text),
					sdf.format(clr.getTime())));
			// Stored last, after the alarm is set, so BootReceiver and onResume read the time just
			// scheduled.
			PrefsUtil.putLong(activity, "CALL_TIME", time);
		}
	}
}
