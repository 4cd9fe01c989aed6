/*
 * Callback that receives a wheel and the index of a clicked item.
 */
package com.cyrero.cpe.ui.datepicker;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
