/*
 * The Samba service's host name and access path, as the device sends them.
 */
package com.cyrero.cpe.business.service;

import com.cyrero.cpe.business.BaseResult;

public class SambaSettings extends BaseResult {
	public String HostName = new String();
	public String AccessPath = new String();

	@Override
	public void clear() {
		HostName = "";
		AccessPath = "";
	}
}
