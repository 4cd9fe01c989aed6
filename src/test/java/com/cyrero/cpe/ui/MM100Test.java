/*
 * Robolectric tests of the MM100 screens: the settings screen's connection banner and its rows,
 * the Wi-Fi access point list, and the key dialog that joining a secured access point opens. Each
 * test puts state on m_device, opens screens through openSettings and then openList, and waits for
 * rows with waitForRows. Rows are read back through the list's adapter. Every read or write of
 * m_device is made while holding its lock, so a status and an access point name are always changed
 * and checked as a pair.
 */
package com.cyrero.cpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.StandInTestBase;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.ui.activity.DeviceInfoActivity;
import com.cyrero.cpe.ui.activity.MM100SettingsMainActivity;
import com.cyrero.cpe.ui.activity.MM100WifiViewActivity;
import com.cyrero.cpe.ui.dialog.M100eEnterPasswordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MM100Test extends StandInTestBase {

	@Test
	public void bannerNamesTheJoinedAccessPointFromThePollAndFollowsTheDevice() {
		// Set before the settings screen opens, so its first status reply already names this
		// access point.
		joinOnStandIn("Office-WPA2");
		MM100SettingsMainActivity settings = openSettings().get();
		View banner = settings.findViewById(R.id.connect_tip_layout);
		TextView prompt = (TextView) settings.findViewById(R.id.connect_ssid_prompt);
		waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
		assertEquals(m_app.getString(R.string.m100_settings_connect_to, "Office-WPA2"), prompt.getText().toString());

		// No request follows this change; the banner must notice on its own that the device left
		// and hide.
		synchronized (m_device) {
			m_device.remoteConnectionStatus = 0;
			m_device.remoteAP = "";
		}
		waitFor("the banner hidden after the device left", () -> banner.getVisibility() == View.GONE);
	}

	@Test
	public void wifiRowListsAccessPointsJoinedFirstThenBySignalWithSecurityAndIcon() {
		joinOnStandIn("Old-WEP");
		request(MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET, null);
		ActivityController<MM100WifiViewActivity> list = openList(openSettings());
		ListView lv = waitForRows(list);
		// Once all four rows are in, the refresh spinner is hidden.
		assertEquals(View.GONE, list.get().findViewById(R.id.refresh_progress).getVisibility());

		// The joined access point comes first even though others have a stronger signal. The rest
		// follow by signal, and each row's icon shows the lock or no lock with a signal level.
		assertRow(lv, 0, "Old-WEP", R.string.m100_wifi_view_connected, R.drawable.wifi_lock_1);
		assertRow(lv, 1, "Office-WPA2", R.string.m100_wifi_view_wpa2, R.drawable.wifi_lock_4);
		assertRow(lv, 2, "Home-Mixed", R.string.m100_wifi_view_wpa_wpa2, R.drawable.wifi_lock_3);
		assertRow(lv, 3, "Cafe-Open", R.string.m100_wifi_view_no_password, R.drawable.wifi_2);
		// Only the joined row shows the status image.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.imageview_wifi_status).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.imageview_wifi_status).getVisibility());
	}

	@Test
	public void tappingTheJoinedOneLeavesItAndTappingAnOpenOneJoinsIt() {
		joinOnStandIn("Office-WPA2");
		request(MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET, null);
		ActivityController<MM100WifiViewActivity> list = openList(openSettings());
		ListView lv = waitForRows(list);
		View waiting = list.get().findViewById(R.id.waiting_progress);

		tap(lv, 0); // Office-WPA2, joined
		// The waiting spinner shows at once, before the device answers the disconnect.
		assertEquals(View.VISIBLE, waiting.getVisibility());
		waitFor("the disconnect reply", () -> waiting.getVisibility() == View.GONE);
		synchronized (m_device) {
			// Status 0 means not joined, as joinOnStandIn's 1 means joined.
			assertEquals(0, m_device.remoteConnectionStatus);
		}

		tap(lv, 2); // Cafe-Open (Office-WPA2, Home-Mixed, Cafe-Open, Old-WEP)
		waitFor("Cafe-Open joined", () -> stateIs(1, "Cafe-Open"));
		// leaving and coming back shows it first, as connected
		list.pause();
		list.resume();
		waitFor("Cafe-Open first", () -> name(lv, 0).equals("Cafe-Open"));
		assertEquals(m_app.getString(R.string.m100_wifi_view_connected), info(lv, 0));
	}

	@Test
	public void securedOneAsksForAKeyRefusesMalformedAndWrongKeysAndJoinsWithTheRightOne() {
		ListView lv = waitForRows(openList(openSettings()));
		// Nothing is joined in this test, so the first row is simply the strongest signal.
		tap(lv, 0); // Office-WPA2, strongest
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertContains("Office-WPA2", ((TextView) dialog.findViewById(R.id.tv_prompt)).getText());

		// "abc" is shorter than the WPA minimum of 8, so the dialog refuses it without sending it.
		join(dialog, "abc");
		assertRetry(dialog, m_app.getString(R.string.wpa_password_error_prompt));
		// had "abc" been sent, the stand-in's refusal would have replaced the prompt
		request(MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET, null);
		assertRetry(dialog, m_app.getString(R.string.wpa_password_error_prompt));

		// Retry returns the dialog from the error view to key entry.
		dialog.findViewById(R.id.btn_retry).performClick();
		join(dialog, "wrongpass1");
		// A well-formed key the device rejects gives a different prompt, and that prompt names the
		// access point.
		String refused = m_app.getString(R.string.wifi_join_error_password_prompt, "Office-WPA2");
		waitFor("the refusal", () -> retryPrompt(dialog).equals(refused));
		assertRetry(dialog, refused);
		// The refused join leaves the device unjoined with an empty access point name.
		assertTrue(stateIs(0, ""));

		dialog.findViewById(R.id.btn_retry).performClick();
		join(dialog, "wpa2secret");
		// The dialog closes only once a join has succeeded.
		waitFor("the dialog closing", () -> !dialog.isShowing());
		assertTrue(stateIs(1, "Office-WPA2"));
	}

	@Test
	public void keyRulesDependOnSecurityMode() {
		ListView lv = waitForRows(openList(openSettings()));
		tap(lv, 0); // Office-WPA2: 8 to 63 printable characters, no space
		Dialog wpa = ShadowDialog.getLatestDialog();
		// Eleven characters is long enough for WPA, but the space breaks the no-space rule.
		join(wpa, "wpa2 secret");
		assertRetry(wpa, m_app.getString(R.string.wpa_password_error_prompt));
		// Close dismisses the dialog outright, without going through retry.
		wpa.findViewById(R.id.btn_close).performClick();
		assertFalse(wpa.isShowing());

		tap(lv, 3); // Old-WEP: 5 or 13 printable characters, or 10 or 26 hexadecimal digits
		Dialog wep = ShadowDialog.getLatestDialog();
		String wepRule = m_app.getString(R.string.wep_password_error_prompt);
		// "abcdef" has 6 characters. "ab;de" has the right length but is still refused, so ';'
		// falls outside the accepted characters. "abcd-efghi" has 10 characters but is not all
		// hexadecimal.
		for (String bad : new String[] { "abcdef", "ab;de", "abcd-efghi" }) {
			join(wep, bad);
			assertRetry(wep, wepRule);
			// Retry after each refusal, so the next join starts from key entry.
			wep.findViewById(R.id.btn_retry).performClick();
		}
		// Five characters is a valid WEP length.
		join(wep, "abcde");
		waitFor("Old-WEP joined", () -> stateIs(1, "Old-WEP"));
		assertFalse(wep.isShowing());
	}

	@Test
	public void passwordDialogClosedOnARefusalOpensReadyToType() {
		// The dialog is built straight on the list screen rather than opened by a tap, so its
		// reset on reopening is tested on its own.
		M100eEnterPasswordDialog enter = new M100eEnterPasswordDialog(openList(openSettings()).get());
		enter.showDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		join(dialog, "abc");
		// Closed while the retry view still shows; the next showDialog must go back to entry.
		dialog.findViewById(R.id.btn_close).performClick();
		enter.showDialog();
		assertTrue(dialog.findViewById(R.id.et_password).isEnabled());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.retry_layout).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.enter_password_content_layout).getVisibility());
		assertEquals(m_app.getString(R.string.wifi_join_enter_password_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void deviceInfoRowOpensDeviceInfo() {
		MM100SettingsMainActivity settings = openSettings().get();
		settings.findViewById(R.id.device_info).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup().get();
		TextView sw = (TextView) info.findViewById(R.id.sw_version_value);
		// The device info screen must show the firmware version held in m_device.swVersion.
		waitFor("the firmware version", () -> sw.getText().toString().equals(m_device.swVersion));
	}

	private void joinOnStandIn(String ssid) {
		synchronized (m_device) {
			// Status 1 with a name means joined, as stateIs checks later.
			m_device.remoteConnectionStatus = 1;
			m_device.remoteAP = ssid;
		}
	}

	private boolean stateIs(int status, String ssid) {
		synchronized (m_device) {
			// Status and name are read under one lock, so they come from the same moment.
			return m_device.remoteConnectionStatus == status && m_device.remoteAP.equals(ssid);
		}
	}

	/** Starts MM100 settings through its launcher entry in the manifest. */
	private ActivityController<MM100SettingsMainActivity> openSettings() {
		// The intent comes from the base class's launcherEntry, so the activity starts the way the
		// manifest launches it.
		return Robolectric.buildActivity(MM100SettingsMainActivity.class, launcherEntry("MM100SettingsMainActivity")).setup();
	}

	/** Taps the Wi-Fi row and starts the screen it asks for, the settings screen going to the back. */
	private static ActivityController<MM100WifiViewActivity> openList(ActivityController<MM100SettingsMainActivity> settings) {
		settings.get().findViewById(R.id.wifi_settings).performClick();
		Intent next = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(MM100WifiViewActivity.class.getName(), next.getComponent().getClassName());
		// The settings screen is paused, as a real move to a new screen would pause it.
		settings.pause();
		return Robolectric.buildActivity(MM100WifiViewActivity.class, next).setup();
	}

	private static ListView waitForRows(ActivityController<MM100WifiViewActivity> list) {
		ListView lv = (ListView) list.get().findViewById(R.id.listView_wifi_list);
		// The device reports four access points in these tests. Every index used by the tests
		// assumes that count.
		waitFor("the access points", () -> lv.getAdapter().getCount() == 4);
		return lv;
	}

	private static View row(ListView lv, int pos) {
		// A null convertView makes the adapter build a new row view, so its contents reflect the
		// adapter's current data.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static String name(ListView lv, int pos) {
		return ((TextView) row(lv, pos).findViewById(R.id.textview_wifi_name)).getText().toString();
	}

	private static String info(ListView lv, int pos) {
		return ((TextView) row(lv, pos).findViewById(R.id.textview_wifi_info)).getText().toString();
	}

	private void assertRow(ListView lv, int pos, String ssid, int infoId, int iconId) {
		assertEquals(ssid, name(lv, pos));
		assertEquals(m_app.getString(infoId), info(lv, pos));
		View signal = row(lv, pos).findViewById(R.id.imageview_signal);
		// The icon is checked through the resource ID its background drawable was created from.
		assertEquals(iconId, shadowOf(signal.getBackground()).getCreatedFromResId());
	}

	private static void tap(ListView lv, int pos) {
		// The row's position is also passed as its ID.
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	private static void join(Dialog dialog, String key) {
		((EditText) dialog.findViewById(R.id.et_password)).setText(key);
		dialog.findViewById(R.id.btn_join).performClick();
	}

	private static String retryPrompt(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.retry_prompt)).getText().toString();
	}

	private static void assertRetry(Dialog dialog, String prompt) {
		// A refused key shows the retry view and hides the entry view. The views are made
		// invisible rather than removed.
		assertEquals(prompt, retryPrompt(dialog));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.retry_layout).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.enter_password_content_layout).getVisibility());
	}
}
