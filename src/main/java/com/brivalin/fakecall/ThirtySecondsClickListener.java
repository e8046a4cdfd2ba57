package com.brivalin.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivalin.fakecall.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class ThirtySecondsClickListener implements View.OnClickListener {
	final MainActivity activity;

	ThirtySecondsClickListener(final MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		Calendar calendar = Calendar.getInstance();
		// 30 * 1000 = 30000 ms after now.
		long time = calendar.getTimeInMillis() + 30 * 1000;

		// Cancelling first resets CALL_TIME and the flag, so both are written again below;
		// CALL_TIME is stored last.
		activity.cancelFakeCall();
		activity.fakeCallSwitch.setChecked(true);
		PrefsUtil.putBoolean(activity, "START_FAKE_CALL", true);

		Intent demo = new Intent("android.alarm.demo.action");
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier alarm with request code 800, leaving only one
		// scheduled call.
		PendingIntent pi = PendingIntent.getBroadcast(activity, 800, demo,
				PendingIntent.FLAG_CANCEL_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, time, pi);


		Calendar clr = Calendar.getInstance();
		clr.setTimeInMillis(time);

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		activity.promptText.setText(String.format(
				activity.getResources().getString(R.string.prompt_text), sdf.format(clr.getTime())));
		PrefsUtil.putLong(activity, "CALL_TIME", time);
	}
}
