/*
 * Covers PreferenceStore, ToastUtil and StringUtils in one Robolectric test. Stored values must
 * land in the app's global SharedPreferences file, and a missing clientId must read as the empty
 * default. ToastUtil must reuse one Toast and skip empty text. isBlank must treat null and
 * whitespace-only strings as blank.
 */
package com.talvinor.dcloud;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.talvinor.dcloud.prefs.PreferenceStore;
import com.talvinor.dcloud.util.StringUtils;
import com.talvinor.dcloud.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void preferencesToastAndBlankStrings() throws Exception {
		// PreferenceStore keeps the first test's SharedPreferences statically: start it on this test's application
		Field instance = PreferenceStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		PreferenceStore.getInstance().putBoolean("seen", true);
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getSharedPreferences("com_ysd_oneapply_global", Context.MODE_PRIVATE).getBoolean("seen", false));
		assertEquals("", PreferenceStore.getInstance().getString("clientId", ""));

		ToastUtil.show("one");
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		// The empty message is not shown: only two toasts are counted, and the same Toast object
		// carries the second text.
		ToastUtil.show("");
		ToastUtil.show("two");
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("two", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());

		// A whitespace-only string, tabs included, counts as blank; text with surrounding spaces
		// does not.
		assertTrue(StringUtils.isBlank(null));
		assertTrue(StringUtils.isBlank(" \t"));
		assertFalse(StringUtils.isBlank(" a "));
	}
}
