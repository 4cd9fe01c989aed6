/*
 * The DLNA service's settings as the device sends them.
 */
package com.cyrero.cpe.business.service;

import com.cyrero.cpe.business.BaseResult;

public class DlnaSettings extends BaseResult {
	public String FriendlyName = new String();

	@Override
	public void clear() {
		FriendlyName = "";
	}
}
