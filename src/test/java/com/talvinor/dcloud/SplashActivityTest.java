/*
 * Launches SplashActivity through the package's real launcher intent and checks both routes. With
 * the guide flag false, the three-page guide stays up. Once the flag is set, a later launch goes
 * straight to MainActivity with an empty clientId and finishes. The guide test also checks that
 * each page selects its matching dot and that only the last page's click opens MainActivity.
 */
package com.talvinor.dcloud;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvinor.dcloud.activity.MainActivity;
import com.talvinor.dcloud.activity.SplashActivity;
import com.talvinor.dcloud.prefs.PreferenceStore;
import com.talvinor.dcloud.widget.adapter.GuidePagerAdapter;
import com.ysd.oneapply.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Starts the app as the launcher does; the first-use flag is set through PreferenceStore, as static as the app's own. */
	static SplashActivity launch(Boolean guideShown) {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof DcloudApplication);
		// A null argument leaves the stored flag as the previous launch left it, which is how a
		// second start sees the guide as already shown.
		if (guideShown != null) {
			PreferenceStore.getInstance().putBoolean(SplashActivity.GUIDE_SHOWN, guideShown);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	private static void assertStartedMain(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("clientId"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstStartShowsGuideAndLaterStartGoesToMain() {
		SplashActivity first = launch(false);
		ViewPager pager = first.findViewById(R.id.lead_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertFalse(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());

		// The first launch stored the flag, so this launch must skip the guide.
		assertStartedMain(launch(null));
	}

	@Test
	public void guideDotsFollowPagesAndLastPageOpensMain() {
		SplashActivity splash = launch(false);
		ViewPager pager = splash.findViewById(R.id.lead_viewpager);
		View[] dots = {splash.findViewById(R.id.splash_dot1), splash.findViewById(R.id.splash_dot2),
				splash.findViewById(R.id.splash_dot3)};
		// Pages are visited out of order, including a jump back to 0, so each dot must follow the
		// current page rather than the swipe direction.
		for (int page : new int[]{1, 2, 0, 1}) {
			pager.setCurrentItem(page, false);
			for (int i = 0; i < 3; i++) {
				assertEquals("page " + page + " dot " + i, i == page, dots[i].isSelected());
			}
		}
		// Selected and unselected dots must draw different drawables, not merely flip the selected
		// flag.
		assertNotSame(dots[0].getBackground().getCurrent(), dots[1].getBackground().getCurrent());

		GuidePagerAdapter adapter = (GuidePagerAdapter) pager.getAdapter();
		// performClick returns true only when a click listener ran, so the first two pages must
		// have no listener.
		assertFalse(adapter.getItem(0).getView().performClick());
		assertFalse(adapter.getItem(1).getView().performClick());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(adapter.getItem(2).getView().performClick());
		assertStartedMain(splash);
	}
}
