/*
 * Opens the call log from MainActivity and checks the list, the unavailable and empty texts, the
 * detail activity and deleting a call, against the six calls the DeviceStandIn in m_device holds
 * at the start. rows reads each adapter entry back as a string so a whole list is compared in one
 * assertion. openDetail taps a row, checks the intent MainActivity started and builds the detail
 * activity from it. confirmDelete presses delete and confirms the question dialog.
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
import android.widget.ListView;
import android.widget.TextView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.StandInTestBase;
import com.cyrero.cpe.common.Const;
import com.cyrero.cpe.common.MessageUti;
import com.cyrero.cpe.stub.DeviceStandIn;
import com.cyrero.cpe.ui.activity.CallLogDetailActivity;
import com.cyrero.cpe.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CallLogTest extends StandInTestBase {
	/**
	 * Set by openCallLog, and read by rows and openDetail, so every test opens the call log first.
	 */
	private MainActivity m_main;
	private ListView m_list;

	@Test
	public void listsCallsNewestFirstUnderDayHeaders() {
		openCallLog();
		// The header for older days is a date in Const.DATE_CALL_LOG_FORMATE, built from call 5's
		// own Time so the expected rows match on any day.
		String fiveDaysAgo = new SimpleDateFormat(Const.DATE_CALL_LOG_FORMATE).format(new Date(call(5).Time));
		// Nine rows: three day headers and six calls, newest first under each.
		assertEquals(Arrays.asList("# Today", "13900139000 call_log_missed", "Alice call_log_recieved",
				"# Yesterday", "Bob call_log_called", "Alice call_log_missed",
				"# " + fiveDaysAgo, "13600136000 call_log_recieved", "Bob call_log_called"), rows());
	}

	@Test
	public void showsUnavailableBeforeAReplyAndEmptyOnceTheDeviceHasNone() {
		TextView none;
		// The list is cleared inside the same block, so the first reply, once released, brings no
		// calls; the check below runs before any reply.
		synchronized (m_device) { // the stand-in answers nothing until released
			m_device.callLogs.clear();
			m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
			m_main.findViewById(R.id.main_call_log).performClick();
			none = (TextView) m_main.findViewById(R.id.no_calllog);
			assertTrue(none.isShown());
			assertEquals(m_app.getString(R.string.call_log_unavailable), none.getText().toString());
		}
		// With no calls the list stays hidden and only the empty text shows.
		waitFor("the empty text", () -> none.getText().toString().equals(m_app.getString(R.string.call_log_empty)));
		assertTrue(none.isShown());
		assertFalse(m_main.findViewById(R.id.call_log_list_view).isShown());
	}

	@Test
	public void detailShowsTheTappedCall() {
		openCallLog();
		// The time is expected in the long pattern, built from call 5's own Time.
		CallLogDetailActivity detail = openDetail("13600136000", 5);
		assertEquals("13600136000", text(detail, R.id.call_log_detail_number));
		assertEquals(m_app.getString(R.string.call_log_coming_call), text(detail, R.id.call_log_type_description));
		assertEquals(new SimpleDateFormat("HH:mm, EEEE, MMMM d, yyyy").format(new Date(call(5).Time)),
				text(detail, R.id.call_log_time));
		assertEquals("Duration: 1 min 7 s", text(detail, R.id.call_log_duration));
	}

	@Test
	public void deleteAskedAndConfirmedRemovesTheCallAndClosesTheDetail() {
		openCallLog();
		// The first row labelled Bob is call 3, an outgoing call.
		CallLogDetailActivity detail = openDetail("Bob", 3);
		assertEquals(m_app.getString(R.string.call_log_outgoing_call), text(detail, R.id.call_log_type_description));
		confirmDelete(detail);

		waitFor("the detail to close", detail::isFinishing);
		assertEquals(m_app.getString(R.string.call_log_delete_success), ShadowToast.getTextOfLatestToast());
		// The device holds five calls and none with id 3, which shows the delete reached it.
		synchronized (m_device) {
			assertTrue(m_device.callLogs.stream().noneMatch(c -> c.Id == 3));
			assertEquals(5, m_device.callLogs.size());
		}
		// Eight rows remain: five calls and three headers. Yesterday still starts at index 3,
		// after Today and its two calls, but now has only Alice's missed call under it.
		waitFor("the list without the call", () -> rows().size() == 8);
		assertEquals(Arrays.asList("# Yesterday", "Alice call_log_missed"), rows().subList(3, 5));
	}

	@Test
	public void refusedDeleteShowsFailureAndKeepsTheDetailOpen() {
		openCallLog();
		CallLogDetailActivity detail = openDetail("Alice", 1);
		// Removing call 1 from the device directly makes the app's delete of it fail.
		synchronized (m_device) {
			m_device.callLogs.removeIf(c -> c.Id == 1);
		}
		confirmDelete(detail);

		waitFor("the failure toast",
				() -> m_app.getString(R.string.call_log_delete_fail).equals(ShadowToast.getTextOfLatestToast()));
		// After a failure the delete button is enabled again and the detail stays open.
		assertTrue(detail.findViewById(R.id.call_log_detail_delete_btn).isEnabled());
		// a later list refresh must not close it either
		request(MessageUti.CALLLOG_GET_CALLLOG_LIST_ROLL_REQUSET, null);
		assertFalse(detail.isFinishing());
		// Exactly one toast: the refresh after the failure shows none of its own.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private void openCallLog() {
		m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_main.findViewById(R.id.main_call_log).performClick();
		m_list = (ListView) m_main.findViewById(R.id.call_log_list_view);
		// Nine adapter entries: six calls plus three day headers.
		waitFor("the call log", () -> m_list.isShown() && m_list.getAdapter().getCount() == 9);
	}

	/** Each row as "# header" or "label icon". */
	private List<String> rows() {
		// Each row is built fresh with getView and no convertView, so reading it does not depend
		// on scrolling or recycled views.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < m_list.getAdapter().getCount(); i++) {
			View row = m_list.getAdapter().getView(i, null, m_list);
			if (row.findViewById(R.id.call_log_date_layout).getVisibility() == View.VISIBLE) {
				rows.add("# " + ((TextView) row.findViewById(R.id.date_textview)).getText());
			} else {
				// The type icon is named by the resource it was created from, so a row reads, for
				// example, "Alice call_log_recieved".
				int icon = shadowOf(row.findViewById(R.id.call_log_type).getBackground()).getCreatedFromResId();
				rows.add(((TextView) row.findViewById(R.id.call_log_number)).getText() + " "
						+ m_app.getResources().getResourceEntryName(icon));
			}
		}
		return rows;
	}

	/** Taps the first row with this label; the detail must be for the call with this id. */
	private CallLogDetailActivity openDetail(String label, int id) {
		// Only content rows are matched, so a header with the same text is never tapped. If no row
		// matches, nothing is started and the check on the next intent fails.
		for (int i = 0; i < m_list.getAdapter().getCount(); i++) {
			View row = m_list.getAdapter().getView(i, null, m_list);
			if (row.findViewById(R.id.call_log_content_layout).getVisibility() == View.VISIBLE
					&& ((TextView) row.findViewById(R.id.call_log_number)).getText().toString().equals(label)) {
				row.findViewById(R.id.call_log_content_layout).performClick();
				break;
			}
		}
		Intent next = shadowOf(m_main).getNextStartedActivity();
		assertEquals(CallLogDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("call_log_id", -1));
		// The detail is built from the started intent, so it receives the call_log_id extra.
		return Robolectric.buildActivity(CallLogDetailActivity.class, next).setup().get();
	}

	private static void confirmDelete(CallLogDetailActivity detail) {
		detail.findViewById(R.id.call_log_detail_delete_btn).performClick();
		// The latest dialog is the question the delete button opened; inquire_btn confirms it and
		// must also close it.
		Dialog question = ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		assertEquals(detail.getString(R.string.call_log_delete_dialog_content), text(question, R.id.inquire_content));
		question.findViewById(R.id.inquire_btn).performClick();
		assertFalse(question.isShowing());
	}

	private DeviceStandIn.Call call(int id) {
		synchronized (m_device) {
			// Throws NoSuchElementException if the device has no call with this id.
			return m_device.callLogs.stream().filter(c -> c.Id == id).findFirst().get();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
