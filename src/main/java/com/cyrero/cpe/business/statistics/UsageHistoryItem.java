package com.cyrero.cpe.business.statistics;

/**
 * One day of usage; Date follows DataUti.DATE_FORMATE.
 */
public class UsageHistoryItem {
	public String Date = new String();
	public long DownloadBytes = 0;
	public long UploadBytes = 0;
}
