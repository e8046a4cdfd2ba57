/*
 * Flips the stored START_FAKE_CALL flag when the switch row is tapped, mirrors the new value on
 * the switch, and starts or stops ShakeService to match.
 */
package com.brivalin.fakecall;

import android.content.Intent;
import android.view.View;

import com.brivalin.fakecall.util.PrefsUtil;

final class FakeCallToggleListener implements View.OnClickListener {
	final MainActivity activity;

	FakeCallToggleListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PrefsUtil.putBoolean(activity, "START_FAKE_CALL",
				!PrefsUtil.getBoolean(activity, "START_FAKE_CALL"));
		activity.fakeCallSwitch.setChecked(PrefsUtil.getBoolean(activity, "START_FAKE_CALL"));
		if (PrefsUtil.getBoolean(activity, "START_FAKE_CALL")) {
			activity.startService(new Intent(activity, ShakeService.class));
		} else {
			// cancelFakeCall also drops any scheduled alarm; it runs before stopService, so the
			// flag is already false and ShakeService's onDestroy does not start the service again.
			activity.cancelFakeCall();
			activity.stopService(new Intent(activity, ShakeService.class));
		}
	}
}
