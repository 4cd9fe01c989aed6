/*
 * A call-log entry as the app holds it, filled from a device CallLog by setValue and reset by
 * clear; clone copies one entry into another.
 */
package com.cyrero.cpe.business.model;

import com.cyrero.cpe.business.calllog.CallLog;

import java.util.Date;

public class CallLogModel extends BaseModel {
	public int m_Id = 0;
	public String m_TelNumber = new String();
	public String m_TelName = new String();
	/**
	 * Epoch zero marks no time.
	 */
	public Date m_Time = new Date(0);
	/** Seconds. */
	public long m_DurationTime = 0;
	/** 1 received, 2 outgoing, anything else missed. */
	public int m_Type = 0;

	/**
	 * Copies every field from src; a null src leaves this model unchanged.
	 */
	public void clone(CallLogModel src) {
		if (src != null) {
			m_Id = src.m_Id;
			m_TelNumber = src.m_TelNumber;
			m_TelName = src.m_TelName;
			// The Date object is shared with src, not copied.
			m_Time = src.m_Time;
			m_DurationTime = src.m_DurationTime;
			m_Type = src.m_Type;
		}
	}

	@Override
	public void clear() {
		m_Id = 0;
		m_TelNumber = "";
		m_TelName = "";
		m_Time = new Date(0);
		m_DurationTime = 0;
		m_Type = 0;
	}

	public void setValue(CallLog result) {
		m_Id = result.Id;
		m_TelNumber = result.TelNumber;
		m_TelName = result.TelName;
		// Time is read as milliseconds since the epoch.
		m_Time = new Date(result.Time);
		m_DurationTime = result.DurationTime;
		m_Type = result.Type;
	}
}
