/*
 * setValue copies the date and download and upload byte counts from a UsageHistoryItem into these
 * fields, and its argument must not be null.
 */
package com.cyrero.cpe.business.model;

import com.cyrero.cpe.business.statistics.UsageHistoryItem;

public class UsageHistoryItemModel {
	public String m_strDate = new String();
	public long m_lDownloadBytes = 0;
	public long m_lUploadBytes = 0;

	public void setValue(UsageHistoryItem result) {
		m_strDate = result.Date;
		m_lDownloadBytes = result.DownloadBytes;
		m_lUploadBytes = result.UploadBytes;
	}

}
