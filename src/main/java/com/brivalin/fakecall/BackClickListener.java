/*
 * Closes the contact selection screen on click; finishing the screen runs its onPause, which saves
 * the typed name and number.
 */
package com.brivalin.fakecall;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final SelectLinkmanActivity activity;

	BackClickListener(final SelectLinkmanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
