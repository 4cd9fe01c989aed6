/*
 * Network info as the device sends it, before ENUM decoding.
 */
package com.cyrero.cpe.business.network;

public class NetworkInfoResult {
	public String NetworkName = new String();
	public int NetworkType = 0;
	public int SignalStrength = 0;
	public boolean Roaming = false;
}
