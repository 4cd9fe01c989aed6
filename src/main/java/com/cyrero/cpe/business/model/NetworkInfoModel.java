/*
 * The mobile network's name, radio type, signal level and roaming flag, decoded from a
 * NetworkInfoResult and reset by clear.
 */
package com.cyrero.cpe.business.model;

import com.cyrero.cpe.business.network.NetworkInfoResult;
import com.cyrero.cpe.common.ENUM;

public class NetworkInfoModel extends BaseModel {
	public String m_strNetworkName = new String();
	public ENUM.NetworkType m_NetworkType = ENUM.NetworkType.UNKNOWN;
	public ENUM.SignalStrength m_signalStrength = ENUM.SignalStrength.Level_0;
	public boolean m_bRoaming = false;

	@Override
	public void clear() {
		m_strNetworkName = "";
		m_NetworkType = ENUM.NetworkType.UNKNOWN;
		m_signalStrength = ENUM.SignalStrength.Level_0;
		m_bRoaming = false;
	}

	public void setValue(NetworkInfoResult result) {
		m_strNetworkName = result.NetworkName;
		// Out-of-range numbers become UNKNOWN and Level_0, the same values clear sets.
		m_NetworkType = ENUM.NetworkType.build(result.NetworkType);
		m_signalStrength = ENUM.SignalStrength.build(result.SignalStrength);
		m_bRoaming = result.Roaming;
	}
}
