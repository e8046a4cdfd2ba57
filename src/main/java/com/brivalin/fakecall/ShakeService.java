/*
 * A background service that listens to the accelerometer through ShakeListener while the fake call
 * is enabled. Each start registers the listener at game rate. onDestroy unregisters it and starts
 * the service again if START_FAKE_CALL is still true.
 */
package com.brivalin.fakecall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.brivalin.fakecall.util.PrefsUtil;

public class ShakeService extends Service {

	private SensorManager sensorManager;
	private SensorEventListener sensorListener = new ShakeListener(this);

	float lastX;
	float lastY;
	float lastZ;
	long lastShakeTime;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is unregistered before any restart, so a restarted instance registers
		// afresh in onStart.
		sensorManager.unregisterListener(sensorListener);
		// Keep listening for shakes while the fake call is still enabled
		if (PrefsUtil.getBoolean(this, "START_FAKE_CALL")) {
			Intent intent = new Intent(this, ShakeService.class);
			startService(intent);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
}
