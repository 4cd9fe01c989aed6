package com.cyrero.cpe;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The checked-in R.java and the resource apk agree: each of the app's ids names its own resource
 * or nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyIdOfRJavaResolvesToItsOwnNameOrNothing() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int nDefined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int nId = field.getInt(null);
				if ((nId >>> 24) != 0x7f) {
					continue;
				}
				try {
					assertEquals(type.getSimpleName() + "/" + field.getName(),
							resources.getResourceTypeName(nId) + "/" + resources.getResourceEntryName(nId));
					nDefined++;
				} catch (Resources.NotFoundException e) {
					// not defined by this app
				}
			}
		}
		// the layouts, strings and drawables the screens use are among them
		assertEquals(true, nDefined > 300);
	}
}
