/*
 * Detects shakes from three-axis sensor events and, when one is strong enough, schedules a wake-up
 * alarm broadcast after a delay read from preferences. It then stores the chosen time as CALL_TIME
 * and broadcasts DATE_UPDATE. The listener keeps no readings of its own: the last sample time and
 * axis values live on the ShakeService, so each event is measured against the one before it
 * through that shared object.
 */
package com.brivalin.fakecall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.FloatMath;

import com.brivalin.fakecall.util.PrefsUtil;

import java.util.Calendar;

final class ShakeListener implements SensorEventListener {
	final ShakeService service;

	ShakeListener(ShakeService shakeService) {
		service = shakeService;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long deltaTime = now - service.lastShakeTime;
		// Samples less than 100 ms apart are dropped, which also keeps deltaTime positive for the
		// division below.
		if (deltaTime < 100) {
			return;
		}
		service.lastShakeTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - service.lastX;
		float deltaY = y - service.lastY;
		float deltaZ = z - service.lastZ;
		service.lastX = x;
		service.lastY = y;
		service.lastZ = z;
		// Change per millisecond, scaled by 10000, must exceed 2000. Example: a change of length
		// 25 over 100 ms gives 25 / 100 * 10000 = 2500, which triggers.
		if ((FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / deltaTime) * 10000 > 2000) {
			int callType = service.getSharedPreferences("data", Context.MODE_PRIVATE)
					.getInt("SHAKE_TIME", 1);
			long time = 0;
			// SHAKE_TIME maps 0 to now, 1 (the default) to 30 s, 2 to 5 min and 3 to 30 min ahead;
			// any other value leaves time at 0.
			switch (callType) {
				case 0:
					time = Calendar.getInstance().getTimeInMillis();
					break;
				case 1:
					time = Calendar.getInstance().getTimeInMillis() + 30 * 1000;
					break;
				case 2:
					time = Calendar.getInstance().getTimeInMillis() + 5 * 60 * 1000;
					break;
				case 3:
					time = Calendar.getInstance().getTimeInMillis() + 30 * 60 * 1000;
					break;
			}
			// Scheduled as the shortcuts do, then an open settings screen refreshes its prompt.
			Intent demo = new Intent("android.alarm.demo.action");
			AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
			// Fixed request code 800 with FLAG_CANCEL_CURRENT cancels the previous pending intent
			// for this action, so each shake replaces the earlier alarm instead of adding another.
			PendingIntent pi = PendingIntent.getBroadcast(service, 800, demo,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
			// Stored before the broadcast so a receiver of DATE_UPDATE reads the new time.
			PrefsUtil.putLong(service, "CALL_TIME", time);
			service.sendBroadcast(new Intent("DATE_UPDATE"));
		}
	}
}
