/*
 * The WLAN settings as the device sends them; the getters in BusinessMannager decode the numbers.
 */
package com.cyrero.cpe.business.wlan;

import com.cyrero.cpe.business.BaseResult;

public class WlanSettingsResult extends BaseResult {
	public String Ssid = new String();
	public int SecurityMode = 0;
	public String Password = new String();
	public int WEPEncryption = 0;
	public int WPAEncryption = 0;
	public int WMode = 0;

	@Override
	public void clear() {
		Ssid = "";
		SecurityMode = 0;
		Password = "";
		WEPEncryption = 0;
		WPAEncryption = 0;
		// Zeros decode to the first value of each enum, such as Disable.
		WMode = 0;
	}
}
