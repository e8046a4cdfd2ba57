/*
 * Main screen for arming a fake call. The shortcut, time-picker, toggle and switch listeners it
 * wires up share promptText, fakeCallSwitch and cancelFakeCall. They keep the START_FAKE_CALL flag
 * and CALL_TIME in preferences in step with the alarm. CALL_TIME holds the scheduled wall-clock
 * time in milliseconds, or -1 when no call is pending, and onResume and CallTimeReceiver turn it
 * into the prompt text.
 */
package com.brivalin.fakecall;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalin.fakecall.util.PrefsUtil;
import com.brivalin.fakecall.view.IPhoneSlipSwitch;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends BaseActivity {

	/**
	 * Package-private so the listener classes can update the prompt and the switch directly.
	 */
	TextView promptText;
	IPhoneSlipSwitch fakeCallSwitch;
	private TextView shortcutTime1;
	private TextView shortcutTime2;
	private TextView shortcutTime3;
	private RelativeLayout startFakeCallLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout timeLayout;

	TimePickerDialog.OnTimeSetListener timeSetListener;
	/**
	 * Created with the activity so it exists before onCreate registers it; onDestroy unregisters
	 * this same instance.
	 */
	BroadcastReceiver callTimeReceiver = new CallTimeReceiver(this);

	Dialog timePickerDialog = null;

	LinearLayout adContainer;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		adContainer = (LinearLayout) findViewById(R.id.AdViewLayout);
		adView = new AdView(this, AdSize.BANNER, "MAIN_AD_UNIT_ID");
		adContainer.addView(adView);
		adView.loadAd(new AdRequest());

		promptText = (TextView) findViewById(R.id.mian_prompt_text);
		shortcutTime1 = (TextView) findViewById(R.id.mian_shortcut_time_1);
		shortcutTime2 = (TextView) findViewById(R.id.mian_shortcut_time_2);
		shortcutTime3 = (TextView) findViewById(R.id.mian_shortcut_time_3);

		fakeCallSwitch = (IPhoneSlipSwitch) findViewById(R.id.start_fake_call_switch);
		startFakeCallLayout = (RelativeLayout) findViewById(R.id.start_fake_call);
		contentLayout = (RelativeLayout) findViewById(R.id.content_for_call);
		timeLayout = (RelativeLayout) findViewById(R.id.time_for_call);

		timeSetListener = new TimeSetListener(this);
		fakeCallSwitch.loadBitmaps();
		// The initial state comes from the stored flag, so the switch shows a call armed in an
		// earlier session.
		fakeCallSwitch.setCheckedSilently(PrefsUtil.getBoolean(this, "START_FAKE_CALL"));

		// Three fixed offsets from the moment of the tap: 30 seconds, 5 minutes and 30 minutes.
		shortcutTime1.setOnClickListener(new ThirtySecondsClickListener(this));
		shortcutTime2.setOnClickListener(new FiveMinutesClickListener(this));
		shortcutTime3.setOnClickListener(new HalfHourClickListener(this));
		startFakeCallLayout.setOnClickListener(new FakeCallToggleListener(this));
		fakeCallSwitch.setOnChangedListener(new SlipSwitchListener(this));
		contentLayout.setOnClickListener(new ContentClickListener(this));
		timeLayout.setOnClickListener(new TimeClickListener(this));

		// Only the DATE_UPDATE action reaches callTimeReceiver, and only while this activity
		// exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("DATE_UPDATE");
		registerReceiver(callTimeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(callTimeReceiver);
	}

	/**
	 * Disarms completely: clears CALL_TIME and the flag, cancels the alarm and empties the prompt.
	 * Callers that re-arm must set the flag to true again afterwards.
	 */
	final void cancelFakeCall() {
		PrefsUtil.putLong(this, "CALL_TIME", -1);
		PrefsUtil.putBoolean(this, "START_FAKE_CALL", false);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent demo = new Intent("android.alarm.demo.action");
		// A PendingIntent with the same action and request code 800 matches the one the scheduling
		// listeners set, which am.cancel needs in order to find it.
		PendingIntent pi = PendingIntent.getBroadcast(this, 800, demo, 0);
		am.cancel(pi);
		promptText.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the time again whenever the screen returns, so a call that AlarmReceiver has
		// already fired, which reset the time to -1, leaves the prompt empty.
		long time = PrefsUtil.getLong(this, "CALL_TIME");
		if (-1 != time) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			promptText.setText(String.format(getResources().getString(R.string.prompt_text),
					sdf.format(calendar.getTime())));
		} else {
			promptText.setText("");
		}
	}
}
