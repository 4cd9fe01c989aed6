package com.cyrero.cpe.business.wlan;

import com.cyrero.cpe.business.BaseResult;

public class MM100RemoteAPResult extends BaseResult {
	public int ConnectionStatus = 0;
	public String channel = new String();
	public String encrypt = new String();
	public String password = new String();
	public String remoteAP = new String();

	@Override
	protected void clear() {
		ConnectionStatus = 0;
		channel = "";
		encrypt = "";
		password = "";
		remoteAP = "";
	}
}
