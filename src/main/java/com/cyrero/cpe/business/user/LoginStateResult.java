package com.cyrero.cpe.business.user;

import com.cyrero.cpe.business.BaseResult;

public class LoginStateResult extends BaseResult {
	/** ENUM.UserLoginStatus as seen by this app. */
	public int LoginStatus = 0;
	/** 1 when the device asks for the admin password, and while that is not known. */
	public int LoginSwitch = 1;

	@Override
	public void clear() {
		LoginStatus = 0;
		LoginSwitch = 1;
	}
}
