/*
 * Wraps a list of CallLog records; clear empties the existing list in place, so any outside
 * reference to CallLogList sees it empty.
 */
package com.cyrero.cpe.business.calllog;

import com.cyrero.cpe.business.BaseResult;

import java.util.ArrayList;

public class CallLogListResult extends BaseResult {

	public ArrayList<CallLog> CallLogList = new ArrayList<CallLog>();

	@Override
	public void clear() {
		CallLogList.clear();
	}

}
