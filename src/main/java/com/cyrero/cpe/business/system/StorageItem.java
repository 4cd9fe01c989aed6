package com.cyrero.cpe.business.system;

/**
 * One external storage device plugged into the device; sizes in bytes.
 */
public class StorageItem {
	public String DeviceName = new String();
	public long TotalSize = 0;
	public long FreeSize = 0;
}
