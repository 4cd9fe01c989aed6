/*
 * The data plan settings as the app holds them, copied from a UsageSettingsResult by setValue and
 * reset by clear; BusinessMannager compares the start bill date across replies to detect a new
 * billing month.
 */
package com.cyrero.cpe.business.model;

import com.cyrero.cpe.business.statistics.UsageSettingsResult;
import com.cyrero.cpe.common.ENUM;

public class UsageSettingModel extends BaseModel {
	public int m_nBillingDay = 0;
	/** Plan and alert limit in bytes. */
	public long m_lTotalValue = 0;
	public long m_lLimitValue = 0;
	public ENUM.OVER_FLOW_STATE m_overflowState = ENUM.OVER_FLOW_STATE.Disable;
	/** Time limit in minutes. */
	public long m_lOvertime = 0;
	public ENUM.OVER_TIME_STATE m_overtimeState = ENUM.OVER_TIME_STATE.Disable;
	/**
	 * Both bill dates are DataUti.DATE_FORMATE text, the inclusive bounds that
	 * GetBillingMonthTotalUsage compares against.
	 */
	public String m_strStartBillDate = new String();
	public String m_strEndBillDate = new String();

	@Override
	public void clear() {
		m_nBillingDay = 0;
		m_lTotalValue = 0;
		m_lLimitValue = 0;
		m_overflowState = ENUM.OVER_FLOW_STATE.Disable;
		m_lOvertime = 0;
		m_overtimeState = ENUM.OVER_TIME_STATE.Disable;
		m_strStartBillDate = "";
		m_strEndBillDate = "";
	}

	public void setValue(UsageSettingsResult result) {
		m_nBillingDay = result.BillingDay;
		m_lTotalValue = result.TotalValue;
		m_lLimitValue = result.LimitValue;
		// State numbers outside the enums read as Disable.
		m_overflowState = ENUM.OVER_FLOW_STATE.build(result.OverFlowState);
		m_lOvertime = result.OverTime;
		m_overtimeState = ENUM.OVER_TIME_STATE.build(result.OverTimeState);
		m_strStartBillDate = result.StartBillDate;
		m_strEndBillDate = result.EndBillDate;
	}
}
