/*
 * Callback pair that marks the start and the end of a wheel's scrolling.
 */
package com.cyrero.cpe.ui.datepicker;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
