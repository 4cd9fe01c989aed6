package com.cyrero.cpe.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

/**
 * Stand-in for the router (the device), written for the tests and for the
 * README's start. It keeps one device's state, seeded with sample data, and
 * applies every request the app sends to POST /api on 127.0.0.1.
 */
public class DeviceStandIn {
	public static class UsageDay {
		public String Date;
		public long DownloadBytes;
		public long UploadBytes;
	}

	public static class Call {
		public int Id;
		public String TelNumber;
		public String TelName;
		public long Time;
		public long DurationTime;
		public int Type;
	}

	public static class Storage {
		public String DeviceName;
		public long TotalSize;
		public long FreeSize;
	}

	public static class AccessPoint {
		public int Id;
		public String Ssid;
		public int SecurityMode;
		public int SignalStrength;
		public String Channel;
		public String encrypt;
		public String tkip_aes;
		// never sent to the app (Gson skips transient fields)
		public transient String password;
	}

	private static final long MIB = 1024L * 1024L;
	private static final long GIB = 1024L * MIB;

	// SIM and network
	public int simState = 5;
	public String networkName = "Sample Telecom";
	public int networkType = 11;
	public int signalStrength = 4;
	public boolean roaming = false;
	public int connectionStatus = 0;
	public long connectedSince = 0;

	// usage settings and history
	public int billingDay = 1;
	public long totalValue = 2 * GIB;
	public long limitValue = 3 * GIB / 2;
	public int overFlowState = 0;
	public long overTime = 0;
	public int overTimeState = 0;
	public ArrayList<UsageDay> usageHistory = new ArrayList<>();

	// call logs
	public ArrayList<Call> callLogs = new ArrayList<>();
	public int nextCallId = 1;

	// Wi-Fi
	public String ssid = "CPE-Sample";
	public int securityMode = 3;
	public String wifiPassword = "sample1234";
	public int wepEncryption = 0;
	public int wpaEncryption = 1;
	public int wMode = 0;
	public int hostNumber = 2;

	// system info
	public String swVersion = "CPE_SW_1.0.8";
	public String hwVersion = "HW_V2";
	public String imei = "356938035643809";

	// storage and sharing services (0 DLNA, 1 Samba, 2 FTP)
	public ArrayList<Storage> storage = new ArrayList<>();
	public int[] serviceState = {0, 0, 0};
	public String dlnaFriendlyName = "CPE Media";
	public String sambaHostName = "cpe-share";
	public String sambaPath = "\\\\cpe-share\\usb";
	public String ftpPath = "ftp://cpe-share/usb";

	// access points and the one joined
	public ArrayList<AccessPoint> accessPoints = new ArrayList<>();
	public int remoteConnectionStatus = 0;
	public String remoteAP = "";
	public String remoteChannel = "";
	public String remoteEncrypt = "";
	public String remotePassword = "";

	// login
	public String adminPassword = "admin";
	public boolean loginSwitch = true;
	public String sessionOwner = null;

	// a method the device is too busy to answer (error "busy"), or null
	public String busyMethod = null;

	private final Gson gson = new Gson();
	private HttpServer server;

	public static DeviceStandIn start() {
		DeviceStandIn device = new DeviceStandIn();
		device.seed();
		try {
			device.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		device.server.createContext("/api", device::serve);
		device.server.start();
		return device;
	}

	public String getAddress() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void seed() {
		long now = System.currentTimeMillis();
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = LocalDate.now(zone);

		// one usage entry per day of the current billing period
		int i = 0;
		for (LocalDate d = periodStart(today); !d.isAfter(today); d = d.plusDays(1), i++) {
			UsageDay day = new UsageDay();
			day.Date = d.toString();
			day.DownloadBytes = (20 + (i * 37) % 101) * MIB;
			day.UploadBytes = day.DownloadBytes / 5;
			usageHistory.add(day);
		}

		// calls: received and missed today, outgoing and missed yesterday,
		// received and outgoing five days ago
		long todayStart = today.atStartOfDay(zone).toInstant().toEpochMilli();
		long yesterday = today.minusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
		long fiveDaysAgo = today.minusDays(5).atStartOfDay(zone).toInstant().toEpochMilli();
		addCall("13800138000", "Alice", todayTime(now, todayStart, 135), 185, 1);
		addCall("13900139000", "", todayTime(now, todayStart, 40), 0, 3);
		addCall("13700137000", "Bob", yesterday + minutes(18 * 60 + 30), 342, 2);
		addCall("13800138000", "Alice", yesterday + minutes(9 * 60 + 10), 0, 3);
		addCall("13600136000", "", fiveDaysAgo + minutes(20 * 60 + 5), 67, 1);
		addCall("13700137000", "Bob", fiveDaysAgo + minutes(11 * 60 + 45), 920, 2);

		Storage disk = new Storage();
		disk.DeviceName = "USB disk";
		disk.TotalSize = 8 * GIB;
		disk.FreeSize = 3 * GIB;
		storage.add(disk);

		addAccessPoint("Cafe-Open", 0, 2, "6", "none", "", "");
		addAccessPoint("Old-WEP", 1, 1, "1", "wep", "", "abcde");
		addAccessPoint("Office-WPA2", 3, 4, "11", "wpa2", "AES", "wpa2secret");
		addAccessPoint("Home-Mixed", 4, 3, "6", "wpa_wpa2", "AUTO", "mixedpass1");
	}

	private static long minutes(long m) {
		return m * 60000L;
	}

	// minutesAgo before now, but still today (early in the day: a few minutes ago)
	private static long todayTime(long now, long todayStart, int minutesAgo) {
		long t = now - minutes(minutesAgo);
		if (t < todayStart) {
			t = now - minutes(minutesAgo / 20 + 1);
		}
		return Math.max(t, todayStart);
	}

	private void addCall(String number, String name, long time, long duration, int type) {
		Call c = new Call();
		c.Id = nextCallId++;
		c.TelNumber = number;
		c.TelName = name;
		c.Time = time;
		c.DurationTime = duration;
		c.Type = type;
		callLogs.add(c);
	}

	private void addAccessPoint(String ssid, int mode, int signal, String channel, String encrypt, String tkipAes, String password) {
		AccessPoint ap = new AccessPoint();
		ap.Id = accessPoints.size() + 1;
		ap.Ssid = ssid;
		ap.SecurityMode = mode;
		ap.SignalStrength = signal;
		ap.Channel = channel;
		ap.encrypt = encrypt;
		ap.tkip_aes = tkipAes;
		ap.password = password;
		accessPoints.add(ap);
	}

	// the billing day in the month of d (clamped to the month's last day)
	private LocalDate billingDate(LocalDate d) {
		return d.withDayOfMonth(Math.min(billingDay, d.lengthOfMonth()));
	}

	private LocalDate periodStart(LocalDate today) {
		LocalDate start = billingDate(today);
		if (start.isAfter(today)) {
			start = billingDate(today.minusMonths(1));
		}
		return start;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String clientId = exchange.getRequestHeaders().getFirst("X-Client-Id");
		JsonObject reply = new JsonObject();
		try {
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			String method = request.get("method").getAsString();
			JsonObject params = request.has("params") && request.get("params").isJsonObject()
					? request.getAsJsonObject("params") : new JsonObject();
			synchronized (this) {
				Object result = handle(method, params, clientId);
				if (result instanceof String) {
					reply.addProperty("error", (String) result);
				} else {
					reply.add("result", (JsonElement) result);
				}
			}
		} catch (RuntimeException e) {
			// malformed request or missing param
			reply = new JsonObject();
			reply.addProperty("error", "bad_request");
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	// returns a JsonObject result, or a String error code
	private Object handle(String method, JsonObject p, String clientId) {
		if (method.equals(busyMethod)) {
			return "busy";
		}
		switch (method) {
		case "GetNetworkInfo":
			return obj("NetworkName", networkName, "NetworkType", networkType,
					"SignalStrength", signalStrength, "Roaming", roaming);
		case "GetSimStatus":
			return obj("SIMState", simState);
		case "GetConnectionState":
			return connectionState();
		case "Connect":
			if (simState != 5 || networkType <= 1) {
				return "no_service";
			}
			connectionStatus = 2;
			connectedSince = System.currentTimeMillis();
			return connectionState();
		case "Disconnect":
			connectionStatus = 0;
			return connectionState();
		case "GetUsageSettings":
			return usageSettings();
		case "SetBillingDay": {
			int day = p.get("billing_day").getAsInt();
			if (day < 1 || day > 31) {
				return "invalid_value";
			}
			billingDay = day;
			return usageSettings();
		}
		case "SetTotalValue":
			totalValue = p.get("total_value").getAsLong();
			return usageSettings();
		case "SetLimitValue":
			limitValue = p.get("limit_value").getAsLong();
			return usageSettings();
		case "SetOverTime":
			overTime = p.get("over_time").getAsLong();
			return usageSettings();
		case "SetOverTimeState":
			overTimeState = p.get("over_time_status").getAsInt();
			return usageSettings();
		case "SetOverFlowState":
			overFlowState = p.get("over_flow_status").getAsInt();
			return usageSettings();
		case "GetUsageHistory":
			return usageHistoryResult();
		case "ClearAllRecords":
			usageHistory.clear();
			return usageHistoryResult();
		case "GetCallLogList":
			return callLogResult();
		case "DeleteCallLog": {
			int id = p.get("id").getAsInt();
			if (!callLogs.removeIf(c -> c.Id == id)) {
				return "not_found";
			}
			return callLogResult();
		}
		case "GetWlanSettings":
			return wlanSettings();
		case "SetWlanSettings": {
			int security = p.get("Security").getAsInt();
			String password = p.has("Password") ? p.get("Password").getAsString() : wifiPassword;
			int len = password.length();
			if (security == 1 && len != 5 && len != 13 && len != 10 && len != 26) {
				return "invalid_password";
			}
			if (security >= 2 && security <= 4 && (len < 8 || len > 63)) {
				return "invalid_password";
			}
			securityMode = security;
			wifiPassword = password;
			if (p.has("Encryption")) {
				if (security == 1) {
					wepEncryption = p.get("Encryption").getAsInt();
				} else {
					wpaEncryption = p.get("Encryption").getAsInt();
				}
			}
			return wlanSettings();
		}
		case "GetNumberOfHost":
			return obj("Number", hostNumber);
		case "GetSystemInfo":
			return obj("SwVersion", swVersion, "HwVersion", hwVersion, "IMEI", imei);
		case "GetExternalStorageDevice":
			return obj("DeviceList", gson.toJsonTree(storage));
		case "GetServiceState": {
			int type = p.get("ServiceType").getAsInt();
			if (type < 0 || type > 2) {
				return "invalid_value";
			}
			return serviceStateResult(type);
		}
		case "SetServiceState": {
			int type = p.get("ServiceType").getAsInt();
			int state = p.get("State").getAsInt();
			if (type < 0 || type > 2) {
				return "invalid_value";
			}
			if (state == 1 && storage.isEmpty()) {
				return "no_storage";
			}
			serviceState[type] = state;
			return serviceStateResult(type);
		}
		case "GetDlnaSettings":
			return obj("FriendlyName", dlnaFriendlyName);
		case "GetSambaSettings":
			return obj("HostName", sambaHostName, "AccessPath", sambaPath);
		case "GetFtpSettings":
			return obj("AccessPath", ftpPath);
		case "GetAccessPoints":
			return obj("AccessPointsList", gson.toJsonTree(accessPoints));
		case "GetRemoteAP":
			return remoteApResult();
		case "SelectAccessPoint": {
			int id = p.get("id").getAsInt();
			String password = p.has("password") ? p.get("password").getAsString() : "";
			AccessPoint ap = null;
			for (AccessPoint a : accessPoints) {
				if (a.Id == id) {
					ap = a;
				}
			}
			if (ap == null) {
				return "not_found";
			}
			if (ap.SecurityMode != 0 && !password.equals(ap.password)) {
				return "wrong_password";
			}
			remoteConnectionStatus = 1;
			remoteAP = ap.Ssid;
			remoteChannel = ap.Channel;
			remoteEncrypt = ap.encrypt;
			remotePassword = password;
			return remoteApResult();
		}
		case "DisconnectAccessPoint":
			remoteConnectionStatus = 0;
			remoteAP = "";
			remoteChannel = "";
			remoteEncrypt = "";
			remotePassword = "";
			return remoteApResult();
		case "Login":
			if (!adminPassword.equals(p.get("password").getAsString())) {
				return "wrong_password";
			}
			sessionOwner = clientId;
			return loginState(clientId);
		case "GetLoginState":
			return loginState(clientId);
		default:
			return "unknown_method";
		}
	}

	// builds a result object from key, value pairs
	private static JsonObject obj(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				r.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				r.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				r.addProperty((String) kv[i], (Boolean) v);
			} else {
				r.addProperty((String) kv[i], (String) v);
			}
		}
		return r;
	}

	private JsonObject connectionState() {
		long seconds = connectionStatus == 2 ? (System.currentTimeMillis() - connectedSince) / 1000 : 0;
		return obj("ConnectionStatus", connectionStatus, "ConnectionTime", seconds);
	}

	private JsonObject usageSettings() {
		LocalDate start = periodStart(LocalDate.now());
		LocalDate end = billingDate(start.plusMonths(1)).minusDays(1);
		return obj("BillingDay", billingDay, "TotalValue", totalValue, "LimitValue", limitValue,
				"OverFlowState", overFlowState, "OverTime", overTime, "OverTimeState", overTimeState,
				"StartBillDate", start.toString(), "EndBillDate", end.toString());
	}

	private JsonObject usageHistoryResult() {
		return obj("UsageHistoryList", gson.toJsonTree(usageHistory));
	}

	private JsonObject callLogResult() {
		return obj("CallLogList", gson.toJsonTree(callLogs));
	}

	private JsonObject wlanSettings() {
		return obj("Ssid", ssid, "SecurityMode", securityMode, "Password", wifiPassword,
				"WEPEncryption", wepEncryption, "WPAEncryption", wpaEncryption, "WMode", wMode);
	}

	private JsonObject serviceStateResult(int type) {
		return obj("ServiceType", type, "State", serviceState[type]);
	}

	private JsonObject remoteApResult() {
		return obj("ConnectionStatus", remoteConnectionStatus, "channel", remoteChannel,
				"encrypt", remoteEncrypt, "password", remotePassword, "remoteAP", remoteAP);
	}

	private JsonObject loginState(String clientId) {
		int status = sessionOwner == null ? 0 : sessionOwner.equals(clientId) ? 1 : 2;
		return obj("LoginStatus", status, "LoginSwitch", loginSwitch ? 1 : 0);
	}
}
