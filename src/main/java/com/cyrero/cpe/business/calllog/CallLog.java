/*
 * Public mutable fields start as zero or empty strings and hold one record's number, name, time,
 * duration and type.
 */
package com.cyrero.cpe.business.calllog;

public class CallLog{
	public int Id = 0;
	public String TelNumber = new String();
	public String TelName = new String();
	public long Time = 0;
	public long DurationTime = 0;
	public int Type = 0;

}
