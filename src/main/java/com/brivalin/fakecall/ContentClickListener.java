/*
 * Opens SelectLinkmanActivity from the main screen so the caller name and number can be picked or
 * typed.
 */
package com.brivalin.fakecall;

import android.content.Intent;
import android.view.View;

final class ContentClickListener implements View.OnClickListener {
	final MainActivity activity;

	ContentClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, SelectLinkmanActivity.class));
	}
}
