/*
 * Each test sets fields on m_device under its lock through onDevice, starts Home with startHome,
 * and then either sends a request to get the app's next reply at once or waits with waitFor for a
 * poll to bring it. Checks read views by id, drawables by the resource they were created from, and
 * device fields back under the lock through fromDevice. flush relies on requests going out one at
 * a time, so an answer to one more request means every earlier one was answered. The chart test
 * reads the chart's private m_fStartDrawPos field by reflection.
 */
package com.cyrero.cpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.StandInTestBase;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.stub.DeviceStandIn;
import com.cyrero.cpe.ui.activity.MainActivity;
import com.cyrero.cpe.ui.datepicker.WheelView;
import com.cyrero.cpe.ui.view.StatisticsMonthView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The Home page (ViewHome), as MainActivity shows it on start, against the device stand-in: the
 * SIM and network status, the connect switch with its login gate and over-flow guard, the usage
 * against the plan, the billing-day picker and the billing month's chart.
 */
public class HomeTest extends StandInTestBase {
	/**
	 * Byte units are long so that products such as 924 * MIB cannot overflow int.
	 */
	private static final long MIB = 1024L * 1024L;
	private static final long GIB = 1024L * MIB;

	/**
	 * Set by startHome; view and text look up their ids in it, so every test calls startHome
	 * before them.
	 */
	private MainActivity m_activity;

	// --- 1. status ---

	@Test
	public void statusFollowsTheDevicesNetworkAndSim() {
		startHome();
		// At the start, Home shows the network name with the 4G icon and full signal. Roaming off
		// leaves the roam icon INVISIBLE, which keeps its space in the layout, not GONE.
		TextView network = text(R.id.connect_network);
		View type = view(R.id.connct_network_type);
		View roam = view(R.id.connect_roam);
		assertEquals("Sample Telecom", network.getText().toString());
		assertTrue(network.isShown());
		assertEquals(View.VISIBLE, type.getVisibility());
		assertEquals(R.drawable.network_type_4g, backgroundOf(type));
		assertEquals(R.drawable.signal_4, backgroundOf(view(R.id.connct_signal)));
		assertEquals(View.INVISIBLE, roam.getVisibility());

		// Network type 5 shows the 3G icon and roaming shows the roam icon. The request fetches
		// the network info at once instead of waiting for a poll.
		onDevice(d -> {
			d.roaming = true;
			d.networkType = 5;
			d.networkName = "Roam Net";
		});
		request(MessageUti.NETWORK_GET_NETWORK_INFO_ROLL_REQUSET, null);
		assertEquals(View.VISIBLE, roam.getVisibility());
		assertEquals(R.drawable.network_type_3g, backgroundOf(type));
		assertEquals("Roam Net", network.getText().toString());

		onDevice(d -> d.roaming = false);
		request(MessageUti.NETWORK_GET_NETWORK_INFO_ROLL_REQUSET, null);
		assertEquals(View.INVISIBLE, roam.getVisibility());

		// SIM missing: its text instead of the network, no switch, no unlock button
		onDevice(d -> d.simState = 1);
		// The SIM states checked here are 1 for the missing text, 3 for the PIN-locked text and 5
		// for a SIM that brings the network back.
		request(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET, null);
		TextView sim = text(R.id.sim_or_service_state);
		assertTrue(sim.isShown());
		assertEquals(m_activity.getString(R.string.Home_no_sim), sim.getText().toString());
		assertFalse(network.isShown());
		assertFalse(view(R.id.connect_button).isShown());
		assertFalse(view(R.id.unlock_sim_button).isShown());
		// The network type icon is hidden with INVISIBLE as well.
		assertEquals(View.INVISIBLE, type.getVisibility());

		// PIN-locked: its text and the unlock button
		onDevice(d -> d.simState = 3);
		request(MessageUti.SIM_GET_SIM_STATUS_ROLL_REQUSET, null);
		assertEquals(m_activity.getString(R.string.Home_pin_locked), sim.getText().toString());
		assertTrue(view(R.id.unlock_sim_button).isShown());
		assertFalse(view(R.id.connect_button).isShown());

		// SIM back: the network again, as the poll brings it
		onDevice(d -> d.simState = 5);
		// No request is sent here: the ready SIM comes back only through the app's own poll, so
		// the test waits for it.
		waitFor("the network back on Home", () -> network.isShown() && view(R.id.connect_button).isShown());
		assertFalse(sim.isShown());
		assertFalse(view(R.id.unlock_sim_button).isShown());
	}

	// --- 2. connect switch ---

	@Test
	public void connectSwitchConnectsAndDisconnectsTheDataLink() {
		// With loginSwitch false no password is asked, so the tap goes straight to a connect
		// request.
		onDevice(d -> d.loginSwitch = false);
		startHome();
		View connect = view(R.id.connect_button);
		assertSwitch(false);
		assertEquals(m_activity.getString(R.string.home_disconnected_to), text(R.id.connect_label).getText().toString());

		tap(connect);
		// pressed: disabled and waiting until the device settles
		assertFalse(connect.isEnabled());
		assertTrue(view(R.id.waiting_progress).isShown());
		waitFor("the switch on and released", () -> connect.isEnabled()
				&& backgroundOf(connect) == R.drawable.switch_on);
		// The device's connectionStatus is 2 while the switch shows on and 0 while it shows off.
		assertEquals(2, (int) fromDevice(d -> d.connectionStatus));
		assertEquals(m_activity.getString(R.string.home_connected_to), text(R.id.connect_label).getText().toString());
		assertFalse(view(R.id.waiting_progress).isShown());

		tap(connect);
		assertFalse(connect.isEnabled());
		waitFor("the switch off and released", () -> connect.isEnabled()
				&& backgroundOf(connect) == R.drawable.switch_off);
		assertEquals(0, (int) fromDevice(d -> d.connectionStatus));
		assertEquals(m_activity.getString(R.string.home_disconnected_to), text(R.id.connect_label).getText().toString());
	}

	@Test
	public void connectRefusedByTheDeviceReleasesTheSwitch() {
		onDevice(d -> d.loginSwitch = false);
		startHome();
		View connect = view(R.id.connect_button);
		// Collects the connect reply broadcasts so the device's error code can be read from the
		// first one.
		List<Intent> connectReplies = listen(MessageUti.WAN_CONNECT_REQUSET);

		// the device loses service between the app's last look and the tap
		onDevice(d -> d.networkType = 1);
		// With networkType 1 the device refuses the connect with no_service, and the switch stays
		// pressed until that reply arrives.
		tap(connect);
		assertFalse(connect.isEnabled());
		waitFor("the connect reply", () -> !connectReplies.isEmpty());
		assertEquals("no_service", connectReplies.get(0).getStringExtra(MessageUti.RESPONSE_ERROR_CODE));
		assertEquals(0, (int) fromDevice(d -> d.connectionStatus));

		// service back: the switch is usable again (not stuck pressed) and still off
		onDevice(d -> d.networkType = 11);
		// Both requests bring back network type 11 and the still-disconnected status. The switch
		// must come out of them enabled and off.
		request(MessageUti.NETWORK_GET_NETWORK_INFO_ROLL_REQUSET, null);
		request(MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET, null);
		assertSwitch(false);

		tap(connect);
		waitFor("the switch on", () -> connect.isEnabled() && backgroundOf(connect) == R.drawable.switch_on);
		assertEquals(2, (int) fromDevice(d -> d.connectionStatus));
	}

	// --- 3. login gate ---

	@Test
	public void connectAsksTheAdminPasswordFirst() {
		// loginSwitch is left as the device starts, which requires a password, so a tap while
		// signed out opens the login dialog instead of connecting.
		startHome();
		View connect = view(R.id.connect_button);

		tap(connect);
		Dialog login = ShadowDialog.getLatestDialog();
		assertNotNull("a tap while signed out opens the login dialog", login);
		assertTrue(login.isShowing());
		EditText password = (EditText) login.findViewById(R.id.login_edit_view);
		TextView prompt = (TextView) login.findViewById(R.id.login_label_prompt);
		assertNotNull(password);
		assertEquals("", prompt.getText().toString());

		// A wrong password keeps the dialog open with the error prompt, and leaves the device with
		// no session owner and no connection.
		password.setText("wrong");
		login.findViewById(R.id.login_apply_btn).performClick();
		String wrong = m_activity.getString(R.string.login_psd_error_msg);
		waitFor("the wrong-password prompt", () -> prompt.getText().toString().equals(wrong));
		assertTrue(login.isShowing());
		assertNull(fromDevice(d -> d.sessionOwner));
		assertEquals(0, (int) fromDevice(d -> d.connectionStatus));

		// Signing in with admin closes the dialog, and the connect that the first tap asked for
		// then runs without another tap.
		password.setText("admin");
		login.findViewById(R.id.login_apply_btn).performClick();
		waitFor("the login dialog closed", () -> !login.isShowing());
		assertNotNull("signed in on the device", fromDevice(d -> d.sessionOwner));
		waitFor("the connect after signing in", () -> fromDevice(d -> d.connectionStatus) == 2);
		waitFor("the switch on", () -> connect.isEnabled() && backgroundOf(connect) == R.drawable.switch_on);

		// signed in now: the next tap acts at once, without asking again
		tap(connect);
		// assertSame shows that no new dialog was created; the earlier one stays hidden.
		assertSame(login, ShadowDialog.getLatestDialog());
		assertFalse(login.isShowing());
		waitFor("the disconnect", () -> fromDevice(d -> d.connectionStatus) == 0);
	}

	@Test
	public void connectAsksThePasswordUntilTheLoginStateArrives() {
		// the device asks no password, but its login state has not come yet
		onDevice(d -> {
			d.loginSwitch = false;
			// busyMethod set to GetLoginState keeps that reply from coming. Until it comes, the
			// app asks for the password even though loginSwitch is false.
			d.busyMethod = "GetLoginState";
		});
		startHome();
		View connect = view(R.id.connect_button);
		tap(connect);
		Dialog login = ShadowDialog.getLatestDialog();
		assertNotNull("a tap before the login state opens the login dialog", login);
		assertTrue(login.isShowing());
		assertNotNull(login.findViewById(R.id.login_edit_view));
		login.findViewById(R.id.login_cancel_btn).performClick();
		// Lets any request the cancel might have sent be answered before checking that nothing
		// connected.
		flush();
		assertEquals(0, (int) fromDevice(d -> d.connectionStatus));

		// once the state says no password is needed, the tap acts at once
		onDevice(d -> d.busyMethod = null);
		// The login state now arrives with no password needed, so the same tap connects directly.
		request(MessageUti.USER_GET_LOGIN_STATE_ROLL_REQUSET, null);
		tap(connect);
		assertFalse(login.isShowing());
		waitFor("the connect", () -> fromDevice(d -> d.connectionStatus) == 2);
	}

	@Test
	public void cancelledLoginConnectsNothing() {
		startHome();
		tap(view(R.id.connect_button));
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		login.findViewById(R.id.login_cancel_btn).performClick();
		assertFalse(login.isShowing());
		flush();
		assertEquals(0, (int) fromDevice(d -> d.connectionStatus));
		assertSwitch(false);
	}

	@Test
	public void anotherUsersSessionOnlyShowsANotice() {
		startHome();
		// Another session owner on the device makes a tap open an InquireDialog with the
		// other-user message instead of the login dialog. Confirming it changes neither the
		// session nor the connection.
		onDevice(d -> d.sessionOwner = "someone-else");
		request(MessageUti.USER_GET_LOGIN_STATE_ROLL_REQUSET, null);

		tap(view(R.id.connect_button));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertNotNull("a tap while another user is signed in shows a notice", notice);
		assertTrue(notice.isShowing());
		TextView content = (TextView) notice.findViewById(R.id.inquire_content);
		assertNotNull("the notice is the InquireDialog", content);
		assertNull("not the login dialog", notice.findViewById(R.id.login_edit_view));
		assertEquals(m_activity.getString(R.string.login_other_user_logined_error_msg), content.getText().toString());

		notice.findViewById(R.id.inquire_btn).performClick();
		assertFalse(notice.isShowing());
		flush();
		assertEquals(0, (int) fromDevice(d -> d.connectionStatus));
		assertEquals("someone-else", fromDevice(d -> d.sessionOwner));
		assertSwitch(false);
	}

	// --- 4. over-flow guard ---

	@Test
	public void overFlowGuardRefusesToConnectOverThePlan() {
		onDevice(d -> {
			d.loginSwitch = false;
			d.overFlowState = 1;
			d.totalValue = MIB; // the seeded month is well over 1 MB
		});
		startHome();
		View connect = view(R.id.connect_button);

		// With the guard on and usage over the 1 MiB plan, the tap only shows the toast and the
		// device stays disconnected.
		tap(connect);
		assertEquals(m_activity.getString(R.string.home_usage_over_redial_message), ShadowToast.getTextOfLatestToast());
		flush();
		assertEquals(0, (int) fromDevice(d -> d.connectionStatus));
		assertSwitch(false);

		// the guard is off: the same usage connects
		onDevice(d -> d.overFlowState = 0);
		// The settings request brings the guard's off state into the app before the tap.
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		tap(connect);
		waitFor("the connect with the guard off", () -> fromDevice(d -> d.connectionStatus) == 2);

		// the guard back on stops no disconnect
		onDevice(d -> d.overFlowState = 1);
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		// The switch must be released after the connect before it can be tapped. Disconnecting
		// then works even with the guard on and usage over the plan.
		waitFor("the switch released", connect::isEnabled);
		tap(connect);
		waitFor("the disconnect over the plan", () -> fromDevice(d -> d.connectionStatus) == 0);
	}

	// --- 5. usage ---

	@Test
	public void usageFollowsThePlanAndTheHistory() {
		LocalDate today = LocalDate.now();
		onDevice(d -> {
			d.usageHistory.clear();
			// outside the billing month (it starts on the 1st): not counted
			d.usageHistory.add(day(today.withDayOfMonth(1).minusDays(1), GIB, 0));
			// Only today's entry counts: 300 MiB down plus 100 MiB up is 400 MiB used against the
			// device's 2 GiB plan.
			d.usageHistory.add(day(today, 300 * MIB, 100 * MIB));
		});
		startHome();
		TextView total = text(R.id.total_consumption_label);
		ProgressBar bar = (ProgressBar) view(R.id.total_data_progress);
		// The next plan starts on the 1st of the next month, formatted d/M/yyyy.
		String nextPlanDay = today.withDayOfMonth(1).plusMonths(1).format(DateTimeFormatter.ofPattern("d/M/yyyy"));

		assertTrue(view(R.id.nomal_panel).isShown());
		assertFalse(view(R.id.init_panel).isShown());
		assertContains("400MB of 2GB used.", total.getText());
		assertContains("the next plan starts on " + nextPlanDay, total.getText());
		// Progress is the used share of the plan in percent: 100 * 400 / 2048 is 19 in integer
		// arithmetic.
		assertEquals(100 * 400 / 2048, bar.getProgress());
		assertEquals(R.drawable.home_total_progress_bg, backgroundOf(bar));

		// more usage today
		onDevice(d -> d.usageHistory.get(1).DownloadBytes = 924 * MIB);
		// 924 + 100 = 1024 MiB used reads as 1GB, which is 50 percent of 2048 MiB.
		request(MessageUti.STATISTICS_GET_USAGE_HISTORY_ROLL_REQUSET, null);
		assertContains("1GB of 2GB used.", total.getText());
		assertEquals(50, bar.getProgress());

		// over the plan: the bar shows the plan's share of the usage
		onDevice(d -> d.totalValue = 256 * MIB);
		// With 1024 MiB used against a 256 MiB plan, the bar shows 256 / 1024 = 25 percent on the
		// over-plan background.
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		assertContains("1GB of 256MB used.", total.getText());
		assertEquals(25, bar.getProgress());
		assertEquals(R.drawable.home_total_over_plan_progress_bg, backgroundOf(bar));

		// no plan: only the used amount
		onDevice(d -> d.totalValue = 0);
		// totalValue 0 swaps the normal panel for the init panel, which shows the amount used
		// alone.
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		assertTrue(view(R.id.init_panel).isShown());
		assertFalse(view(R.id.nomal_panel).isShown());
		assertEquals("1GB used", text(R.id.used_usage).getText().toString());
	}

	// --- 6. billing day ---

	@Test
	public void billingDayPickerSetsTheDevicesBillingDay() {
		onDevice(d -> d.loginSwitch = false);
		startHome();
		TextView billingDay = text(R.id.billing_day_connect);
		// The wheel's index is the day minus one: index 0 is the 1st, which the device starts
		// with, and index 14 is the 15th.
		assertEquals("1", billingDay.getText().toString());

		// OK after turning the wheel to the 15th
		tap(view(R.id.billing_day_btn));
		View picker = shownPopup();
		WheelView wheel = (WheelView) picker.findViewById(R.id.day);
		assertEquals("the wheel starts on the device's day", 0, wheel.getCurrentItem());
		wheel.setCurrentItem(14);
		picker.findViewById(R.id.submit).performClick();
		// Submit detaches the popup's root, and the new day reaches the device and then Home.
		assertFalse(picker.isAttachedToWindow());
		waitFor("the billing day on Home", () -> billingDay.getText().toString().equals("15"));
		assertEquals(15, (int) fromDevice(d -> d.billingDay));

		// cancel changes nothing
		tap(view(R.id.billing_day_btn));
		picker = shownPopup();
		wheel = (WheelView) picker.findViewById(R.id.day);
		// The wheel reopens on index 14, the device's day 15. Cancelling with index 20 (the 21st)
		// selected must change neither the device nor Home.
		assertEquals(14, wheel.getCurrentItem());
		wheel.setCurrentItem(20);
		picker.findViewById(R.id.cancel).performClick();
		assertFalse(picker.isAttachedToWindow());
		flush();
		assertEquals(15, (int) fromDevice(d -> d.billingDay));
		assertEquals("15", billingDay.getText().toString());
	}

	@Test
	public void billingDayPickerTakesATapOnADay() {
		onDevice(d -> d.loginSwitch = false);
		startHome();
		tap(view(R.id.billing_day_btn));
		View picker = shownPopup();
		WheelView wheel = (WheelView) picker.findViewById(R.id.day);
		wheel.setCurrentItem(9); // the 10th in the middle: the 11th and 12th below it
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		assertTrue("the wheel is laid out", wheel.getHeight() > 0);

		// a tap on the row just below the middle: the 11th
		View below = wheel.getChildAt(3);
		assertEquals("11", ((TextView) below).getText().toString());
		// The tap lands at the row's vertical centre, and selecting that row makes index 10, the
		// 11th, the current item.
		tapAt(wheel, below.getTop() + below.getHeight() / 2f);
		assertEquals(10, wheel.getCurrentItem());
		picker.findViewById(R.id.submit).performClick();
		waitFor("the billing day on Home", () -> text(R.id.billing_day_connect).getText().toString().equals("11"));
		assertEquals(11, (int) fromDevice(d -> d.billingDay));
	}

	// --- 7. chart ---

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chartHasTheBillingMonthsDaysAndDrawsThem() {
		onDevice(d -> d.billingDay = 15);
		startHome();
		LocalDate today = LocalDate.now();
		// The billing month starts on the latest 15th not after today and ends on the day before
		// the next month's 15th. The chart holds every day between them, with both ends included.
		LocalDate start = today.getDayOfMonth() >= 15 ? today.withDayOfMonth(15) : today.minusMonths(1).withDayOfMonth(15);
		LocalDate end = start.plusMonths(1).minusDays(1);
		StatisticsMonthView chart = (StatisticsMonthView) view(R.id.layout_statistics_month_view);
		assertEquals(ChronoUnit.DAYS.between(start, end) + 1, chart.getDayCount());

		// a new billing day moves the month
		onDevice(d -> d.billingDay = 1);
		request(MessageUti.STATISTICS_GET_USAGE_SETTINGS_ROLL_REQUSET, null);
		// With billing day 1 the month is the calendar month, so the chart has today's
		// lengthOfMonth days.
		assertEquals(today.lengthOfMonth(), chart.getDayCount());

		// A chart with no size yet is measured and laid out at 480x200 px, since createBitmap
		// rejects a width or height of 0.
		if (chart.getWidth() == 0) {
			chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
			chart.layout(0, 0, 480, 200);
		}
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// The usage area counts as drawn if any pixel's RGB matches data_color.
		int data = m_activity.getResources().getColor(R.color.data_color);
		assertTrue("the usage area is drawn", contains(bitmap, data));

		// a drag then a fling moves the chart by the drag alone
		float before = startDrawPos(chart);
		long now = SystemClock.uptimeMillis();
		// The pointer moves 300, 250, 200 and lifts at 200, a 100 px drag to the left, so
		// m_fStartDrawPos must drop by 100, to within 0.5.
		float[] xs = { 300, 250, 200, 200 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events belong to one gesture started at now, 10 ms apart at y = 100.
			MotionEvent event = MotionEvent.obtain(now, now + 10 * i, action, xs[i], 100, 0);
			chart.dispatchTouchEvent(event);
			event.recycle();
		}
		assertEquals(before - 100, startDrawPos(chart), 0.5f);

		// a single day (bill dates not yet known) draws as well
		Calendar day = Calendar.getInstance();
		// Passing the same Calendar as both start and end gives a one-day list, and drawing it
		// must not throw.
		chart.generateDateList(day, day);
		chart.draw(new Canvas(bitmap));
	}

	private static float startDrawPos(StatisticsMonthView chart) {
		// Reads the private m_fStartDrawPos by reflection. If that field is missing or renamed,
		// the test fails here with an AssertionError.
		try {
			Field field = StatisticsMonthView.class.getDeclaredField("m_fStartDrawPos");
			field.setAccessible(true);
			return field.getFloat(chart);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// --- helpers ---

	/** Starts MainActivity as the program does and waits for the first round of replies on Home. */
	private void startHome() {
		m_activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// requests go out one at a time, so this reply comes after the first poll's
		request(MessageUti.USER_GET_LOGIN_STATE_ROLL_REQUSET, null);
		// Home counts as filled once the network name shows and the billing day is neither empty
		// nor "0".
		waitFor("Home filled from the device", () -> text(R.id.connect_network).getText().length() > 0
				&& text(R.id.billing_day_connect).getText().length() > 0 && !"0".contentEquals(text(R.id.billing_day_connect).getText()));
	}

	/** Lets every request sent so far be answered (they go out one at a time). */
	private void flush() {
		request(MessageUti.WAN_GET_CONNECT_STATUS_ROLL_REQUSET, null);
	}

	private View view(int id) {
		View view = m_activity.findViewById(id);
		assertNotNull(view);
		return view;
	}

	private TextView text(int id) {
		return (TextView) view(id);
	}

	private static void tap(View view) {
		// Fails if the view is hidden or disabled, as a user could not press it then, or if
		// performClick reports that no click listener ran.
		assertTrue(view + " shown", view.isShown());
		assertTrue(view + " enabled", view.isEnabled());
		assertTrue(view.performClick());
	}

	private static void tapAt(View view, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at x = 10 and the given y, dispatched straight to the view.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	private void assertSwitch(boolean on) {
		// Checks that the switch is shown, released (enabled) and drawn with the on or off
		// drawable.
		View connect = view(R.id.connect_button);
		assertTrue(connect.isShown());
		assertTrue("the switch is released", connect.isEnabled());
		assertEquals(on ? R.drawable.switch_on : R.drawable.switch_off, backgroundOf(connect));
	}

	private static int backgroundOf(View view) {
		// The drawable resource id the background was created from, read through Robolectric's
		// shadow.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The root of the popup window that is shown over the activity (the billing-day picker). */
	private View shownPopup() {
		shadowOf(Looper.getMainLooper()).idle(); // the popup attached and laid out
		// Every window root held by the activity's window manager is checked. The last attached
		// root that contains a submit button is taken, so a popup detached earlier is skipped.
		ShadowWindowManagerImpl windows = Shadow.extract(m_activity.getWindowManager());
		View found = null;
		for (View root : windows.getViews()) {
			View submit = root.findViewById(R.id.submit);
			if (submit != null && root.isAttachedToWindow()) {
				found = submit.getRootView();
			}
		}
		assertNotNull("the billing-day picker is shown", found);
		return found;
	}

	private List<Intent> listen(String action) {
		List<Intent> replies = new ArrayList<>();
		m_app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter(action));
		return replies;
	}

	private void onDevice(Consumer<DeviceStandIn> change) {
		// Runs the change under m_device's lock, the same lock the tests hold to keep the device
		// from answering, so a reply never sees a change half done.
		synchronized (m_device) {
			change.accept(m_device);
		}
	}

	private <T> T fromDevice(Function<DeviceStandIn, T> read) {
		// Reads under the same lock, so values written while the device handles a request are seen
		// whole.
		synchronized (m_device) {
			return read.apply(m_device);
		}
	}

	private static DeviceStandIn.UsageDay day(LocalDate date, long down, long up) {
		DeviceStandIn.UsageDay day = new DeviceStandIn.UsageDay();
		day.Date = date.toString();
		day.DownloadBytes = down;
		day.UploadBytes = up;
		return day;
	}

	private static boolean contains(Bitmap bitmap, int color) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Only the low 24 bits, the RGB, are compared, so alpha is ignored. The scan goes
				// column by column and returns on the first match.
				if ((bitmap.getPixel(x, y) & 0xffffff) == (color & 0xffffff)) {
					return true;
				}
			}
		}
		return false;
	}
}
