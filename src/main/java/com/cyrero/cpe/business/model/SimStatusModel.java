/*
 * The SIM card's state as the app holds it.
 */
package com.cyrero.cpe.business.model;

import com.cyrero.cpe.business.sim.SimStatusResult;
import com.cyrero.cpe.common.ENUM;

public class SimStatusModel extends BaseModel {
	public ENUM.SIMState m_SIMState = ENUM.SIMState.Unknown;

	@Override
	public void clear() {
		m_SIMState = ENUM.SIMState.Unknown;
	}

	public void setValue(SimStatusResult result) {
		// A number outside the enum reads as Unknown, the same as clear.
		m_SIMState = ENUM.SIMState.build(result.SIMState);
	}
}
