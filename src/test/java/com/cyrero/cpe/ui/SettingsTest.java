/*
 * Robolectric tests of the Settings screen, opened the way a user opens it: from My device, then
 * the Settings row. Each test waits until the screen shows the device's Wi-Fi name and usage plan.
 * Tests then work the screen with type, slide, pick and performClick, and read results back from
 * both the screen and m_device. Every read of m_device goes through device() or a synchronized
 * block, which hold its lock. The helpers cover the security dialog, usage plan and alert limits,
 * time limit, the reset button, sharing services and the default download folder.
 */
package com.cyrero.cpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.StandInTestBase;
import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.common.CPEConfig;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.stub.DeviceStandIn;
import com.cyrero.cpe.ui.activity.ChangePasswordDialog;
import com.cyrero.cpe.ui.activity.MainActivity;
import com.cyrero.cpe.ui.activity.SetDefaultDirectoryActivity;
import com.cyrero.cpe.ui.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.LongSupplier;

public class SettingsTest extends StandInTestBase {
	/**
	 * One MB in bytes, which is 1024 × 1024. The device keeps the plan and alert in bytes, so 4000
	 * MB is checked as 4000 * MB.
	 */
	private static final long MB = 1048576L;

	private ActivityController<SettingsActivity> m_controller;
	private SettingsActivity m_settings;

	/** Opens Settings as the program does: My device tab, Settings row; waits for the device's state. */
	private void openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_my_device).performClick();
		main.findViewById(R.id.layout_settings).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		m_controller = Robolectric.buildActivity(SettingsActivity.class, next).setup();
		m_settings = m_controller.get();
		waitFor("Wi-Fi and usage settings on screen", () -> text(R.id.ssid_value).equals("CPE-Sample")
				&& text(R.id.usage_plan_value).equals("2048"));
	}

	private String text(int id) {
		return ((TextView) m_settings.findViewById(id)).getText().toString();
	}

	private View view(int id) {
		return m_settings.findViewById(id);
	}

	private void type(int id, String value) {
		EditText edit = (EditText) view(id);
		edit.setText(value);
		// The DONE action is sent as the keyboard would send it. Tests expect the typed value on
		// the device only after this step.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private int switchOf(int id) {
		// Switch state is read from the resource ID of the background, switch_on or switch_off.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	/** Reads the stand-in's state. */
	private long device(LongSupplier read) {
		synchronized (m_device) {
			return read.getAsLong();
		}
	}

	/** Taps a CustomSpinner and picks an item from the list it opens. */
	private static void pick(Dialog dialog, int spinnerId, int position) {
		dialog.findViewById(spinnerId).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = list.getListView();
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		// Picking an item must also close the list.
		assertFalse(list.isShowing());
	}

	/** Drags the alert bar as a user would: touch, move (fromUser), release. */
	private static void slide(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		// The third argument, true, marks the change as coming from the user, as a real drag
		// would.
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
	}

	private static void apply(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.et_password)).setText(password);
		dialog.findViewById(R.id.btn_apply).performClick();
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void basicTabShowsWifiNameAndPassword() {
		openSettings();
		assertEquals("CPE-Sample", text(R.id.ssid_value));
		assertEquals("sample1234", text(R.id.password_value_change));
		assertEquals(R.drawable.switch_on, switchOf(R.id.password_btn));
	}

	@Test
	public void passwordSwitchTurnsSecurityOffAndDialogSetsItBack() {
		openSettings();
		view(R.id.password_btn).performClick();
		waitFor("security off", () -> device(() -> m_device.securityMode) == 0
				&& view(R.id.layout_change_password).getVisibility() == View.GONE);
		assertEquals(R.drawable.switch_off, switchOf(R.id.password_btn));

		// With security off, the switch opens the security dialog instead of turning security on
		// straight away.
		view(R.id.password_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// "short" has 5 characters, below the WPA minimum, so the dialog shows its error without
		// sending anything.
		apply(dialog, "short");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.retry_layout).getVisibility());
		assertEquals(m_app.getString(R.string.wpa_password_error_prompt), dialogText(dialog, R.id.retry_prompt));

		dialog.findViewById(R.id.btn_retry).performClick();
		// typed before the pick: going from WPA to WPA/WPA2 keeps the text
		((EditText) dialog.findViewById(R.id.et_password)).setText("newpass99");
		pick(dialog, R.id.security_spinner, 3); // WPA/WPA2
		pick(dialog, R.id.encryption_spinner, 2); // TKIP
		dialog.findViewById(R.id.btn_apply).performClick();
		waitFor("the dialog to close", () -> !dialog.isShowing());
		synchronized (m_device) {
			// Picking WPA/WPA2 at position 3 is stored as mode 4, and TKIP at position 2 as
			// encryption 2.
			assertEquals(4, m_device.securityMode);
			assertEquals(2, m_device.wpaEncryption);
			assertEquals("newpass99", m_device.wifiPassword);
		}
		waitFor("the new password on screen", () -> text(R.id.password_value_change).equals("newpass99"));
	}

	@Test
	public void wepKeyNeedsWepLengthsAndSendsWepEncryption() {
		synchronized (m_device) {
			// Security starts off, so the switch tap below opens the dialog.
			m_device.securityMode = 0;
		}
		openSettings();
		view(R.id.password_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		pick(dialog, R.id.security_spinner, 0); // WEP
		// Six characters is not a valid WEP length. The device is left unchanged, still at mode 0.
		apply(dialog, "abcd12");
		assertEquals(m_app.getString(R.string.wep_password_error_prompt), dialogText(dialog, R.id.retry_prompt));
		assertEquals(0, device(() -> m_device.securityMode));

		dialog.findViewById(R.id.btn_retry).performClick();
		pick(dialog, R.id.encryption_spinner, 1); // share
		apply(dialog, "abcde");
		waitFor("the dialog to close", () -> !dialog.isShowing());
		synchronized (m_device) {
			// WEP is stored as mode 1, and shared encryption at spinner position 1 is stored as
			// wepEncryption 1.
			assertEquals(1, m_device.securityMode);
			assertEquals(1, m_device.wepEncryption);
			assertEquals("abcde", m_device.wifiPassword);
		}
	}

	@Test
	public void passwordDialogOpensEditableAgainAfterAChange() {
		openSettings();
		// The dialog is built straight on the screen, so its reset on reopening is tested apart
		// from the switch.
		ChangePasswordDialog change = new ChangePasswordDialog(m_settings);
		change.showDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		apply(dialog, "again1234");
		waitFor("the dialog to close", () -> !dialog.isShowing());
		change.showDialog();
		assertTrue(dialog.findViewById(R.id.et_password).isEnabled());
		assertTrue(dialog.findViewById(R.id.security_spinner).isEnabled());
		assertTrue(dialog.findViewById(R.id.encryption_spinner).isEnabled());
		// After a successful change the spinner is hidden again, and every input is enabled when
		// the dialog reopens.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.waiting_progress).getVisibility());
	}

	@Test
	public void usagePlanAlertAndAutoDisconnect() {
		openSettings();
		type(R.id.usage_plan_value, "4000");
		// 1536 MB of 4000 MB: the screen has the new plan
		// the 1536 MB alert shown against the new 4000 MB plan
		waitFor("the plan on the device and screen", () -> device(() -> m_device.totalValue) == 4000 * MB
				&& text(R.id.alert_volume_value).equals("38.4% (1536 MB)"));

		SeekBar bar = (SeekBar) view(R.id.alert_seekBar);
		// Progress 250 comes to 1000 MB of the 4000 MB plan, shown as 25.0%.
		slide(bar, 250);
		waitFor("the alert limit on the device", () -> device(() -> m_device.limitValue) == 1000 * MB);
		assertEquals("25.0% (1000 MB)", text(R.id.alert_volume_value));

		assertTrue(CPEConfig.getInstance().getNotificationSwitch());
		// The alert switch is stored locally in CPEConfig, not on the device. Turning it off
		// disables the bar.
		view(R.id.usage_alert_btn).performClick();
		assertFalse(CPEConfig.getInstance().getNotificationSwitch());
		assertEquals(R.drawable.switch_off, switchOf(R.id.usage_alert_btn));
		assertFalse(bar.isEnabled());

		view(R.id.usage_auto_disconnect_btn).performClick();
		// Auto-disconnect is stored on the device as overFlowState 1.
		waitFor("auto-disconnect on the device", () -> device(() -> m_device.overFlowState) == 1);
		assertEquals(R.drawable.switch_on, switchOf(R.id.usage_auto_disconnect_btn));
	}

	@Test
	public void planAlertAndTimeLimitStayInBounds() {
		openSettings();
		type(R.id.usage_plan_value, "1000");
		// the 1536 MB alert is above the new plan: it is brought down to the plan on the device
		waitFor("the alert cut to the plan", () -> device(() -> m_device.limitValue) == 1000 * MB);

		type(R.id.usage_plan_value, "200000");
		// 200000 MB is more than 102400 MB, which is 100 × 1024, so it is capped. The capped value
		// is written back into the field.
		waitFor("the plan capped at 100 GB", () -> device(() -> m_device.totalValue) == 102400 * MB
				&& text(R.id.usage_plan_value).equals("102400"));
		// full travel gives the whole plan, not the truncated rate times the bar's max
		SeekBar bar = (SeekBar) view(R.id.alert_seekBar);
		slide(bar, bar.getMax());
		waitFor("the alert at the whole plan", () -> device(() -> m_device.limitValue) == 102400 * MB);

		type(R.id.set_time_limit_value, "99999");
		// 44640 minutes is 31 × 24 × 60.
		waitFor("the time limit capped at 31 days", () -> device(() -> m_device.overTime) == 44640
				&& text(R.id.set_time_limit_value).equals("44640"));

		// digits past int's and long's range take the caps as well
		type(R.id.set_time_limit_value, "99999999999");
		type(R.id.usage_plan_value, "99999999999999999999");
		// No wait is needed: the capped value is on screen as soon as the text is typed.
		assertEquals("102400", text(R.id.usage_plan_value));
	}

	@Test
	public void resetOnlyWhileDisconnectedClearsUsageHistory() {
		synchronized (m_device) {
			// Status 2 counts as Connected, as the check below shows.
			m_device.connectionStatus = 2;
			m_device.connectedSince = System.currentTimeMillis();
		}
		openSettings();
		waitFor("reset disabled while connected", () -> !view(R.id.reset_btn).isEnabled()
				&& BusinessMannager.getInstance().getConnectStatus().m_connectionStatus == ENUM.ConnectionStatus.Connected);
		synchronized (m_device) {
			m_device.connectionStatus = 0;
		}
		// Once the device is disconnected, a status reply is enough to enable reset, with no wait.
		request(MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET, null);
		assertTrue(view(R.id.reset_btn).isEnabled());

		view(R.id.reset_btn).performClick();
		// Reset empties the device's usage history, and the label then shows zero use.
		waitFor("usage history cleared", () -> device(() -> m_device.usageHistory.size()) == 0
				&& text(R.id.reset_tag).startsWith("Used this month: 0"));
	}

	@Test
	public void timeLimitSwitchAndTimePassed() {
		openSettings();
		type(R.id.set_time_limit_value, "90");
		waitFor("the time limit on the device", () -> device(() -> m_device.overTime) == 90
				&& view(R.id.enable_time_limit_btn).isEnabled());

		view(R.id.enable_time_limit_btn).performClick();
		waitFor("the time limit switched on", () -> device(() -> m_device.overTimeState) == 1
				&& BusinessMannager.getInstance().getUsageSettings().m_overtimeState == ENUM.OVER_TIME_STATE.Enable);
		assertEquals(R.drawable.switch_on, switchOf(R.id.enable_time_limit_btn));

		synchronized (m_device) {
			m_device.connectionStatus = 2;
			// The connection started 125 minutes and 5 seconds ago. Shown in whole minutes, that
			// is 125, and the extra 5 seconds keep it at 125 if the test runs slowly.
			m_device.connectedSince = System.currentTimeMillis() - 125 * 60000L - 5000;
		}
		request(MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET, null);
		// While connected with the limit on, the elapsed time is shown.
		assertEquals(View.VISIBLE, view(R.id.time_passed_value).getVisibility());
		assertEquals("Connected for 125 min", text(R.id.time_passed_value));
	}

	@Test
	public void advancedTabSwitchesSharingServices() {
		openSettings();
		view(R.id.tv_settings_advanced).performClick();
		assertEquals(View.VISIBLE, view(R.id.layout_settings_advanced).getVisibility());
		waitFor("the service switches", () -> view(R.id.bn_dlna).getVisibility() == View.VISIBLE);

		// Index i in this array matches serviceState[i]: 0 is DLNA, 1 is Samba, 2 is FTP.
		int[] buttons = { R.id.bn_dlna, R.id.bn_samba, R.id.bn_ftp };
		for (int i = 0; i < 3; i++) {
			// The lambda needs a final copy of the loop index.
			final int type = i;
			view(buttons[i]).performClick();
			waitFor("service " + i + " on", () -> device(() -> m_device.serviceState[type]) == 1
					&& switchOf(buttons[type]) == R.drawable.switch_on);
		}
		assertEquals("Friendly name: CPE Media", text(R.id.tv_dlna_friendlyname));
		assertEquals("Host name: cpe-share", text(R.id.tv_samba_hostname));
		assertEquals("Access path: \\\\cpe-share\\usb", text(R.id.tv_samba_path));
		assertEquals("Access path: ftp://cpe-share/usb", text(R.id.tv_ftp_path));

		for (int i = 0; i < 3; i++) {
			final int type = i;
			view(buttons[i]).performClick();
			waitFor("service " + i + " off", () -> device(() -> m_device.serviceState[type]) == 0
					&& switchOf(buttons[type]) == R.drawable.switch_off);
		}
		// With DLNA off, its friendly name row is hidden.
		assertEquals(View.GONE, view(R.id.layout_dlna_friendlyname).getVisibility());

		// the disk unplugged, then plugged in again, while Settings stays open
		DeviceStandIn.Storage disk;
		synchronized (m_device) {
			// The disk is removed with no request sent. The open screen must see the change on its
			// own, then swap each switch for its error text.
			disk = m_device.storage.remove(0);
		}
		waitFor("not available without storage", () -> view(R.id.tv_dlna_error).getVisibility() == View.VISIBLE);
		for (int id : new int[] { R.id.tv_dlna_error, R.id.tv_samba_error, R.id.tv_ftp_error }) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
		}
		for (int id : buttons) {
			assertEquals(View.GONE, view(id).getVisibility());
		}
		synchronized (m_device) {
			m_device.storage.add(disk);
		}
		waitFor("the switches with the disk back", () -> view(R.id.bn_dlna).getVisibility() == View.VISIBLE
				&& view(R.id.bn_samba).getVisibility() == View.VISIBLE && view(R.id.bn_ftp).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.tv_dlna_error).getVisibility());
	}

	@Test
	public void defaultFolderIsPickedAndShownOnReturn() {
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures-test");
		// mkdirs returns false if the folder already exists, so an existing folder also passes.
		assertTrue(folder.mkdirs() || folder.isDirectory());
		openSettings();
		view(R.id.layout_default_local_storage_lable).performClick();
		Intent next = shadowOf(m_settings).getNextStartedActivity();
		// Settings is paused while the picker is in front. Resuming it later must show the new
		// folder.
		m_controller.pause();
		SetDefaultDirectoryActivity picker = Robolectric.buildActivity(SetDefaultDirectoryActivity.class, next).setup().get();

		ListView list = (ListView) picker.findViewById(R.id.list_view);
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The loop keeps the last row whose item equals the folder's name.
			if (folder.getName().equals(list.getAdapter().getItem(i))) {
				position = i;
			}
		}
		assertTrue("the folder is listed", position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Picking a folder closes the picker and saves the folder's full path in CPEConfig.
		assertTrue(picker.isFinishing());
		assertEquals(folder.getPath(), CPEConfig.getInstance().getDefaultDir());

		m_controller.resume();
		// On resume, Settings reads the saved folder again and shows its path.
		assertEquals(folder.getPath(), text(R.id.current_dir));
	}
}
