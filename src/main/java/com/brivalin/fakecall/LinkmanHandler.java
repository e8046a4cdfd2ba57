/*
 * Moves the contacts that ContactsLoaderThread loaded into the list the adapter shows, running on
 * the main thread.
 */
package com.brivalin.fakecall;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class LinkmanHandler extends Handler {
	final SelectLinkmanActivity activity;

	LinkmanHandler(final SelectLinkmanActivity selectLinkmanActivity) {
		this.activity = selectLinkmanActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Clearing first removes the single placeholder row added in onCreate; editing linkmanList
		// in place keeps the adapter pointed at the same list.
		activity.linkmanList.clear();
		for (Map<String, String> map : activity.loadedLinkmen) {
			activity.linkmanList.add(map);
		}
		activity.loadedLinkmen.clear();
		activity.adapter.notifyDataSetChanged();
	}
}
