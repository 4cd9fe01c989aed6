package com.cyrero.cpe.business.sim;

import com.cyrero.cpe.business.BaseResult;

public class SimStatusResult extends BaseResult {
	public int SIMState = 0;

	@Override
	protected void clear() {
		SIMState = 0;
	}
}
