package com.cyrero.cpe.common;

/**
 * Actions the screens send to the business layer and listen to. Each *_REQUSET action names the
 * device method after the app's prefix; its reply is broadcast under the same action with
 * RESPONSE_RESULT and RESPONSE_ERROR_CODE. The CPE_* actions are the app's own events.
 */
public class MessageUti {
	public static final String PREFIX = "com.cyrero.cpe.";

	/** int extra: 0 when the device answered, non-zero when it did not. */
	public static final String RESPONSE_RESULT = "response_result";
	/** String extra: the error the device reported, "" when none; never null. */
	public static final String RESPONSE_ERROR_CODE = "response_error_code";

	public static final String NETWORK_GET_NETWORK_INFO_ROLL_REQUSET = PREFIX + "GetNetworkInfo";
	public static final String SIM_GET_SIM_STATUS_ROLL_REQUSET = PREFIX + "GetSimStatus";
	public static final String WAN_GET_CONNECT_STATUS_ROLL_REQUSET = PREFIX + "GetConnectionState";
	public static final String WAN_CONNECT_REQUSET = PREFIX + "Connect";
	public static final String WAN_DISCONNECT_REQUSET = PREFIX + "Disconnect";

	public static final String STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET = PREFIX + "GetUsageSettings";
	public static final String STATISTICS_SET_BILLING_DAY_REQUSET = PREFIX + "SetBillingDay";
	public static final String STATISTICS_SET_TOTAL_VALUE_REQUSET = PREFIX + "SetTotalValue";
	public static final String STATISTICS_SET_LIMIT_VALUE_REQUSET = PREFIX + "SetLimitValue";
	public static final String STATISTICS_SET_DISCONNECT_OVER_TIME_REQUSET = PREFIX + "SetOverTime";
	public static final String STATISTICS_SET_DISCONNECT_OVER_TIME_STATUS_REQUSET = PREFIX + "SetOverTimeState";
	public static final String STATISTICS_SET_DISCONNECT_OVER_FLOW_STATUS_REQUSET = PREFIX + "SetOverFlowState";
	public static final String STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET = PREFIX + "GetUsageHistory";
	public static final String STATISTICS_CLEAR_ALL_RECORDS_REQUSET = PREFIX + "ClearAllRecords";

	public static final String CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET = PREFIX + "GetCallLogList";
	public static final String CALLLOG_DELETE_CALLLOG_REQUSET = PREFIX + "DeleteCallLog";

	public static final String WLAN_GET_WLAN_SETTING_REQUSET = PREFIX + "GetWlanSettings";
	public static final String WLAN_SET_WLAN_SETTING_REQUSET = PREFIX + "SetWlanSettings";
	public static final String WLAN_GET_NUMBER_OF_HOST_ROLL_REQUSET = PREFIX + "GetNumberOfHost";
	public static final String WLAN_GET_MM100_ACCESS_POINTS_LIST_REQUSET = PREFIX + "GetAccessPoints";
	public static final String WLAN_GET_MM100_REMOTE_AP_REQUSET = PREFIX + "GetRemoteAP";
	public static final String WLAN_SELECT_MM100_ACCESS_POINT_REQUSET = PREFIX + "SelectAccessPoint";
	public static final String WLAN_DISSCONNECT_MM100_CLIENT_POINT_REQUSET = PREFIX + "DisconnectAccessPoint";

	public static final String SYSTEM_GET_SYSTEM_INFO_REQUSET = PREFIX + "GetSystemInfo";
	public static final String SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET = PREFIX + "GetExternalStorageDevice";

	public static final String SERVICE_GET_SERVICE_STATE_REQUSET = PREFIX + "GetServiceState";
	public static final String SERVICE_SET_SERVICE_STATE_REQUSET = PREFIX + "SetServiceState";
	public static final String SERVICE_GET_DLNA_SETTING_REQUSET = PREFIX + "GetDlnaSettings";
	public static final String SERVICE_GET_SAMBA_SETTING_REQUSET = PREFIX + "GetSambaSettings";
	public static final String SERVICE_GET_FTP_SETTING_REQUSET = PREFIX + "GetFtpSettings";

	public static final String USER_LOGIN_REQUSET = PREFIX + "Login";
	public static final String USER_GET_LOGIN_STATE_ROLL_REQUSET = PREFIX + "GetLoginState";

	/** Sent when the device starts or stops answering. */
	public static final String CPE_WIFI_CONNECT_CHANGE = PREFIX + "CPE_WIFI_CONNECT_CHANGE";
	/** Sent when the device's start bill date changes. */
	public static final String CPE_CHANGED_BILLING_MONTH = PREFIX + "CPE_CHANGED_BILLING_MONTH";
	/** Sent as each fetch of the MM100 access point list starts. */
	public static final String CPE_GET_MM100_ACCESS_POINTS_LIST_START = PREFIX + "CPE_GET_MM100_ACCESS_POINTS_LIST_START";
}
