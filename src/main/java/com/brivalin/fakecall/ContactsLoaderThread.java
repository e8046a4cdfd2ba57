/*
 * Reads the device contacts off the main thread into activity.loadedLinkmen, one map per contact
 * with item_name and item_number, then signals loadHandler so the main thread swaps the list in.
 */
package com.brivalin.fakecall;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ContactsLoaderThread extends Thread {
	final SelectLinkmanActivity activity;

	ContactsLoaderThread(SelectLinkmanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A fresh list on each run; this thread fills it and LinkmanHandler empties it after
		// copying the entries.
		activity.loadedLinkmen = new ArrayList<Map<String, String>>();
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("item_name", cursor.getString(cursor.getColumnIndex(
					Contacts.DISPLAY_NAME)));


			String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			// A second query per contact fetches its phone rows; only the first number is kept,
			// and a contact without one gets the item_number string resource instead.
			Cursor cursor2 = resolver.query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + "=?",
					new String[] { id }, null);
			if (cursor2.moveToNext()) {
				item.put("item_number", cursor2.getString(cursor2.getColumnIndex(
						Phone.NUMBER)));
			} else {
				item.put("item_number", activity.getResources().getString(
						R.string.item_number));
			}
			cursor2.close();
			activity.loadedLinkmen.add(item);
		}
		cursor.close();

		// Sent only after the outer cursor is closed, so the handler sees the complete list.
		activity.loadHandler.sendEmptyMessage(1);
	}
}
