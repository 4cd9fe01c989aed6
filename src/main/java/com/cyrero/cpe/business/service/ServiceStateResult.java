/*
 * Holds a service type and a state; clear resets only State and leaves ServiceType unchanged.
 */
package com.cyrero.cpe.business.service;

import com.cyrero.cpe.business.BaseResult;

public class ServiceStateResult extends BaseResult {
	public int ServiceType = 0;
	public int State = 0;

	@Override
	public void clear() {
		this.State = 0;
	}

}
