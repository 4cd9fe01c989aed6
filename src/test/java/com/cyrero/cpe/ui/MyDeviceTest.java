/*
 * Robolectric tests of the My device tab and the screens its rows start: device info, storage and
 * settings. openMyDevice builds the main screen, switches to the tab and keeps the activity in
 * m_main. tap then clicks a row and returns the intent it started, and the tests build that screen
 * from it. Changes made to m_device under its lock reach the open screens through later request
 * calls or through a pause and resume.
 */
package com.cyrero.cpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.StandInTestBase;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.ui.activity.DeviceInfoActivity;
import com.cyrero.cpe.ui.activity.MainActivity;
import com.cyrero.cpe.ui.activity.SettingsActivity;
import com.cyrero.cpe.ui.activity.StorageMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyDeviceTest extends StandInTestBase {
	private MainActivity m_main;

	@Test
	public void showsTheVersionAndItsRowsOpenTheirScreens() {
		openMyDevice();
		// The version line is formatted from the app name and "1.0.0".
		assertEquals(m_app.getString(R.string.version, m_app.getString(R.string.app_name), "1.0.0"),
				text(m_main, R.id.tv_version));
		assertEquals(SettingsActivity.class.getName(), tap(R.id.layout_settings).getComponent().getClassName());
		assertEquals(StorageMainActivity.class.getName(), tap(R.id.layout_auxiliary).getComponent().getClassName());
		assertEquals(DeviceInfoActivity.class.getName(), tap(R.id.layout_device_info).getComponent().getClassName());
	}

	@Test
	public void deviceInfoShowsTheDeviceAndRedrawsWhenItChanges() {
		openMyDevice();
		ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class, tap(R.id.layout_device_info)).setup();
		Activity info = controller.get();
		// The test waits on two fields that come from different replies, so both must have arrived
		// before the rest is checked.
		waitFor("the device info", () -> text(info, R.id.sw_version_value).equals("CPE_SW_1.0.8")
				&& text(info, R.id.ssid_value).equals("CPE-Sample"));
		assertEquals("HW_V2", text(info, R.id.hw_version_value));
		assertEquals("2", text(info, R.id.device_connect_value));
		assertEquals("356938035643809", text(info, R.id.imei_value));

		// Three fields are changed, then each query is sent one at a time. Each screen value is
		// checked right after its request returns with no wait, so the reply must be shown by
		// then.
		synchronized (m_device) {
			m_device.hostNumber = 5;
			m_device.ssid = "Renamed";
			m_device.swVersion = "CPE_SW_2.0.0";
		}
		request(MessageUti.WLAN_GET_NUMBER_OF_HOST_ROLL_REQUSET, null);
		assertEquals("5", text(info, R.id.device_connect_value));
		request(MessageUti.WLAN_GET_WLAN_SETTING_REQUSET, null);
		assertEquals("Renamed", text(info, R.id.ssid_value));
		request(MessageUti.SYSTEM_GET_SYSTEM_INFO_REQUSET, null);
		assertEquals("CPE_SW_2.0.0", text(info, R.id.sw_version_value));

		// closed: later replies no longer reach it
		controller.pause().stop().destroy();
		synchronized (m_device) {
			m_device.ssid = "After";
		}
		request(MessageUti.WLAN_GET_WLAN_SETTING_REQUSET, null);
		// After destroy, the reply to the new request no longer updates the view, so the old name
		// stays.
		assertEquals("Renamed", text(info, R.id.ssid_value));
	}

	@Test
	public void storageListsTheDeviceOrSaysThereIsNone() {
		openMyDevice();
		ActivityController<StorageMainActivity> storage =
				Robolectric.buildActivity(StorageMainActivity.class, tap(R.id.layout_auxiliary)).setup();
		ListView list = (ListView) storage.get().findViewById(R.id.list_view);
		waitFor("the storage row", () -> list.getAdapter().getCount() == 1);
		// The single storage row is read as a TextView whose text names the disk.
		assertContains("USB disk", ((TextView) list.getAdapter().getView(0, null, list)).getText());
		assertFalse(storage.get().findViewById(R.id.item_no_ext_storage).isShown());

		synchronized (m_device) {
			// Clearing storage sends no request; the pause and resume below make the screen ask
			// again.
			m_device.storage.clear();
		}
		storage.pause().resume();
		waitFor("no storage", () -> list.getAdapter().getCount() == 0);
		// With no storage the list is empty, and the placeholder row shows its message instead.
		assertTrue(storage.get().findViewById(R.id.item_no_ext_storage).isShown());
		assertEquals(m_app.getString(R.string.m100_storage_main_no_external_storage),
				text(storage.get(), R.id.item_no_ext_storage));
	}

	private void openMyDevice() {
		m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_main.findViewById(R.id.main_my_device).performClick();
		// The Settings row being shown proves the tab switched.
		assertTrue(m_main.findViewById(R.id.layout_settings).isShown());
	}

	/** Taps the view on My device and returns the screen it starts. */
	private Intent tap(int id) {
		m_main.findViewById(id).performClick();
		// Only the most recently started intent is returned, so each tap must be followed by this
		// call before the next tap.
		return shadowOf(m_main).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
