/*
 * Tests the contact chooser opened from the main screen's caller row, against the in-memory
 * contacts provider. Before each test Ann, with number 555-0101, and Bob, with no number, are
 * inserted. The screen loads contacts on another thread, so open polls until two entries arrive.
 * Picking a contact, or going back after typing, must store the caller's name and number in
 * CALL_NAME and CALL_NUMBER.
 */
package com.brivalin.fakecall;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import com.android.providers.contacts.ContactsProvider;
import com.brivalin.fakecall.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectLinkmanActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void addContacts() {
		// The provider must be registered before the inserts below, which go through its
		// authority.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = context.getContentResolver();
		ContentValues ann = new ContentValues();
		ann.put(Contacts.DISPLAY_NAME, "Ann");
		Uri annUri = resolver.insert(Contacts.CONTENT_URI, ann);
		ContentValues bob = new ContentValues();
		bob.put(Contacts.DISPLAY_NAME, "Bob");
		resolver.insert(Contacts.CONTENT_URI, bob);
		ContentValues number = new ContentValues();
		// The id parsed from Ann's inserted URI ties the number row to her; Bob gets no number
		// row.
		number.put(Phone.CONTACT_ID, ContentUris.parseId(annUri));
		number.put(Phone.NUMBER, "555-0101");
		resolver.insert(Phone.CONTENT_URI, number);
	}

	/** Opens the chooser from the settings screen's caller row and waits for the contacts. */
	private ActivityController<SelectLinkmanActivity> open() throws InterruptedException {
		MainActivity main = MainActivityTest.startMain();
		main.findViewById(R.id.content_for_call).performClick();
		ActivityController<SelectLinkmanActivity> controller = Robolectric.buildActivity(
				SelectLinkmanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		SelectLinkmanActivity activity = controller.get();
		// The placeholder row stays until the loader thread hands the two contacts over.
		for (int i = 0; i < 500 && activity.linkmanList.size() < 2; i++) {
			// Up to 500 rounds of 10 ms real sleep and looper idling, about 5 s, let the loader
			// thread's posts run on the main looper.
			Thread.sleep(10);
			shadowOf(activity.getMainLooper()).idle();
		}
		return controller;
	}

	@Test
	public void listsContactsAndStoresATappedOne() throws InterruptedException {
		SelectLinkmanActivity activity = open().get();
		ListView list = activity.linkmanListView;
		assertEquals(2, list.getAdapter().getCount());
		Map bob = (Map) list.getAdapter().getItem(1);
		assertEquals("Bob", bob.get("item_name"));
		// Bob has no phone row, so his entry shows the item_number string in place of a number.
		assertEquals(context.getString(R.string.item_number), bob.get("item_number"));

		// Clicks position 0, which is Ann, with no view and id 0.
		list.performItemClick(null, 0, 0);
		assertEquals("Ann", activity.nameInput.getText().toString());
		assertEquals("555-0101", activity.numberInput.getText().toString());
		assertEquals("Ann", PrefsUtil.getString(context, "CALL_NAME", null));
		assertEquals("555-0101", PrefsUtil.getString(context, "CALL_NUMBER", null));
	}

	@Test
	public void backStoresTheTypedCaller() throws InterruptedException {
		ActivityController<SelectLinkmanActivity> controller = open();
		SelectLinkmanActivity activity = controller.get();
		activity.nameInput.setText("Carol");
		activity.numberInput.setText("555-0199");

		activity.findViewById(R.id.linkman_back).performClick();
		assertTrue(activity.isFinishing());
		// The stored values are checked only after pause, which the screen's finish leads to.
		controller.pause();
		assertEquals("Carol", PrefsUtil.getString(context, "CALL_NAME", null));
		assertEquals("555-0199", PrefsUtil.getString(context, "CALL_NUMBER", null));
	}
}
