/*
 * The device's per-day usage list, parsed from a usage history reply.
 */
package com.cyrero.cpe.business.statistics;

import java.util.ArrayList;

public class UsageHistoryResult {
	public ArrayList<UsageHistoryItem> UsageHistoryList = new ArrayList<UsageHistoryItem>();
}
