/*
 * The SIM state number the device sends, decoded by ENUM.SIMState.build.
 */
package com.cyrero.cpe.business.sim;

public class SimStatusResult {
	public int SIMState = 0;
}
