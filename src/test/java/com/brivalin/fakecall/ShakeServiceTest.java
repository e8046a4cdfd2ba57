/*
 * Feeds accelerometer readings to ShakeService through the shadow sensor manager. Only a true
 * shake may schedule the fake call 30 s ahead and refresh the open main screen's prompt; a weak
 * change followed closely by a strong one must not.
 */
package com.brivalin.fakecall;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.brivalin.fakecall.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {
	private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** One accelerometer reading, after waiting the given time on the host clock it reads. */
	private void sample(long waitMillis, float x) throws InterruptedException {
		Thread.sleep(waitMillis);
		shadowOf(sensors).sendSensorEventToListeners(
				new SensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0,
						new float[] { x, 0, 0 }));
	}

	@Test
	public void aShakeSchedulesTheCallAndRefreshesThePrompt() throws InterruptedException {
		// The sensor is added before the service is created, so the service can find it.
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = MainActivityTest.startMain();
		Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);

		sample(0, 0);
		// A weak change, then a strong one within 100 ms of it: neither is a shake.
		sample(110, 1);
		sample(0, 1001);
		assertTrue(MainActivityTest.alarms().isEmpty());
		assertEquals(-1, PrefsUtil.getLong(main, "CALL_TIME"));

		// The same strong reading again, 110 ms after the last, counts as a shake.
		sample(110, 1001);
		long before = Calendar.getInstance().getTimeInMillis();
		long time = MainActivityTest.scheduledCall();
		// before is read after scheduling, so the alarm must fall in the second just before 30 s
		// from it.
		assertTrue(time > before + 29 * 1000 && time <= before + 30 * 1000);
		// The prompt refresh reaches the screen through its main looper.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(MainActivityTest.prompt(time), main.promptText.getText().toString());
	}
}
