package com.cyrero.cpe.business.network;

import com.cyrero.cpe.business.BaseResult;

public class NetworkInfoResult extends BaseResult {
	public String NetworkName = new String();
	public int NetworkType = 0;
	public int SignalStrength = 0;
	public boolean Roaming = false;

	@Override
	protected void clear() {
		NetworkName = "";
		NetworkType = 0;
		SignalStrength = 0;
		Roaming = false;
	}
}
