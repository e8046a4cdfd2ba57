/*
 * Callback with the switch's new state after a user drag changes it; open is true for on.
 */
package com.brivalin.fakecall.view;

public interface SwitchListener {
	void onSwitchChanged(boolean open);
}
