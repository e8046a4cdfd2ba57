/*
 * Tests the fake call from its alarm to the call screen and back, under Robolectric. Firing the
 * scheduled alarm starts LightScreen, which holds a wake lock and then starts
 * IncomingCallsActivity. That screen shows the stored caller, loops the default ringtone on the
 * alarm stream and vibrates until the answer panel is slid. Helpers pop started activities,
 * advance the main looper's clock, read the private ringtonePlayer by reflection and drive the
 * slider with touch events, while MainActivityTest's static helpers schedule and inspect the
 * alarm.
 */
package com.brivalin.fakecall;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalin.fakecall.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Without registered media info the shadow player rejects the ringtone's data source; 30000
	 * and 0 give it a 30 s length and no preparing delay. The alarm stream is set to volume 5
	 * before the screen plays on it.
	 */
	@Before
	public void declareTheRingtone() {
		// The phone's default ringtone, which the call screen plays, and its alarm volume.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				Settings.System.DEFAULT_RINGTONE_URI), new MediaInfo(30000, 0));
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
	}

	/**
	 * Takes the next started activity off the application's queue, so each call consumes one, and
	 * fails if its class differs; with nothing started the intent is null and this throws.
	 */
	private Intent nextStarted(Class<?> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Moves the main looper's fake clock ahead by the given time and runs the tasks due by then;
	 * idle(0) runs only what is already due.
	 */
	private static void idle(long millis) {
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static MediaPlayer ringtone(IncomingCallsActivity activity) throws Exception {
		Field field = IncomingCallsActivity.class.getDeclaredField("ringtonePlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(activity);
	}

	private static Vibrator vibrator() {
		return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** Drags the answer panel's handle sideways by a share of the screen width, a frame between. */
	private static void slide(IncomingCallsActivity activity, float share) {
		// The answer panel's third child is the slider, and the slider's first child is its
		// handle, whose hit rectangle gives the press point.
		ViewGroup slider = (ViewGroup) ((ViewGroup) activity.findViewById(
				R.id.incoming_answer_call_view)).getChildAt(2);
		Rect handle = new Rect();
		slider.getChildAt(0).getHitRect(handle);
		float x = handle.exactCenterX();
		float y = handle.exactCenterY();
		// The drag is a share of the slider's width from the handle's centre: on a 400 px slider,
		// 0.3 moves 120 px right and -0.3 moves 120 px left.
		float to = x + share * slider.getWidth();
		long now = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, y, 0));
		// Between move and release, half a second of looper time runs and the whole window is
		// drawn once, so the moved handle is laid out and painted before ACTION_UP arrives.
		idle(500);
		View screen = activity.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888)));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, y, 0));
	}

	private IncomingCallsActivity callScreen() {
		return Robolectric.buildActivity(IncomingCallsActivity.class).setup().get();
	}

	@Test
	public void theAlarmOpensTheCallScreen() throws Exception {
		PrefsUtil.putString(context, "CALL_NAME", "Ann");
		PrefsUtil.putString(context, "CALL_NUMBER", "555-0101");
		MainActivityTest.startMain().findViewById(R.id.mian_shortcut_time_1).performClick();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Fires the one alarm the shortcut scheduled, which sends its broadcast; idle(0) then lets
		// the receiver run.
		shadowOf(alarmManager).fireAlarm(MainActivityTest.alarms().get(0));
		idle(0);

		Intent lightScreen = nextStarted(LightScreen.class);
		// Once fired, the stored call time is cleared to -1 and a wake lock is held.
		assertEquals(-1, PrefsUtil.getLong(context, "CALL_TIME"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		assertFalse(Robolectric.buildActivity(LightScreen.class, lightScreen).setup().get().isFinishing());
		idle(100);
		ActivityController<IncomingCallsActivity> call = Robolectric.buildActivity(
				IncomingCallsActivity.class, nextStarted(IncomingCallsActivity.class)).setup();
		IncomingCallsActivity activity = call.get();
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.incoming_name)).getText().toString());
		assertEquals("555-0101", ((TextView) activity.findViewById(R.id.incoming_number)).getText().toString());
		ShadowMediaPlayer ringtone = shadowOf(ringtone(activity));
		assertEquals(ShadowMediaPlayer.State.STARTED, ringtone.getState());
		assertTrue(ringtone(activity).isLooping());
		assertEquals(AudioManager.STREAM_ALARM, ringtone.getTheAudioStreamType());
		assertTrue(shadowOf(vibrator()).isVibrating());
		// Vibrator patterns alternate off and on times: wait 500 ms, buzz 800, wait 500, buzz
		// 1300; repeat index 0 loops from the start.
		assertArrayEquals(new long[] { 500, 800, 500, 1300 }, shadowOf(vibrator()).getPattern());
		assertEquals(0, shadowOf(vibrator()).getRepeat());

		// A full back press, down then up, must leave the ringing screen open.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());

		// The screen is held awake only while the call screen is up.
		slide(activity, -0.3f);
		call.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void theAlarmDoesNothingWhenSwitchedOff() {
		// With START_FAKE_CALL off, the alarm's broadcast starts no screen and leaves the stored
		// time, here 1000, as it was.
		PrefsUtil.putBoolean(context, "START_FAKE_CALL", false);
		PrefsUtil.putLong(context, "CALL_TIME", 1000);
		context.sendBroadcast(new Intent("android.alarm.demo.action"));
		idle(0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(1000, PrefsUtil.getLong(context, "CALL_TIME"));
	}

	@Test
	public void answeringStopsRingingAndCounts() throws Exception {
		IncomingCallsActivity activity = callScreen();
		ShadowMediaPlayer ringtone = shadowOf(ringtone(activity));
		View decline = activity.findViewById(R.id.incoming_decline);

		// A tenth of the width is too short, so it keeps ringing with decline hidden; 0.3 answers,
		// ending player and vibration and showing the button.
		slide(activity, 0.1f);
		assertEquals(ShadowMediaPlayer.State.STARTED, ringtone.getState());
		assertEquals(View.GONE, decline.getVisibility());

		slide(activity, 0.3f);
		assertEquals(ShadowMediaPlayer.State.END, ringtone.getState());
		assertFalse(shadowOf(vibrator()).isVibrating());
		assertEquals(View.VISIBLE, decline.getVisibility());
		TextView time = activity.timeView;
		waitFor(time, "00:00");
		waitFor(time, "00:01");
	}

	@Test
	public void decliningOrHangingUpClosesTheScreen() {
		// Sliding left declines and closes the screen; an answered call stays open until the
		// decline button hangs it up.
		IncomingCallsActivity declined = callScreen();
		slide(declined, -0.3f);
		assertTrue(declined.isFinishing());

		IncomingCallsActivity answered = callScreen();
		slide(answered, 0.3f);
		assertFalse(answered.isFinishing());
		answered.findViewById(R.id.incoming_decline).performClick();
		assertTrue(answered.isFinishing());
	}

	@Test
	public void bootRearmsAFutureCallOnly() {
		PrefsUtil.putBoolean(context, "START_FAKE_CALL", false);
		// A time one second past with the switch off: boot starts no shake service and arms no
		// alarm; switched on with a time an hour ahead, boot arms exactly that time.
		PrefsUtil.putLong(context, "CALL_TIME", Calendar.getInstance().getTimeInMillis() - 1000);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertFalse(MainActivityTest.shakeServiceStarted());
		assertTrue(MainActivityTest.alarms().isEmpty());

		PrefsUtil.putBoolean(context, "START_FAKE_CALL", true);
		long time = Calendar.getInstance().getTimeInMillis() + 60 * 60 * 1000;
		PrefsUtil.putLong(context, "CALL_TIME", time);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertTrue(MainActivityTest.shakeServiceStarted());
		assertEquals(time, MainActivityTest.scheduledCall());
	}

	private static void waitFor(TextView view, String text) throws InterruptedException {
		// Polls up to 300 rounds of 10 ms real sleep plus due looper tasks, about 3 s at most; the
		// final assert reports the last text seen.
		for (int i = 0; i < 300 && !text.contentEquals(view.getText()); i++) {
			Thread.sleep(10);
			idle(0);
		}
		assertEquals(text, view.getText().toString());
	}
}
