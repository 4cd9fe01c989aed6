/*
 * The external storage devices the device reports; clear empties the list in place.
 */
package com.cyrero.cpe.business.system;

import com.cyrero.cpe.business.BaseResult;

import java.util.ArrayList;

public class StorageList extends BaseResult {
	public ArrayList<StorageItem> DeviceList = new ArrayList<StorageItem>();

	@Override
	public void clear() {
		DeviceList.clear();
	}
}
