package com.cyrero.cpe.business;

/**
 * Whether the device answers. BusinessMannager sets it from each reply and broadcasts
 * MessageUti.CPE_WIFI_CONNECT_CHANGE when it changes.
 */
public class DataConnectManager {
	private static DataConnectManager m_instance = new DataConnectManager();
	private boolean m_bCPEWifiConnected = false;

	public static DataConnectManager getInstance() {
		return m_instance;
	}

	public boolean getCPEWifiConnected() {
		return m_bCPEWifiConnected;
	}

	void setCPEWifiConnected(boolean bConnected) {
		m_bCPEWifiConnected = bConnected;
	}
}
