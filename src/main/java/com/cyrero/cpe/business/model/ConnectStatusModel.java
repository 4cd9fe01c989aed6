/*
 * The WAN link's status as the app holds it, decoded from a ConnectStatusResult.
 */
package com.cyrero.cpe.business.model;

import com.cyrero.cpe.business.wan.ConnectStatusResult;
import com.cyrero.cpe.common.ENUM;

public class ConnectStatusModel extends BaseModel {
	public ENUM.ConnectionStatus m_connectionStatus = ENUM.ConnectionStatus.Disconnected;
	/** Seconds since the data link came up. */
	public long m_lConnectionTime = 0;

	@Override
	public void clear() {
		m_connectionStatus = ENUM.ConnectionStatus.Disconnected;
		m_lConnectionTime = 0;
	}

	public void setValue(ConnectStatusResult result) {
		// Numbers outside the enum read as Disconnected, the value clear sets.
		m_connectionStatus = ENUM.ConnectionStatus.build(result.ConnectionStatus);
		m_lConnectionTime = result.ConnectionTime;
	}
}
