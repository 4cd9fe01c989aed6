/*
 * Keeps one shared instance that init creates and later rebinds to the application context. start
 * and stop count the screens that want polling. While any do, a round of status requests runs on
 * one background thread, and one-off requests from sendRequestMessage and requestAPInfo queue on
 * that same thread, so the device gets one request at a time. Each reply goes to the main thread.
 * There onReply updates the DataConnectManager flag, clears every model when the device stops
 * answering, stores any result through storeResult and then broadcasts the action. The getters
 * hand out the stored objects themselves, so callers read them after those broadcasts.
 */
package com.cyrero.cpe.business;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyrero.cpe.business.calllog.CallLog;
import com.cyrero.cpe.business.calllog.CallLogListResult;
import com.cyrero.cpe.business.model.CallLogModel;
import com.cyrero.cpe.business.model.ConnectStatusModel;
import com.cyrero.cpe.business.model.MM100RemoteAPModel;
import com.cyrero.cpe.business.model.NetworkInfoModel;
import com.cyrero.cpe.business.model.SimStatusModel;
import com.cyrero.cpe.business.model.UsageHistoryItemModel;
import com.cyrero.cpe.business.model.UsageSettingModel;
import com.cyrero.cpe.business.network.NetworkInfoResult;
import com.cyrero.cpe.business.service.DlnaSettings;
import com.cyrero.cpe.business.service.FtpSettings;
import com.cyrero.cpe.business.service.SambaSettings;
import com.cyrero.cpe.business.service.ServiceStateResult;
import com.cyrero.cpe.business.sim.SimStatusResult;
import com.cyrero.cpe.business.statistics.UsageHistoryItem;
import com.cyrero.cpe.business.statistics.UsageHistoryResult;
import com.cyrero.cpe.business.statistics.UsageSettingsResult;
import com.cyrero.cpe.business.system.StorageList;
import com.cyrero.cpe.business.system.SystemInfo;
import com.cyrero.cpe.business.user.LoginStateResult;
import com.cyrero.cpe.business.wan.ConnectStatusResult;
import com.cyrero.cpe.business.wlan.MM100AccessPointsList;
import com.cyrero.cpe.business.wlan.MM100RemoteAPResult;
import com.cyrero.cpe.business.wlan.WlanSettingsResult;
import com.cyrero.cpe.common.CPEConfig;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.MessageUti;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds the device's last known state and talks to the device. Requests go out one at a time on a
 * background thread as JSON over HTTP ({"method", "params"} to http://address/api); each reply is
 * stored in the models and broadcast under the request's action on the main thread.
 */
public class BusinessMannager {
	/**
	 * Gap between the end of one round and the start of the next, because the poll uses a fixed
	 * delay: if all nine requests each spend 5000 ms failing to connect, the next round starts
	 * about 48 s after the last one began.
	 */
	private static final long POLL_PERIOD_MS = 3000;
	/**
	 * Applied to the connect and to the read separately, so one request can hold the background
	 * thread for up to about 10 s.
	 */
	private static final int TIMEOUT_MS = 5000;
	/** RESPONSE_RESULT when the device did not answer. */
	private static final int RESULT_NO_ANSWER = 1;
	/** Asked again every POLL_PERIOD_MS while started. */
	private static final String[] ROLL_REQUESTS = { MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET,
			MessageUti.NETWORK_GET_NETWORK_INFO_ROLL_REQUSET, MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET,
			MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET,
			MessageUti.WLAN_GET_NUMBER_OF_HOST_ROLL_REQUSET, MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET,
			MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET, MessageUti.USER_GET_LOGIN_STATE_ROLL_REQUSET };

	/**
	 * Set by the first init; getInstance returns null before that.
	 */
	private static BusinessMannager m_instance = null;

	/**
	 * The application context from the latest init; every broadcast goes through it, so init must
	 * run before start or any request.
	 */
	private Context m_context = null;
	/** Enums go to the device as their ordinal. */
	private final Gson m_gson = new GsonBuilder().registerTypeHierarchyAdapter(Enum.class,
			(JsonSerializer<Enum<?>>) (src, type, context) -> new JsonPrimitive(src.ordinal())).create();
	/**
	 * One thread for poll rounds and queued requests alike, so they never overlap and run in
	 * submission order; a request sent during a round waits until the whole round ends.
	 */
	private final ScheduledExecutorService m_executor = Executors.newSingleThreadScheduledExecutor();
	/** Tells the device which app signed in. */
	private final String m_strClientId = UUID.randomUUID().toString();
	/**
	 * Non-null exactly while m_nStarted is above zero.
	 */
	private ScheduledFuture<?> m_pollTask = null;
	/** The screens that have started the poll and not yet stopped it. */
	private int m_nStarted = 0;
	/**
	 * Both flags are set from the caller's thread and read by poll on the background thread;
	 * volatile lets the next round see the change.
	 */
	private volatile boolean m_bGetCallLog = false;
	private volatile boolean m_bGetAPInfo = false;

	/**
	 * The setValue models and the two lists keep their identity and are updated in place, while
	 * the fields assigned from fromJson below get a new object per reply, so a reference kept from
	 * an earlier getter call goes stale.
	 */
	private SimStatusModel m_simStatus = new SimStatusModel();
	private NetworkInfoModel m_networkInfo = new NetworkInfoModel();
	private ConnectStatusModel m_connectStatus = new ConnectStatusModel();
	private UsageSettingModel m_usageSettings = new UsageSettingModel();
	private ArrayList<UsageHistoryItemModel> m_usageHistory = new ArrayList<UsageHistoryItemModel>();
	private ArrayList<CallLogModel> m_callLogList = new ArrayList<CallLogModel>();
	private WlanSettingsResult m_wlanSettings = new WlanSettingsResult();
	private int m_nHostNum = 0;
	private SystemInfo m_systemInfo = new SystemInfo();
	private StorageList m_storageList = new StorageList();
	/**
	 * One slot per ENUM.ServiceType, indexed by its ordinal: three slots for DLNA, Samba and FTP.
	 */
	private ENUM.ServiceState[] m_serviceStates = new ENUM.ServiceState[ENUM.ServiceType.values().length];
	private DlnaSettings m_dlnaSettings = new DlnaSettings();
	private SambaSettings m_sambaSettings = new SambaSettings();
	private FtpSettings m_ftpSettings = new FtpSettings();
	private MM100AccessPointsList m_mm100AccessPoints = new MM100AccessPointsList();
	private MM100RemoteAPModel m_mm100RemoteAP = new MM100RemoteAPModel();
	private LoginStateResult m_loginState = new LoginStateResult();

	private BusinessMannager() {
		// Without this the slots would start null and the service-state getters would return null
		// before the first reply.
		Arrays.fill(m_serviceStates, ENUM.ServiceState.Disabled);
	}

	/** Binds the business layer to the application; called as each activity is created. */
	public static void init(Context context) {
		// Later calls keep the instance and its models and only rebind the context.
		if (m_instance == null) {
			m_instance = new BusinessMannager();
		}
		// The application context outlives each activity, so the singleton does not keep an
		// activity alive.
		m_instance.m_context = context.getApplicationContext();
	}

	public static BusinessMannager getInstance() {
		return m_instance;
	}

	/** Polls the device from the first start until as many stops. */
	public void start() {
		// Post-increment, so only the call that moves the count from 0 to 1 schedules, with no
		// initial delay; two screens starting give a count of 2, and polling goes on until both
		// have stopped.
		if (m_nStarted++ == 0) {
			m_pollTask = m_executor.scheduleWithFixedDelay(this::poll, 0, POLL_PERIOD_MS, TimeUnit.MILLISECONDS);
		}
	}

	public void stop() {
		// Extra stops at zero do nothing; cancel(false) lets a round already running finish, so
		// its replies are still broadcast.
		if (m_nStarted > 0 && --m_nStarted == 0) {
			m_pollTask.cancel(false);
			m_pollTask = null;
		}
	}

	/**
	 * The reply is broadcast under strAction with MessageUti.RESPONSE_RESULT and
	 * MessageUti.RESPONSE_ERROR_CODE; a null data sends empty params.
	 */
	public void sendRequestMessage(final String strAction, final DataValue data) {
		m_executor.execute(() -> request(strAction, data));
	}

	public void startGetCallLogTask() {
		// Takes effect from the next poll round and only while polling is started; it fetches
		// nothing at once.
		m_bGetCallLog = true;
	}

	public void stopGetCallLogTask() {
		m_bGetCallLog = false;
	}

	/**
	 * Queues one fetch regardless of m_bGetCallLog or the poll.
	 */
	public void refreshCallLogListAtOnce() {
		sendRequestMessage(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET, null);
	}

	/** Polls the MM100 access points and remote AP, starting now, until removeAPInfo. */
	public void requestAPInfo() {
		m_bGetAPInfo = true;
		// Fetches at once as well, since the flag alone waits for the next round and needs polling
		// to be started.
		m_executor.execute(this::getAPInfo);
	}

	public void removeAPInfo() {
		// A fetch already queued by requestAPInfo still runs.
		m_bGetAPInfo = false;
	}

	private void poll() {
		// Fixed requests first, then the optional ones; WLAN_GET_MM100_REMOTE_AP_REQUSET is also
		// in ROLL_REQUESTS, so while AP info is on it is asked twice per round.
		for (String strAction : ROLL_REQUESTS) {
			request(strAction, null);
		}
		if (m_bGetCallLog) {
			request(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET, null);
		}
		if (m_bGetAPInfo) {
			getAPInfo();
		}
	}

	private void getAPInfo() {
		// Posted before either request is made, so in the main thread's queue the START broadcast
		// comes before both replies.
		new Handler(Looper.getMainLooper()).post(() -> m_context.sendBroadcast(new Intent(MessageUti.CPE_GET_MM100_ACCESS_POINTS_LIST_START)));
		// The remote AP first: the list screen redraws on the list's reply and puts the joined one first.
		request(MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET, null);
		request(MessageUti.WLAN_GET_MM100_ACCESS_POINTS_LIST_REQUSET, null);
	}

	/** Runs on the background thread; the reply is handled on the main thread. */
	private void request(final String strAction, DataValue data) {
		JsonObject body = new JsonObject();
		// The method is the action without MessageUti.PREFIX: an action of PREFIX followed by X
		// sends method X.
		body.addProperty("method", strAction.substring(MessageUti.PREFIX.length()));
		// params is always an object, {} when there is no data; enum values inside it go out as
		// ordinals through m_gson.
		body.add("params", m_gson.toJsonTree(data == null ? new HashMap<String, Object>() : data.getParams()));

		// 0 means the device answered, even with an error; onReply reads that as connected.
		int nResult = 0;
		String strErrorCode = "";
		JsonElement result = null;
		try {
			JsonObject reply = post(body);
			if (reply.has("error")) {
				// An error reply stores nothing: result stays null and only the code reaches the
				// broadcast.
				strErrorCode = reply.get("error").getAsString();
			} else {
				// A reply with neither key leaves result null, so nothing is stored and the action
				// is still broadcast as answered.
				result = reply.get("result");
			}
		} catch (IOException | JsonParseException | IllegalStateException e) {
			// A network failure, unparsable text or a reply that is not a JSON object all count as
			// no answer, which onReply treats as losing the device.
			nResult = RESULT_NO_ANSWER;
		}

		final int nFinalResult = nResult;
		final String strFinalErrorCode = strErrorCode;
		final JsonElement finalResult = result;
		// Model writes happen in onReply on the main thread, not on the executor.
		new Handler(Looper.getMainLooper()).post(() -> onReply(strAction, nFinalResult, strFinalErrorCode, finalResult));
	}

	private JsonObject post(JsonObject body) throws IOException {
		URL url = new URL("http://" + CPEConfig.getInstance().getDeviceAddress() + "/api");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Sending a body turns the request into a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			// The same id goes with every request of this process, and a new one is made after
			// each restart.
			connection.setRequestProperty("X-Client-Id", m_strClientId);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An HTTP error status makes getInputStream throw IOException, which request counts as
			// no answer.
			try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(in).getAsJsonObject();
			}
		} finally {
			connection.disconnect();
		}
	}

	private void onReply(String strAction, int nResult, String strErrorCode, JsonElement result) {
		boolean bConnected = (nResult == 0);
		// Acts only on a change, so the models are cleared and CPE_WIFI_CONNECT_CHANGE is sent
		// once per loss or return, before the action's own broadcast.
		if (DataConnectManager.getInstance().getCPEWifiConnected() != bConnected) {
			DataConnectManager.getInstance().setCPEWifiConnected(bConnected);
			if (!bConnected) {
				clearModels();
			}
			m_context.sendBroadcast(new Intent(MessageUti.CPE_WIFI_CONNECT_CHANGE));
		}
		if (result != null) {
			// Stored before the broadcast so that receivers read the new values.
			storeResult(strAction, result);
		}

		Intent intent = new Intent(strAction);
		intent.putExtra(MessageUti.RESPONSE_RESULT, nResult);
		intent.putExtra(MessageUti.RESPONSE_ERROR_CODE, strErrorCode);
		m_context.sendBroadcast(intent);
	}

	/** A set's reply carries the state it changed and is stored like the matching get. */
	private void storeResult(String strAction, JsonElement result) {
		// Actions not listed here are broadcast without storing anything.
		switch (strAction) {
		case MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET:
			m_simStatus.setValue(m_gson.fromJson(result, SimStatusResult.class));
			break;
		case MessageUti.NETWORK_GET_NETWORK_INFO_ROLL_REQUSET:
			m_networkInfo.setValue(m_gson.fromJson(result, NetworkInfoResult.class));
			break;
		case MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET:
		case MessageUti.WAN_CONNECT_REQUSET:
		case MessageUti.WAN_DISCONNECT_REQUSET:
			m_connectStatus.setValue(m_gson.fromJson(result, ConnectStatusResult.class));
			break;
		case MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET:
		case MessageUti.STATISTICS_SET_BILLING_DAY_REQUSET:
		case MessageUti.STATISTICS_SET_TOTAL_VALUE_REQUSET:
		case MessageUti.STATISTICS_SET_LIMIT_VALUE_REQUSET:
		case MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_REQUSET:
		case MessageUti.STATISTICS_SET_DISCONNECT_OVER_TIME_STATUS_REQUSET:
		case MessageUti.STATISTICS_SET_DISCONNECT_OVER_FLOW_STATUS_REQUSET:
			// Kept to detect a new billing period: CPE_CHANGED_BILLING_MONTH fires whenever the
			// start bill date differs from the stored one, including after clearModels has reset
			// it.
			String strOldStartBillDate = m_usageSettings.m_strStartBillDate;
			m_usageSettings.setValue(m_gson.fromJson(result, UsageSettingsResult.class));
			if (!strOldStartBillDate.equals(m_usageSettings.m_strStartBillDate)) {
				m_context.sendBroadcast(new Intent(MessageUti.CPE_CHANGED_BILLING_MONTH));
			}
			break;
		case MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET:
		case MessageUti.STATISTICS_CLEAR_ALL_RECORDS_REQUSET:
			// Rebuilt from scratch inside the list object that getUsageHistory hands out, so days
			// dropped on the device disappear; the clear-all reply is read the same way.
			m_usageHistory.clear();
			for (UsageHistoryItem item : m_gson.fromJson(result, UsageHistoryResult.class).UsageHistoryList) {
				UsageHistoryItemModel model = new UsageHistoryItemModel();
				model.setValue(item);
				m_usageHistory.add(model);
			}
			break;
		case MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET:
		case MessageUti.CALLLOG_DELETE_CALLLOG_REQUSET:
			// Same in-place rebuild; a delete reply is read as the whole remaining list.
			m_callLogList.clear();
			for (CallLog callLog : m_gson.fromJson(result, CallLogListResult.class).CallLogList) {
				CallLogModel model = new CallLogModel();
				model.setValue(callLog);
				m_callLogList.add(model);
			}
			break;
		case MessageUti.WLAN_GET_WLAN_SETTING_REQUSET:
		case MessageUti.WLAN_SET_WLAN_SETTING_REQUSET:
			// A new object each time, which getSsid and the other WLAN getters read.
			m_wlanSettings = m_gson.fromJson(result, WlanSettingsResult.class);
			break;
		case MessageUti.WLAN_GET_NUMBER_OF_HOST_ROLL_REQUSET:
			// The reply is an object whose Number field holds the count.
			m_nHostNum = result.getAsJsonObject().get("Number").getAsInt();
			break;
		case MessageUti.SYSTEM_GET_SYSTEM_INFO_REQUSET:
			m_systemInfo = m_gson.fromJson(result, SystemInfo.class);
			break;
		case MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET:
			m_storageList = m_gson.fromJson(result, StorageList.class);
			break;
		case MessageUti.SERVICE_GET_SERVICE_STATE_REQUSET:
		case MessageUti.SERVICE_SET_SERVICE_STATE_REQUSET:
			ServiceStateResult state = m_gson.fromJson(result, ServiceStateResult.class);
			// The reply names the slot by its ServiceType ordinal; a state number outside the enum
			// falls back to Disabled through build.
			m_serviceStates[state.ServiceType] = ENUM.ServiceState.build(state.State);
			break;
		case MessageUti.SERVICE_GET_DLNA_SETTING_REQUSET:
			m_dlnaSettings = m_gson.fromJson(result, DlnaSettings.class);
			break;
		case MessageUti.SERVICE_GET_SAMBA_SETTING_REQUSET:
			m_sambaSettings = m_gson.fromJson(result, SambaSettings.class);
			break;
		case MessageUti.SERVICE_GET_FTP_SETTING_REQUSET:
			m_ftpSettings = m_gson.fromJson(result, FtpSettings.class);
			break;
		case MessageUti.WLAN_GET_MM100_ACCESS_POINTS_LIST_REQUSET:
			m_mm100AccessPoints = m_gson.fromJson(result, MM100AccessPointsList.class);
			break;
		case MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET:
		case MessageUti.WLAN_SELECT_MM100_ACCESS_POINT_REQUSET:
		case MessageUti.WLAN_DISSCONNECT_MM100_CLIENT_POINT_REQUSET:
			// Selecting or dropping an access point replies with the remote AP state, which is
			// stored the same way as the poll's.
			m_mm100RemoteAP.setValue(m_gson.fromJson(result, MM100RemoteAPResult.class));
			break;
		case MessageUti.USER_LOGIN_REQUSET:
		case MessageUti.USER_GET_LOGIN_STATE_ROLL_REQUSET:
			m_loginState = m_gson.fromJson(result, LoginStateResult.class);
			break;
		default:
			break;
		}
	}

	/** Forgets the device's state once it stops answering. */
	private void clearModels() {
		// Runs from onReply when the device stops answering; models and lists are reset in place,
		// so screens that hold them see the defaults.
		m_simStatus.clear();
		m_networkInfo.clear();
		m_connectStatus.clear();
		m_usageSettings.clear();
		m_usageHistory.clear();
		m_callLogList.clear();
		m_wlanSettings.clear();
		m_nHostNum = 0;
		m_systemInfo.clear();
		m_storageList.clear();
		// Back to Disabled, as the constructor starts them.
		Arrays.fill(m_serviceStates, ENUM.ServiceState.Disabled);
		m_dlnaSettings.clear();
		m_sambaSettings.clear();
		m_ftpSettings.clear();
		m_mm100AccessPoints.clear();
		m_mm100RemoteAP.clear();
		m_loginState.clear();
	}

	/** Usage of the days from the start to the end bill date, both included, in bytes. */
	public long GetBillingMonthTotalUsage() {
		// Adds the download and upload bytes of each history day inside the bounds: days of 100+50
		// and 200+0 bytes give 350, and an empty history gives 0.
		long lTotal = 0;
		for (UsageHistoryItemModel item : m_usageHistory) {
			// DataUti.DATE_FORMATE dates compare as text in date order.
			if (item.m_strDate.compareTo(m_usageSettings.m_strStartBillDate) >= 0
					&& item.m_strDate.compareTo(m_usageSettings.m_strEndBillDate) <= 0) {
				lTotal += item.m_lDownloadBytes + item.m_lUploadBytes;
			}
		}
		return lTotal;
	}

	public SimStatusModel getSimStatus() {
		return m_simStatus;
	}

	public NetworkInfoModel getNetworkInfo() {
		return m_networkInfo;
	}

	public ConnectStatusModel getConnectStatus() {
		return m_connectStatus;
	}

	public UsageSettingModel getUsageSettings() {
		return m_usageSettings;
	}

	/**
	 * The stored list itself, cleared and refilled on the main thread by each history reply.
	 */
	public ArrayList<UsageHistoryItemModel> getUsageHistory() {
		return m_usageHistory;
	}

	public ArrayList<CallLogModel> getCallLogList() {
		return m_callLogList;
	}

	/** The call with this id, or null. */
	public CallLogModel getCallLogById(int nId) {
		// Linear scan that returns the first match.
		for (CallLogModel callLog : m_callLogList) {
			if (callLog.m_Id == nId) {
				return callLog;
			}
		}
		return null;
	}

	public String getSsid() {
		return m_wlanSettings.Ssid;
	}

	public String getWifiPwd() {
		return m_wlanSettings.Password;
	}

	public ENUM.SecurityMode getSecurityMode() {
		// Decoded on each call; a number the enum does not cover gives Disable, and the three
		// getters below likewise fall back to their first value.
		return ENUM.SecurityMode.build(m_wlanSettings.SecurityMode);
	}

	public ENUM.WEPEncryption getWEPEncryption() {
		return ENUM.WEPEncryption.build(m_wlanSettings.WEPEncryption);
	}

	public ENUM.WPAEncryption getWPAEncryption() {
		return ENUM.WPAEncryption.build(m_wlanSettings.WPAEncryption);
	}

	public ENUM.WModeEnum getWMode() {
		return ENUM.WModeEnum.build(m_wlanSettings.WMode);
	}

	public int getHostNum() {
		return m_nHostNum;
	}

	public SystemInfo getSystemInfo() {
		return m_systemInfo;
	}

	public StorageList getStorageList() {
		return m_storageList;
	}

	public ENUM.ServiceState getDlnaServiceState() {
		// Indexed by ordinal, the same way storeResult fills the array.
		return m_serviceStates[ENUM.ServiceType.DLNA.ordinal()];
	}

	public ENUM.ServiceState getSambaServiceState() {
		return m_serviceStates[ENUM.ServiceType.Samba.ordinal()];
	}

	public ENUM.ServiceState getFtpServiceState() {
		return m_serviceStates[ENUM.ServiceType.FTP.ordinal()];
	}

	public DlnaSettings getDlnaSettings() {
		return m_dlnaSettings;
	}

	public SambaSettings getSambaSettings() {
		return m_sambaSettings;
	}

	public FtpSettings getFtpSettings() {
		return m_ftpSettings;
	}

	public MM100AccessPointsList getMM100AccessPoints() {
		return m_mm100AccessPoints;
	}

	public MM100RemoteAPModel getMM100RemoteAP() {
		return m_mm100RemoteAP;
	}

	public ENUM.UserLoginStatus getLoginStatus() {
		// Numbers outside the enum read as Logout.
		return ENUM.UserLoginStatus.build(m_loginState.LoginStatus);
	}

	/** Whether the device asks for the admin password. */
	public boolean getLoginSwitch() {
		// LoginSwitch starts at 1 and goes back to 1 on clear, so this is true until the device
		// reports otherwise.
		return m_loginState.LoginSwitch == 1;
	}
}
