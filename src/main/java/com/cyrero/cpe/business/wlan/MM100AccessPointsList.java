/*
 * The access points the MM100 reports; clear empties the list in place.
 */
package com.cyrero.cpe.business.wlan;

import com.cyrero.cpe.business.BaseResult;

import java.util.ArrayList;

public class MM100AccessPointsList extends BaseResult {
	public ArrayList<MM100AccessPoint> AccessPointsList = new ArrayList<MM100AccessPoint>();

	@Override
	public void clear() {
		AccessPointsList.clear();
	}
}
