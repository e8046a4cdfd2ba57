/*
 * Lets the user pick the fake caller. onCreate fills the name and number inputs from preferences,
 * shows a one-row placeholder list and starts ContactsLoaderThread. LinkmanHandler later replaces
 * that list with the loaded contacts. Tapping a row copies it into the inputs, and onPause saves
 * whatever the inputs hold at that moment.
 */
package com.brivalin.fakecall;

import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivalin.fakecall.util.PrefsUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectLinkmanActivity extends BaseActivity {

	ListView linkmanListView;

	/**
	 * Created on the main thread along with the activity, so the loader thread's message is
	 * handled there.
	 */
	Handler loadHandler = new LinkmanHandler(this);

	EditText nameInput;
	EditText numberInput;
	/**
	 * Backs the adapter and is changed only on the main thread; loadedLinkmen is the background
	 * thread's staging list.
	 */
	ArrayList<Map<String, String>> linkmanList;
	ArrayList<Map<String, String>> loadedLinkmen;

	BaseAdapter adapter;

	LinearLayout adContainer;
	AdView adView;

	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_linkman);

		adContainer = (LinearLayout) findViewById(R.id.AdViewLayout);
		adView = new AdView(this, AdSize.BANNER, "LINKMAN_AD_UNIT_ID");
		adContainer.addView(adView);
		adView.loadAd(new AdRequest());

		backButton = (ImageButton) findViewById(R.id.linkman_back);

		linkmanListView = (ListView) findViewById(R.id.list_linkman);

		nameInput = (EditText) findViewById(R.id.call_name_input);
		numberInput = (EditText) findViewById(R.id.call_number_input);
		nameInput.setText(PrefsUtil.getString(this, "CALL_NAME",
				getResources().getString(R.string.item_name)));
		numberInput.setText(PrefsUtil.getString(this, "CALL_NUMBER",
				getResources().getString(R.string.item_number)));

		// Placeholder row shown until the contacts load; LinkmanHandler clears it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("item_name", getResources().getString(R.string.item_name));
		map.put("item_number", getResources().getString(R.string.item_number));
		linkmanList = new ArrayList<Map<String, String>>();
		linkmanList.add(map);

		// Each key fills the view id at the same index: item_name goes to R.id.item_name and
		// item_number to R.id.item_number.
		String[] from = {
				"item_name", "item_number"
		};
		int[] to = {
				R.id.item_name, R.id.item_number
		};
		adapter = new SimpleAdapter(this, linkmanList, R.layout.linkman_item, from, to);
		linkmanListView.setAdapter(adapter);

		// Started after the adapter exists, so the handler's notifyDataSetChanged always has an
		// adapter to refresh.
		Thread thread = new ContactsLoaderThread(this);
		thread.start();

		backButton.setOnClickListener(new BackClickListener(this));
		linkmanListView.setOnItemClickListener(new LinkmanItemClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stores the inputs, so a typed name and number become the caller.
		PrefsUtil.putString(this, "CALL_NAME", nameInput.getText().toString());
		PrefsUtil.putString(this, "CALL_NUMBER", numberInput.getText().toString());
	}
}
