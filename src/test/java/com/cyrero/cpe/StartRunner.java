package com.cyrero.cpe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrero.cpe.business.BusinessMannager;
import com.cyrero.cpe.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: runs MainActivity under Robolectric against the device stand-in, prints the
 * texts on screen and writes a screenshot (-Dscreenshot=path, default target/start.png). Its name
 * keeps it out of `mvn test`; run it with `mvn -q test -Dtest=StartRunner`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner extends StandInTestBase {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the first replies", () -> !BusinessMannager.getInstance().getNetworkInfo().m_strNetworkName.isEmpty()
				&& !BusinessMannager.getInstance().getUsageSettings().m_strStartBillDate.isEmpty()
				&& !BusinessMannager.getInstance().getUsageHistory().isEmpty());

		View root = activity.getWindow().getDecorView();
		System.out.println("Device stand-in at " + m_device.getAddress() + "; MainActivity shows:");
		printTexts(root);

		Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screenshot));
		String path = System.getProperty("screenshot", "target/start.png");
		try (OutputStream out = new FileOutputStream(path)) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + path);
	}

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
