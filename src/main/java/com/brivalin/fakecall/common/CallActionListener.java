package com.brivalin.fakecall.common;

/**
 * SlideHandleView calls this when the handle is released past the answer or decline threshold.
 */
public interface CallActionListener {

	public abstract void onAnswer();

	public abstract void onDecline();

}
