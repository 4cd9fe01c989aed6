/*
 * Version and IMEI strings from the device, read-only to the app.
 */
package com.cyrero.cpe.business.system;

import com.cyrero.cpe.business.BaseResult;

public class SystemInfo extends BaseResult {
	/**
	 * Gson fills these private fields directly, without setters.
	 */
	private String SwVersion = new String();
	private String HwVersion = new String();
	private String IMEI = new String();

	public String getSwVersion() {
		return SwVersion;
	}

	public String getHwVersion() {
		return HwVersion;
	}

	public String getIMEI() {
		return IMEI;
	}

	@Override
	public void clear() {
		SwVersion = "";
		HwVersion = "";
		IMEI = "";
	}
}
