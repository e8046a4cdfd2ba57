/*
 * Copies a tapped contact into the name and number inputs and saves it at once as the caller shown
 * on the fake call.
 */
package com.brivalin.fakecall;

import android.view.View;
import android.widget.AdapterView;

import com.brivalin.fakecall.util.PrefsUtil;

import java.util.Map;

final class LinkmanItemClickListener implements AdapterView.OnItemClickListener {
	final SelectLinkmanActivity activity;

	LinkmanItemClickListener(SelectLinkmanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes linkmanList directly because that list backs the adapter, so the row
		// and its map stay in step.
		Map<String, String> map = activity.linkmanList.get(position);
		activity.nameInput.setText(map.get("item_name"));
		activity.numberInput.setText(map.get("item_number"));

		PrefsUtil.putString(activity, "CALL_NAME",
				map.get("item_name"));
		PrefsUtil.putString(activity, "CALL_NUMBER",
				map.get("item_number"));
	}
}
