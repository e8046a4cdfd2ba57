/*
 * Refreshes MainActivity's prompt when the DATE_UPDATE broadcast it registers for arrives, showing
 * the stored call time or clearing the text when no call is pending.
 */
package com.brivalin.fakecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivalin.fakecall.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class CallTimeReceiver extends BroadcastReceiver {
	final MainActivity activity;

	CallTimeReceiver(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		long time = PrefsUtil.getLong(activity, "CALL_TIME");
		if (-1 != time) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			// Month-day and 24-hour time with seconds, the same pattern the scheduling listeners
			// and onResume use, so the prompt looks the same whichever path wrote it.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			String text = activity.getResources().getString(R.string.prompt_text);
			activity.promptText.setText(String.format(text,
					sdf.format(calendar.getTime())));
		} else {
			activity.promptText.setText("");
		}
	}
}
