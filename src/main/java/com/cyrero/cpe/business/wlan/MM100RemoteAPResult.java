/*
 * The MM100's remote access point state as the device sends it.
 */
package com.cyrero.cpe.business.wlan;

public class MM100RemoteAPResult {
	public int ConnectionStatus = 0;
	public String channel = new String();
	public String encrypt = new String();
	public String password = new String();
	public String remoteAP = new String();
}
