/*
 * Tests the settings screen, MainActivity, that schedules and switches the fake call, and holds
 * static helpers the other test classes share. A scheduled call shows in three places read
 * together: the shadow alarm manager's alarms, the CALL_TIME preference and the prompt text.
 * START_FAKE_CALL and the starts and stops of ShakeService follow the on/off row and switch.
 * scheduledCall is the central check: exactly one wake-up alarm whose time matches CALL_TIME.
 */
package com.brivalin.fakecall;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivalin.fakecall.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String prompt(long time) {
		// Builds the expected prompt: the prompt_text resource filled with the time as month-day
		// and 24-hour clock in the default zone.
		return String.format(context().getString(R.string.prompt_text),
				new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(time)));
	}

	static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
	}

	/** The one scheduled fake call, checked against CALL_TIME; returns its time. */
	static long scheduledCall() {
		// Request code 800 and the action must match the pending intent the app builds, and the
		// alarm time must equal the stored CALL_TIME.
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(800, shadowOf(alarm.operation).getRequestCode());
		assertEquals("android.alarm.demo.action", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(alarm.triggerAtTime, PrefsUtil.getLong(context(), "CALL_TIME"));
		return alarm.triggerAtTime;
	}

	static boolean shakeServiceStarted() {
		// Takes the next started service off the queue, so a second call sees the next one; an
		// earlier unrelated start makes this false.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return started != null && ShakeService.class.getName().equals(started.getComponent().getClassName());
	}

	static boolean shakeServiceStopped() {
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		return stopped != null && ShakeService.class.getName().equals(stopped.getComponent().getClassName());
	}

	@Test
	public void restoresThePromptFromCallTime() {
		// With no CALL_TIME stored the prompt is empty; a stored time one minute ahead is shown on
		// the next start.
		assertEquals("", startMain().promptText.getText().toString());

		long time = Calendar.getInstance().getTimeInMillis() + 60 * 1000;
		PrefsUtil.putLong(context(), "CALL_TIME", time);
		assertEquals(prompt(time), startMain().promptText.getText().toString());
	}

	@Test
	public void shortcutsScheduleTheCallAhead() {
		MainActivity activity = startMain();
		int[] shortcuts = { R.id.mian_shortcut_time_1, R.id.mian_shortcut_time_2, R.id.mian_shortcut_time_3 };
		// Delays of 30 s, 5 min and 30 min; each click must leave exactly one alarm, so a new
		// shortcut replaces the earlier call.
		long[] delays = { 30 * 1000, 5 * 60 * 1000, 30 * 60 * 1000 };
		for (int i = 0; i < shortcuts.length; i++) {
			long before = Calendar.getInstance().getTimeInMillis();
			activity.findViewById(shortcuts[i]).performClick();
			long time = scheduledCall();
			// The alarm time must lie between the delay added to the clock before the click and
			// the same delay added after it.
			assertTrue(time >= before + delays[i]);
			assertTrue(time <= Calendar.getInstance().getTimeInMillis() + delays[i]);
			assertEquals(prompt(time), activity.promptText.getText().toString());
			assertTrue(PrefsUtil.getBoolean(context(), "START_FAKE_CALL"));
		}
	}

	@Test
	public void pickedTimeIsLaterTodayOrTomorrow() {
		TimeZone zone = TimeZone.getDefault();
		// A zone where it is now noon, so 18:00 is later today and 06:00 has passed.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is 12 minus the UTC hour: at 15:xx UTC it gives GMT-03:00, at 00:xx
		// GMT+12:00, so the local hour is 12 either way.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		try {
			MainActivity activity = startMain();
			int[][] picks = { { 18, 0 }, { 6, 0 } };
			for (int[] pick : picks) {
				activity.findViewById(R.id.time_for_call).performClick();
				TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
				dialog.updateTime(pick[0], pick[1]);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

				Calendar expected = Calendar.getInstance();
				expected.set(Calendar.HOUR_OF_DAY, pick[0]);
				expected.set(Calendar.MINUTE, pick[1]);
				// 06:00 is before noon and so falls tomorrow.
				if (pick[0] < 12) {
					expected.add(Calendar.DAY_OF_MONTH, 1);
				}
				// Only hour and minute are set, so expected keeps the current seconds; the 2 s
				// tolerance therefore also requires the call to keep them.
				assertEquals(expected.getTimeInMillis(), scheduledCall(), 2000);
				assertEquals(prompt(scheduledCall()), activity.promptText.getText().toString());
			}
		} finally {
			// The default zone is JVM-wide, so it is put back even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowAndSwitchTurnTheFakeCallOffAndOn() {
		MainActivity activity = startMain();
		// A call is scheduled first so that switching off has an alarm to cancel.
		activity.findViewById(R.id.mian_shortcut_time_1).performClick();
		View row = activity.findViewById(R.id.start_fake_call);

		// A row tap switches off, leaving no alarm, CALL_TIME -1, an empty prompt and the shake
		// service stopped; a second tap switches back on.
		row.performClick();
		assertFalse(PrefsUtil.getBoolean(context(), "START_FAKE_CALL"));
		assertTrue(alarms().isEmpty());
		assertEquals(-1, PrefsUtil.getLong(context(), "CALL_TIME"));
		assertEquals("", activity.promptText.getText().toString());
		assertTrue(shakeServiceStopped());

		row.performClick();
		assertTrue(PrefsUtil.getBoolean(context(), "START_FAKE_CALL"));
		assertTrue(shakeServiceStarted());

		// Dragging the switch: released on its left half turns it off, on its right half on.
		View slipSwitch = activity.fakeCallSwitch;
		activity.findViewById(R.id.mian_shortcut_time_2).performClick();
		drag(slipSwitch, slipSwitch.getWidth() - 1, 0);
		assertFalse(PrefsUtil.getBoolean(context(), "START_FAKE_CALL"));
		assertTrue(alarms().isEmpty());
		assertEquals(-1, PrefsUtil.getLong(context(), "CALL_TIME"));
		assertTrue(shakeServiceStopped());

		drag(slipSwitch, 0, slipSwitch.getWidth() - 1);
		assertTrue(PrefsUtil.getBoolean(context(), "START_FAKE_CALL"));
		assertTrue(shakeServiceStarted());

		// On a denser screen the switch is over 128 px wide; a press near its left edge still counts.
		RuntimeEnvironment.setQualifiers("xhdpi");
		slipSwitch = startMain().fakeCallSwitch;
		assertTrue(slipSwitch.getWidth() > 128);
		// Press and release both at x 10, on the left half of a switch that was on.
		assertTrue(drag(slipSwitch, 10, 10));
		assertFalse(PrefsUtil.getBoolean(context(), "START_FAKE_CALL"));
	}

	@Test
	public void restoresTheSwitchOff() {
		PrefsUtil.putBoolean(context(), "START_FAKE_CALL", false);
		MainActivity activity = startMain();
		// Restored off, so a release on the right half is a change that turns the fake call on.
		View slipSwitch = activity.fakeCallSwitch;
		drag(slipSwitch, slipSwitch.getWidth() - 1, slipSwitch.getWidth() - 1);
		assertTrue(PrefsUtil.getBoolean(context(), "START_FAKE_CALL"));
		assertTrue(shakeServiceStarted());
	}

	/** Returns whether the view took the press, without which it gets no more of the gesture. */
	static boolean drag(View view, float fromX, float toX) {
		// Every event carries the same time and y 1; only the result for ACTION_DOWN is returned.
		long now = SystemClock.uptimeMillis();
		boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 1, 0));
		return taken;
	}
}
