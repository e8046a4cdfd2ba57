/*
 * Applies a change of the slip switch: it stores the new flag, then either starts ShakeService or
 * disarms the call and stops the service.
 */
package com.brivalin.fakecall;

import android.content.Intent;

import com.brivalin.fakecall.util.PrefsUtil;
import com.brivalin.fakecall.view.SwitchListener;

final class SlipSwitchListener implements SwitchListener {
	final MainActivity activity;

	SlipSwitchListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onSwitchChanged(boolean isSwitch) {
		PrefsUtil.putBoolean(activity, "START_FAKE_CALL", isSwitch);
		// The flag is already false before stopService, so ShakeService.onDestroy does not restart
		// itself.
		if (!PrefsUtil.getBoolean(activity, "START_FAKE_CALL")) {
			activity.cancelFakeCall();
			activity.stopService(new Intent(activity, ShakeService.class));
		} else {
			activity.startService(new Intent(activity, ShakeService.class));
		}
	}
}
