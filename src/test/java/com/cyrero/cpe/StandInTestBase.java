/*
 * Gives each test a new DeviceStandIn and a business layer aimed at it, then takes both down
 * again. startDevice points CPEConfig at the device's address before BusinessMannager.init runs.
 * stopDevice resets private singleton state by reflection, so no executor thread, manager instance
 * or connected flag carries into the next test. request and waitFor let a test send a request and
 * block until its reply broadcast lands.
 */
package com.cyrero.cpe;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.business.DataConnectManager;
import com.cyrero.cpe.common.CPEConfig;
import com.cyrero.cpe.common.DataValue;
import com.cyrero.cpe.stub.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh device stand-in on this machine, with the app's device address
 * pointed at it and a fresh business layer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
	protected DeviceStandIn m_device;
	protected Context m_app;

	@Before
	public void startDevice() throws Exception {
		m_app = RuntimeEnvironment.getApplication();
		m_device = DeviceStandIn.start();
		CPEConfig.init(m_app);
		// Set before BusinessMannager.init, so the business layer set up next uses this device's
		// address.
		CPEConfig.getInstance().setDeviceAddress(m_device.getAddress());
		BusinessMannager.init(m_app);
	}

	@After
	public void stopDevice() throws Exception {
		BusinessMannager manager = BusinessMannager.getInstance();
		manager.stop();
		// The executor is private, so it is shut down by reflection; the wait allows up to 10 s
		// for running tasks to end.
		ExecutorService executor = (ExecutorService) field(BusinessMannager.class, "m_executor").get(manager);
		executor.shutdownNow();
		executor.awaitTermination(10, TimeUnit.SECONDS);
		// Clearing the static instance means no later getInstance call sees this test's manager.
		field(BusinessMannager.class, "m_instance").set(null, null);
		// DataConnectManager keeps its own instance, so its connected flag is reset to false
		// directly.
		field(DataConnectManager.class, "m_bCPEWifiConnected").set(DataConnectManager.getInstance(), false);
		m_device.stop();
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		// getDeclaredField finds only fields declared on that exact class, private ones included.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Lets replies arrive (main looper idled) until the condition holds; fails after 10 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Broadcasts are delivered on the main looper, so it is idled on each pass before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Polls every 10 ms, leaving the business layer's threads time to work.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Sends a request through the business layer and returns the broadcast of its reply. */
	protected Intent request(String action, DataValue data) {
		// A one-element array lets the anonymous receiver hand the intent out.
		final Intent[] reply = new Intent[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reply[0] = intent;
			}
		};
		// Registered before sending, so a fast reply is not missed; it is unregistered once a
		// reply has arrived.
		m_app.registerReceiver(receiver, new IntentFilter(action));
		BusinessMannager.getInstance().sendRequestMessage(action, data);
		waitFor(action, () -> reply[0] != null);
		m_app.unregisterReceiver(receiver);
		return reply[0];
	}

	/** The manifest's launcher entry of the activity with this simple name, as the launcher starts it. */
	protected Intent launcherEntry(String name) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(m_app.getPackageName());
		for (ResolveInfo entry : m_app.getPackageManager().queryIntentActivities(launch, 0)) {
			// Matching on "." plus the name keeps MainActivity from matching a class such as
			// XMainActivity.
			if (entry.activityInfo.name.endsWith("." + name)) {
				return launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
			}
		}
		// fail throws, so the null return is never reached.
		fail("no launcher entry " + name);
		return null;
	}

	protected static DataValue param(String key, Object value) {
		DataValue data = new DataValue();
		data.addParam(key, value);
		return data;
	}

	protected static void assertContains(String expected, CharSequence actual) {
		assertTrue("'" + actual + "' should contain '" + expected + "'", actual.toString().contains(expected));
	}
}
