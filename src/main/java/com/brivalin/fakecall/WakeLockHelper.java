package com.brivalin.fakecall;

import android.content.Context;
import android.os.PowerManager;

final class WakeLockHelper {

	private static PowerManager.WakeLock wakeLock;

	static void acquireWakeLock(Context context) {
		// The lock is acquired at most once until the call screen releases it; later calls keep the
		// lock already held.
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "AlarmClock");
			wakeLock.acquire();
		}
	}

	static void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
