package com.cyrero.cpe.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The app's own settings, kept in SharedPreferences: the usage notification switch, the default
 * local folder and the device's address (host[:port]).
 */
public class CPEConfig {
	private static final String PREFERENCES = "cpe_config";
	private static final String NOTIFICATION_SWITCH = "notification_switch";
	private static final String DEFAULT_DIR = "default_dir";
	private static final String DEVICE_ADDRESS = "device_address";
	/** The router's usual address on its own Wi-Fi. */
	private static final String DEFAULT_DEVICE_ADDRESS = "192.168.1.1";

	private static CPEConfig m_instance = null;
	private SharedPreferences m_preferences;

	private CPEConfig(Context context) {
		m_preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Binds the settings to the application; called as each activity is created. */
	public static void init(Context context) {
		m_instance = new CPEConfig(context.getApplicationContext());
	}

	public static CPEConfig getInstance() {
		return m_instance;
	}

	public boolean getNotificationSwitch() {
		return m_preferences.getBoolean(NOTIFICATION_SWITCH, true);
	}

	public void setNotificationSwitch(boolean bOn) {
		m_preferences.edit().putBoolean(NOTIFICATION_SWITCH, bOn).apply();
	}

	public String getDefaultDir() {
		return m_preferences.getString(DEFAULT_DIR, Environment.getExternalStorageDirectory().getPath());
	}

	public void setDefaultDir(String strDir) {
		m_preferences.edit().putString(DEFAULT_DIR, strDir).apply();
	}

	public String getDeviceAddress() {
		return m_preferences.getString(DEVICE_ADDRESS, DEFAULT_DEVICE_ADDRESS);
	}

	public void setDeviceAddress(String strAddress) {
		m_preferences.edit().putString(DEVICE_ADDRESS, strAddress).apply();
	}
}
