/*
 * Callbacks a slide control fires when the user drags it far enough to answer or decline.
 */
package com.brivalin.fakecall.common;

public interface CallActionListener {

	void onAnswer();

	void onDecline();

}
