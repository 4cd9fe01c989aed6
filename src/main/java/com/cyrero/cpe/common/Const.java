package com.cyrero.cpe.common;

public class Const {
	/** The device's date pattern; the same as DataUti.DATE_FORMATE. */
	public static final String DATE_FORMATE = DataUti.DATE_FORMATE;
	public static final String DATE_CALL_LOG_FORMATE = "EEEE, MMMM d, yyyy";
	public static final String DATE_CALL_LOG_TIME_FORMATE = "HH:mm";
}
