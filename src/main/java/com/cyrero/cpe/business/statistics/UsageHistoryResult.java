package com.cyrero.cpe.business.statistics;

import com.cyrero.cpe.business.BaseResult;

import java.util.ArrayList;

public class UsageHistoryResult extends BaseResult {
	public ArrayList<UsageHistoryItem> UsageHistoryList = new ArrayList<UsageHistoryItem>();

	@Override
	protected void clear() {
		UsageHistoryList.clear();
	}
}
