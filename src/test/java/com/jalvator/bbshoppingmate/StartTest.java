/*
 * Checks a first start with nothing stored: the app creates its database file and config, opens on
 * the goods page with every menu button, starts the guide screen, and puts an ad view into the
 * banner.
 */
package com.jalvator.bbshoppingmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start: a clean install opens on the goods page, with the guide over it and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsGoodsPageGuideAndAd() {
		// Built directly rather than through TestApp.start, so the SHOW_GUIDE preference is never
		// set to "N" and the guide is launched.
		BBShoppingMateActivity activity = Robolectric.buildActivity(BBShoppingMateActivity.class).setup().get();

		// The database lives in a hidden ".gbs" folder under the app's files directory, so this
		// passes only once setup has created it.
		assertTrue(new File(activity.getFilesDir(), ".gbs/bbshoppingmate.sqlite").exists());
		assertNotNull(BBShoppingMateActivity.getConfig());
		assertEquals("Goods", ((TextView) activity.findViewById(R.id.textMainTitle)).getText().toString());
		assertTrue(activity.contentPage instanceof GoodsManagementPage);
		int[] menu = { R.id.btnGoods, R.id.btnWish, R.id.btnPay, R.id.btnStat, R.id.btnSetting };
		for (int id : menu) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(activity.findViewById(R.id.list).isShown());

		// The guide is the first activity started, so the first intent taken from the shadow's
		// queue must name it.
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		ViewGroup layoutAd = (ViewGroup) activity.findViewById(R.id.layoutAd);
		// The banner layout gets the AdView as its first child; any other view inserted ahead of
		// it breaks this check.
		assertTrue(layoutAd.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAdRoot).getVisibility());
	}
}
