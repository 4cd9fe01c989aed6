/*
 * Holds a single integer state, which clear resets to zero.
 */
package com.cyrero.cpe.business.sim;

import com.cyrero.cpe.business.BaseResult;

public class AutoEnterPinStateResult extends BaseResult {
	public int State = 0;

	@Override
	protected void clear() {
		this.State = 0;
	}

}
