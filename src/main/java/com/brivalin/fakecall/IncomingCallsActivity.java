/*
 * Shows the fake incoming call: onCreate wakes and unlocks the screen, fills in the stored caller
 * name and number, loops the default ringtone and starts vibrating. startCallTimer turns the
 * ringing call into a running one, with CallTimerTask ticking each second and CallTimerHandler
 * drawing the elapsed time from callStartTime. endCall, onStop and onDestroy all stop the ringing.
 * onDestroy also cancels the timer and releases the wake lock that AlarmReceiver took, and leaving
 * the screen finishes it.
 */
package com.brivalin.fakecall;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalin.fakecall.common.DebugLog;
import com.brivalin.fakecall.util.PrefsUtil;
import com.brivalin.fakecall.view.AnswerCallView;

import java.io.IOException;
import java.util.Timer;

public class IncomingCallsActivity extends BaseActivity {

	private AnswerCallView answerCallView;
	private TextView nameView;
	private TextView numberView;
	private ImageView declineButton;

	private MediaPlayer ringtonePlayer;
	private Vibrator vibrator;
	private Timer callTimer;

	/**
	 * Package-private so that CallTimerHandler can write the elapsed time here and read the start
	 * time.
	 */
	TextView timeView;
	long callStartTime;

	/**
	 * Built during construction on the main thread, so its messages are handled there even though
	 * the Timer thread sends them.
	 */
	Handler timerHandler = new CallTimerHandler(this);

	public final void startCallTimer() {
		// Fields are set to null after release, so the later cleanup in onStop or onDestroy skips
		// them instead of stopping a released player again.
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (ringtonePlayer != null) {
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
		declineButton.setVisibility(View.VISIBLE);
		callStartTime = System.currentTimeMillis();
		callTimer = new Timer();
		// The first tick runs at once and then one every 1000 ms, until onDestroy cancels the
		// timer.
		callTimer.schedule(new CallTimerTask(this), 0, 1000);
	}

	public final void endCall() {
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (ringtonePlayer != null) {
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log("IncomingCallsActivity");

		Window window = getWindow();
		// Lets the call appear over the lock screen and dismisses a keyguard that is not secure.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Without a true screen_off extra, the window also turns the screen on and keeps it on
		// while the call is shown.
		if (!getIntent().getBooleanExtra("screen_off", false)) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		setContentView(R.layout.activity_incoming_calls);
		timeView = (TextView) findViewById(R.id.incoming_time);

		answerCallView = (AnswerCallView) findViewById(R.id.incoming_answer_call_view);
		answerCallView.setActivity(this);

		nameView = (TextView) findViewById(R.id.incoming_name);
		// Caller details come from what SelectLinkmanActivity saved, and fall back to the string
		// resources.
		nameView.setText(PrefsUtil.getString(this, "CALL_NAME",
				getResources().getString(R.string.item_name)));

		numberView = (TextView) findViewById(R.id.incoming_number);
		numberView.setText(PrefsUtil.getString(this, "CALL_NUMBER",
				getResources().getString(R.string.item_number)));

		declineButton = (ImageView) findViewById(R.id.incoming_decline);
		declineButton.setOnClickListener(new DeclineClickListener(this));

		Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		ringtonePlayer = new MediaPlayer();

		// A failure to set the source is only printed; the activity still goes on to play and
		// vibrate.
		try {
			ringtonePlayer.setDataSource(this, ringtoneUri);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		AudioManager aManager = (AudioManager) this.getSystemService(
				Context.AUDIO_SERVICE);
		// The ringtone plays on the alarm stream, and the player is set to loop and prepared only
		// when that stream's volume is non-zero.
		if (aManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			ringtonePlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			ringtonePlayer.setLooping(true);
			try {
				ringtonePlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ringtonePlayer.start();

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Wait 500 ms, vibrate 800, pause 500, vibrate 1300; repeat index 0 loops the pattern
		// until cancel is called.
		long[] pattern = {
				500, 800, 500, 1300
		};
		vibrator.vibrate(pattern, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (ringtonePlayer != null) {
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
		if (callTimer != null) {
			callTimer.cancel();
			callTimer = null;
		}
		// Pairs with AlarmReceiver's acquireWakeLock; when no lock is held, the helper does
		// nothing.
		WakeLockHelper.releaseWakeLock();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is ignored on the call screen
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the screen, for example with the home key or by switching away, ends the fake
		// call instead of leaving it ringing in the background.
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (ringtonePlayer != null) {
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
		finish();
	}
}
