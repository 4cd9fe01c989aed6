package com.cyrero.cpe.business.wan;

import com.cyrero.cpe.business.BaseResult;

public class ConnectStatusResult extends BaseResult {
	public int ConnectionStatus = 0;
	/** Seconds since the data link came up. */
	public long ConnectionTime = 0;

	@Override
	protected void clear() {
		ConnectionStatus = 0;
		ConnectionTime = 0;
	}
}
