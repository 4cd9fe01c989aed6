/*
 * Holds remote access point settings and connection status. The fields are filled from another
 * model by clone or from an MM100RemoteAPResult by setValue, and clear resets them.
 */
package com.cyrero.cpe.business.model;

import com.cyrero.cpe.business.wlan.MM100RemoteAPResult;
import com.cyrero.cpe.common.ENUM;

public class MM100RemoteAPModel {
	public ENUM.WIFIConnectStatus m_wifiConnectedStatus = ENUM.WIFIConnectStatus.Disconnected;
	public String m_strChannel = new String();
	public String m_strEncrypt = new String();
	public String m_strPassword = new String();
	public String m_strRemoteAP = new String();

	/**
	 * Copies the field references from src; a null src leaves this model unchanged.
	 */
	public void clone(MM100RemoteAPModel src) {
		if (src != null) {
			m_wifiConnectedStatus = src.m_wifiConnectedStatus;
			m_strChannel = src.m_strChannel;
			m_strEncrypt = src.m_strEncrypt;
			m_strPassword = src.m_strPassword;
			m_strRemoteAP = src.m_strRemoteAP;
		}
	}

	/**
	 * Restores the same defaults the fields start with.
	 */
	public void clear() {
		m_wifiConnectedStatus = ENUM.WIFIConnectStatus.Disconnected;
		m_strChannel = "";
		m_strEncrypt = "";
		m_strPassword = "";
		m_strRemoteAP = "";
	}

	/**
	 * The raw ConnectionStatus is converted through ENUM.WIFIConnectStatus.build, and result must
	 * not be null.
	 */
	public void setValue(MM100RemoteAPResult result) {
		m_wifiConnectedStatus = ENUM.WIFIConnectStatus.build(result.ConnectionStatus);
		m_strChannel = result.channel;
		m_strEncrypt = result.encrypt;
		m_strPassword = result.password;
		m_strRemoteAP = result.remoteAP;
	}
}
