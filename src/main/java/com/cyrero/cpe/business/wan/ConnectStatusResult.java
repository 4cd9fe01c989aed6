package com.cyrero.cpe.business.wan;

public class ConnectStatusResult {
	public int ConnectionStatus = 0;
	/** Seconds since the data link came up. */
	public long ConnectionTime = 0;
}
