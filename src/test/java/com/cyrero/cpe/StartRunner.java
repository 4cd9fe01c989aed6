/*
 * Starts the activity behind a launcher entry, waits until BusinessMannager holds a network name,
 * a start bill date and usage history from the device, then prints the text of each shown view and
 * draws the whole window into a PNG file. The steps run in that order so that both the printout
 * and the picture show the page after the first replies have filled it, not the bare layout.
 */
package com.cyrero.cpe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrero.cpe.business.BusinessMannager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: runs a launcher entry (-Dactivity=name, default MainActivity) under
 * Robolectric against the device stand-in, prints the texts on screen and writes a screenshot
 * (-Dscreenshot=path, default target/start.png). Its name keeps it out of `mvn test`; run it with
 * `mvn -q test -Dtest=StartRunner`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner extends StandInTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = launcherEntry(System.getProperty("activity", "MainActivity"));
		// The class comes from the component of the launcher intent, so the property must name an
		// entry that launcherEntry resolves. A name that resolves to a class that is not an
		// Activity fails in asSubclass with a ClassCastException.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// All three values must be non-empty before going on. Network info, usage settings and
		// usage history each arrive in their own reply, and any one of them may still be missing.
		waitFor("the first replies", () -> !BusinessMannager.getInstance().getNetworkInfo().m_strNetworkName.isEmpty()
				&& !BusinessMannager.getInstance().getUsageSettings().m_strStartBillDate.isEmpty()
				&& !BusinessMannager.getInstance().getUsageHistory().isEmpty());

		View root = activity.getWindow().getDecorView();
		System.out.println("Device stand-in at " + m_device.getAddress() + "; " + activity.getLocalClassName() + " shows:");
		printTexts(root);

		// The bitmap takes the decor view's laid-out size under the configured qualifiers: 360x640
		// dp at xhdpi (density 2), so 720x1280 pixels when the window fills the screen.
		Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screenshot));
		String path = System.getProperty("screenshot", "target/start.png");
		try (OutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + path);
	}

	/**
	 * Walks the tree depth-first in child order. A view that is not shown is skipped along with
	 * its whole subtree, because isShown is false for every descendant of a hidden parent.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
