/*
 * Opens a 24-hour time picker preset to the current hour and minute; the chosen time goes to
 * MainActivity.timeSetListener, and the dialog is kept in timePickerDialog.
 */
package com.brivalin.fakecall;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

final class TimeClickListener implements View.OnClickListener {
	final MainActivity activity;

	TimeClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Calendar calendar = Calendar.getInstance();

		activity.timePickerDialog = new TimePickerDialog(
				activity,
				activity.timeSetListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				true);
		activity.timePickerDialog.show();
	}
}
