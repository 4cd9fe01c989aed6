package com.cyrero.cpe.business.statistics;

public class UsageSettingsResult {
	public int BillingDay = 0;
	/** Plan and alert limit in bytes. */
	public long TotalValue = 0;
	public long LimitValue = 0;
	public int OverFlowState = 0;
	/** Time limit in minutes. */
	public long OverTime = 0;
	public int OverTimeState = 0;
	public String StartBillDate = new String();
	public String EndBillDate = new String();
}
