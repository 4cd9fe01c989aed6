package com.cyrero.cpe.common;

public class DataUti {
	/** The device's date pattern for bill dates and usage history days. */
	public static final String DATE_FORMATE = "yyyy-MM-dd";
}
