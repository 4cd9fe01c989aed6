/*
 * Decodes the device's numbered states into Java enums. A constant's position is its wire number,
 * so reordering or inserting constants changes what every number means; the Gson in
 * BusinessMannager sends enums as these same ordinals.
 */
package com.cyrero.cpe.common;

/**
 * The device's enumerations. Each goes over the wire as its ordinal: build(int) reads it back,
 * falling back to the first value for a number out of range, and antiBuild gives the number.
 */
public class ENUM {

	/**
	 * Shared range check: SignalStrength.build(3) gives Level_3, while build(6) or build(-1) gives
	 * Level_0, since the six values cover 0 to 5.
	 */
	private static <E extends Enum<E>> E build(E[] values, int n) {
		return (n >= 0 && n < values.length) ? values[n] : values[0];
	}

	public enum SIMState {
		Unknown, NoSim, InvalidSim, PinRequired, PukRequired, Accessable;

		public static SIMState build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum NetworkType {
		/**
		 * LTE is number 11; 12 or more reads as UNKNOWN.
		 */
		UNKNOWN, No_service, GSM, GPRS, EDGE, UMTS, HSDPA, HSUPA, HSPA, HSPA_PLUS, DC_HSPA_PLUS, LTE;

		public static NetworkType build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum SignalStrength {
		Level_0, Level_1, Level_2, Level_3, Level_4, Level_5;

		public static SignalStrength build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum ConnectionStatus {
		Disconnected, Connecting, Connected, Disconnecting;

		public static ConnectionStatus build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum OVER_FLOW_STATE {
		Disable, Enable;

		public static OVER_FLOW_STATE build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum OVER_TIME_STATE {
		Disable, Enable;

		public static OVER_TIME_STATE build(int n) {
			return ENUM.build(values(), n);
		}
	}

	/**
	 * Has no build: BusinessMannager uses its ordinal as the index into the service-state array.
	 */
	public enum ServiceType {
		DLNA, Samba, FTP
	}

	public enum ServiceState {
		Disabled, Enabled;

		public static ServiceState build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum UserLoginStatus {
		/**
		 * On the wire 0 is Logout, 1 selfLogined and 2 OthersLogined.
		 */
		Logout, selfLogined, OthersLogined;

		public static UserLoginStatus build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum WIFIConnectStatus {
		Disconnected, Connected;

		public static WIFIConnectStatus build(int n) {
			return ENUM.build(values(), n);
		}
	}

	public enum SecurityMode {
		Disable, WEP, WPA, WPA2, WPA_WPA2;

		public static SecurityMode build(int n) {
			return ENUM.build(values(), n);
		}

		/**
		 * Inverse of build for any constant: antiBuild(WPA2) is 3 and build(3) is WPA2.
		 */
		public static int antiBuild(SecurityMode mode) {
			return mode.ordinal();
		}
	}

	public enum WEPEncryption {
		Open, Share;

		public static WEPEncryption build(int n) {
			return ENUM.build(values(), n);
		}

		public static int antiBuild(WEPEncryption encryption) {
			return encryption.ordinal();
		}
	}

	public enum WPAEncryption {
		/**
		 * AUTO is 0, the value WlanSettingsResult.clear leaves.
		 */
		AUTO, AES, TKIP;

		public static WPAEncryption build(int n) {
			return ENUM.build(values(), n);
		}

		public static int antiBuild(WPAEncryption encryption) {
			return encryption.ordinal();
		}
	}

	public enum WModeEnum {
		WMode_802_11b_g_n, WMode_802_11g_n, WMode_802_11a_n;

		public static WModeEnum build(int n) {
			return ENUM.build(values(), n);
		}
	}
}
