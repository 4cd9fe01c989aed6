/*
 * Robolectric test of the main screen: it checks that Home shows the operator name from the
 * device, and that tapping each tab switches the ViewFlipper to that tab's page.
 */
package com.cyrero.cpe.ui;

import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyrero.cpe.R;
import com.cyrero.cpe.StandInTestBase;
import com.cyrero.cpe.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends StandInTestBase {

	@Test
	public void showsHomeFromTheDeviceAndTabsSwitchPages() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
		TextView network = (TextView) activity.findViewById(R.id.connect_network);
		// The name must be on screen as well as set, so a hidden page showing it would not pass.
		waitFor("the operator name on Home", () -> network.isShown() && network.getText().toString().equals("Sample Telecom"));
		assertNotNull(flipper.getCurrentView().findViewById(R.id.connect_button));

		activity.findViewById(R.id.main_call_log).performClick();
		// The call log page becomes current at once, but its rows may arrive only after the device
		// answers.
		assertNotNull(flipper.getCurrentView().findViewById(R.id.call_log_list_view));
		ListView calls = (ListView) activity.findViewById(R.id.call_log_list_view);
		waitFor("the call log on entering its tab", () -> calls.isShown() && calls.getAdapter().getCount() > 0);

		activity.findViewById(R.id.main_my_device).performClick();
		assertNotNull(flipper.getCurrentView().findViewById(R.id.layout_settings));
	}
}
