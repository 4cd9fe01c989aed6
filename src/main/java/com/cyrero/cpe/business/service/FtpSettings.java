/*
 * The FTP service's settings as the device sends them.
 */
package com.cyrero.cpe.business.service;

import com.cyrero.cpe.business.BaseResult;

public class FtpSettings extends BaseResult {
	public String AccessPath = new String();

	@Override
	public void clear() {
		AccessPath = "";
	}
}
