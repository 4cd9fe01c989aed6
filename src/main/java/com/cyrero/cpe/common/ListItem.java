/*
 * Plain row records for lists; MM100WifiLstItem holds one access point's fields, starting from
 * zero, Disable and empty strings.
 */
package com.cyrero.cpe.common;

public class ListItem {

	/** One access point row of the MM100 Wi-Fi list. */
	public static class MM100WifiLstItem {
		public int id = 0;
		public ENUM.SecurityMode securityMode = ENUM.SecurityMode.Disable;
		public int signalStrength = 0;
		public String ssid = new String();
		public String channel = new String();
		public String tkip_aes = new String();
		public String encrypt = new String();

		/**
		 * Copies all seven fields from src; the Strings and the enum value are shared by
		 * reference.
		 */
		public void clone(MM100WifiLstItem src) {
			id = src.id;
			securityMode = src.securityMode;
			signalStrength = src.signalStrength;
			ssid = src.ssid;
			channel = src.channel;
			tkip_aes = src.tkip_aes;
			encrypt = src.encrypt;
		}
	}
}
