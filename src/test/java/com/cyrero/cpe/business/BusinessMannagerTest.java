/*
 * Drives BusinessMannager with request messages against the DeviceStandIn in m_device and checks
 * both sides. It checks what the device holds after a set, what the manager stores from a get, how
 * a device error and a stopped device are reported, how the billing-month total is summed and
 * which replies polling produces. Tests that count broadcasts call countBroadcasts before acting,
 * since only broadcasts delivered after registration reach m_counts. Writes to device fields from
 * the test thread are made inside synchronized (m_device).
 */
package com.cyrero.cpe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyrero.cpe.StandInTestBase;
import com.cyrero.cpe.common.ENUM;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.stub.DeviceStandIn;

import org.junit.Test;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class BusinessMannagerTest extends StandInTestBase {
	private static final long MB = 1024 * 1024;

	/** Counts the broadcasts of each action. */
	private final Map<String, Integer> m_counts = new HashMap<String, Integer>();

	/**
	 * Registers one receiver on m_app for all the given actions. Only broadcasts delivered after
	 * this call are counted, so call it before the request that should trigger them.
	 */
	private void countBroadcasts(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		m_app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// merge starts an action that has not been seen at 1 and adds 1 to an existing
				// count.
				m_counts.merge(intent.getAction(), 1, Integer::sum);
			}
		}, filter);
	}

	/**
	 * An action that was never received reads as 0 rather than null.
	 */
	private int count(String action) {
		return m_counts.getOrDefault(action, 0);
	}

	@Test
	public void aSetChangesTheDeviceAndItsReplyIsStored() {
		// 5 * MB is 5242880 bytes. A result of 0 with an empty error code is the success reply,
		// and the manager's stored settings must then match what the device holds.
		Intent reply = request(MessageUti.STATISTICS_SET_TOTAL_VALUE_REQUSET, param("total_value", 5 * MB));
		assertEquals(0, reply.getIntExtra(MessageUti.RESPONSE_RESULT, -1));
		assertEquals("", reply.getStringExtra(MessageUti.RESPONSE_ERROR_CODE));
		assertEquals(5 * MB, m_device.totalValue);
		assertEquals(5 * MB, BusinessMannager.getInstance().getUsageSettings().m_lTotalValue);

		// enums go to the device as their ordinal
		request(MessageUti.STATISTICS_SET_DISCONNECT_OVER_FLOW_STATUS_REQUSET, param("over_flow_status", ENUM.OVER_FLOW_STATE.Enable));
		assertEquals(1, m_device.overFlowState);
		// The device's state is reset directly and the settings are rolled again. This shows the
		// manager reads the value back from the device: ordinal 0 arrives as Disable.
		synchronized (m_device) {
			m_device.overFlowState = 0;
		}
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		assertEquals(ENUM.OVER_FLOW_STATE.Disable, BusinessMannager.getInstance().getUsageSettings().m_overflowState);
		// A reply from the device leaves DataConnectManager reporting the CPE Wi-Fi as connected.
		assertTrue(DataConnectManager.getInstance().getCPEWifiConnected());
	}

	@Test
	public void anErrorTheDeviceReportsComesAsItsCodeAndKeepsTheState() {
		// The list is fetched first so the manager holds six calls. Deleting id 99, which the
		// device does not have, still gives result 0 but carries the device's code not_found, and
		// the manager keeps all 6 entries.
		request(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET, null);
		Intent reply = request(MessageUti.CALLLOG_DELETE_CALLLOG_REQUSET, param("id", 99));
		assertEquals(0, reply.getIntExtra(MessageUti.RESPONSE_RESULT, -1));
		assertEquals("not_found", reply.getStringExtra(MessageUti.RESPONSE_ERROR_CODE));
		assertEquals(6, BusinessMannager.getInstance().getCallLogList().size());
	}

	@Test
	public void aDeviceThatDoesNotAnswerIsReportedAndForgotten() {
		// Counting starts before any request so that both changes are seen: connected once on the
		// first reply, disconnected once after stop.
		countBroadcasts(MessageUti.CPE_WIFI_CONNECT_CHANGE);
		synchronized (m_device) {
			// With loginSwitch false the manager's switch turns false. This lets the test see it
			// return to true once the device stops answering.
			m_device.loginSwitch = false;
		}
		request(MessageUti.USER_GET_LOGIN_STATE_ROLL_REQUSET, null);
		assertFalse(BusinessMannager.getInstance().getLoginSwitch());
		request(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET, null);
		assertEquals(ENUM.SIMState.Accessable, BusinessMannager.getInstance().getSimStatus().m_SIMState);
		assertEquals(1, count(MessageUti.CPE_WIFI_CONNECT_CHANGE));

		// After stop the request gets no answer. The reply has a non-zero result and no error
		// code. The manager then reports Wi-Fi off with a second broadcast, the SIM state back to
		// Unknown and the login switch back to true.
		m_device.stop();
		Intent reply = request(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET, null);
		assertNotEquals(0, reply.getIntExtra(MessageUti.RESPONSE_RESULT, 0));
		assertEquals("", reply.getStringExtra(MessageUti.RESPONSE_ERROR_CODE));
		assertFalse(DataConnectManager.getInstance().getCPEWifiConnected());
		assertEquals(2, count(MessageUti.CPE_WIFI_CONNECT_CHANGE));
		assertEquals(ENUM.SIMState.Unknown, BusinessMannager.getInstance().getSimStatus().m_SIMState);
		assertTrue("the login state unknown again: the password is asked", BusinessMannager.getInstance().getLoginSwitch());
	}

	@Test
	public void theBillingMonthTotalCountsTheDaysFromStartToEndBillDate() {
		// The settings come first so that the start and end bill dates exist to build the days
		// around.
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		LocalDate start = LocalDate.parse(BusinessMannager.getInstance().getUsageSettings().m_strStartBillDate);
		LocalDate end = LocalDate.parse(BusinessMannager.getInstance().getUsageSettings().m_strEndBillDate);
		synchronized (m_device) {
			m_device.usageHistory.clear();
			// The day before the start (1000 bytes) and the day after the end (10000 bytes) must
			// be left out, while the start and end days count. That makes 100 + 10 = 110
			// downloaded plus 20 + 2 uploaded, for a total of 132.
			addDay(start.minusDays(1), 1000);
			addDay(start, 100);
			addDay(end, 10);
			addDay(end.plusDays(1), 10000);
		}
		request(MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET, null);
		assertEquals(110 + 110 / 5, BusinessMannager.getInstance().GetBillingMonthTotalUsage());
	}

	/**
	 * Upload is lDownload / 5 in integer division, matching the 110 / 5 in the expected sum.
	 */
	private void addDay(LocalDate date, long lDownload) {
		DeviceStandIn.UsageDay day = new DeviceStandIn.UsageDay();
		day.Date = date.toString();
		day.DownloadBytes = lDownload;
		day.UploadBytes = lDownload / 5;
		m_device.usageHistory.add(day);
	}

	@Test
	public void aNewStartBillDateIsBroadcastAsANewBillingMonth() {
		// Two identical settings rolls broadcast once between them: the first start bill date is
		// new, and the repeat is not.
		countBroadcasts(MessageUti.CPE_CHANGED_BILLING_MONTH);
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		assertEquals(1, count(MessageUti.CPE_CHANGED_BILLING_MONTH));

		// Setting billing day 15 moves the billing month, so exactly one more broadcast follows.
		request(MessageUti.STATISTICS_SET_BILLING_DAY_REQUSET, param("billing_day", 15));
		assertEquals(15, m_device.billingDay);
		assertEquals(2, count(MessageUti.CPE_CHANGED_BILLING_MONTH));
	}

	@Test
	public void pollingFollowsStartStopAndTheCallLogAndAccessPointTasks() throws InterruptedException {
		BusinessMannager manager = BusinessMannager.getInstance();
		String sim = MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET;
		String calls = MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET;
		String aps = MessageUti.WLAN_GET_MM100_ACCESS_POINTS_LIST_REQUSET;
		String remoteAP = MessageUti.WLAN_GET_MM100_REMOTE_AP_REQUSET;
		String storage = MessageUti.SYSTEM_GET_EXTERNAL_STORAGE_DEVICE_REQUSET;
		String login = MessageUti.USER_GET_LOGIN_STATE_ROLL_REQUSET;
		// Each reply is broadcast under its request's action, so each count is how many times that
		// request was answered.
		countBroadcasts(sim, calls, aps, MessageUti.CPE_GET_MM100_ACCESS_POINTS_LIST_START, remoteAP, storage, login);

		manager.start();
		// The login state reply closes a first round. By then the SIM status has been answered
		// once, the remote AP and storage list twice between them, and neither the call log nor
		// the access point list, since their tasks have not been started.
		waitFor("a first round", () -> count(login) == 1);
		assertEquals(1, count(sim));
		assertEquals("the remote AP and the storage list are polled too", 2, count(remoteAP) + count(storage));
		assertEquals(0, count(calls) + count(aps));
		manager.startGetCallLogTask();
		// requestAPInfo asks for the remote AP at once, giving its second reply, and broadcasts
		// CPE_GET_MM100_ACCESS_POINTS_LIST_START once. From then on, rounds include both the call
		// log and the access point list.
		manager.requestAPInfo();
		waitFor("the access points at once", () -> count(remoteAP) == 2);
		assertEquals(1, count(MessageUti.CPE_GET_MM100_ACCESS_POINTS_LIST_START));
		waitFor("a round with both tasks", () -> count(calls) >= 1 && count(aps) >= 2);

		manager.stopGetCallLogTask();
		manager.removeAPInfo();
		int nSim = count(sim);
		// A round that started before the tasks stopped may still ask them; the one after may not.
		waitFor("a round started after the tasks stopped", () -> count(sim) == nSim + 2);
		// The counts are taken once a round has begun after the stop. They must not grow through
		// the following round, which is one more SIM reply later.
		int nCalls = count(calls);
		int nAps = count(aps);
		waitFor("the round after it", () -> count(sim) == nSim + 3);
		assertEquals(nCalls, count(calls));
		assertEquals(nAps, count(aps));

		// After stop, half a second plus an immediately-true waitFor let replies already in flight
		// land. That count must then hold for another 6000 ms.
		manager.stop();
		Thread.sleep(500);
		waitFor("the last replies", () -> true);
		int nStopped = count(sim);
		Thread.sleep(2 * 3000);
		waitFor("nothing more", () -> true);
		assertEquals(nStopped, count(sim));
	}
}
