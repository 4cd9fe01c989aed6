/*
 * One Wi-Fi access point the MM100 reports, with its raw numbers and strings as sent.
 */
package com.cyrero.cpe.business.wlan;

public class MM100AccessPoint {
	public int Id = 0;
	public String Ssid = new String();
	public int SecurityMode = 0;
	public int SignalStrength = 0;
	public String Channel = new String();
	public String encrypt = new String();
	public String tkip_aes = new String();
}
