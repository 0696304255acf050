/*
 * Robolectric tests open the settings page of a fresh activity and check that each control stores
 * its value through SettingDao, applies it at once and shows it again after a new start. They
 * cover the toggles, the quick input mode, currency and theme, the first-start guide, the guide
 * opened from settings with its page marker, and the intents sent from the support popup.
 * openSettings, config, selected and screenLocked read that state back, and swipe and mark drive
 * and read the guide's pager.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvator.android.common.ui.HorizontalPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/** The settings page: each setting stored and applied, the guide, and the support popup. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

	/**
	 * Starts the activity and moves to the settings page through its menu button.
	 */
	static BBShoppingMateActivity openSettings() {
		BBShoppingMateActivity activity = TestApp.start();
		click(activity, R.id.btnSetting);
		return activity;
	}

	static boolean selected(android.app.Activity activity, int id) {
		return activity.findViewById(id).isSelected();
	}

	/**
	 * Reads the stored settings back as a map keyed by setting name.
	 */
	static Map config() throws Exception {
		return new SettingDao().getConfigProperties();
	}

	/**
	 * Screen lock is applied as FLAG_KEEP_SCREEN_ON on the window, so this tests that bit of the
	 * window attributes.
	 */
	static boolean screenLocked(android.app.Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void togglesAndQuickInputAreStoredAppliedAndKeptAfterRestart() throws Exception {
		BBShoppingMateActivity activity = openSettings();
		assertFalse(screenLocked(activity));
		assertTrue(selected(activity, R.id.btnQuickInput1));

		// Each control is clicked once, which flips its default: the first three turn on, the
		// display and item property toggles turn off, and btnQuickInput2 picks "never".
		int[] toggles = { R.id.btnScreenLock, R.id.btnAutoEditGoods, R.id.btnAutoEditWish, R.id.btnDisplayCategory,
				R.id.btnItemPropPrice, R.id.btnItemPropQny, R.id.btnItemPropMemo, R.id.btnQuickInput2 };
		for (int id : toggles) {
			click(activity, id);
		}
		assertTrue(screenLocked(activity));
		Map config = config();
		assertEquals("true", config.get("SCREEN_LOCK"));
		assertEquals("true", config.get("AUTO_EDIT_GOODS"));
		assertEquals("true", config.get("AUTO_EDIT_WISH"));
		assertEquals("false", config.get("DISPLAY_CATEGORY"));
		assertEquals("false", config.get("MANAGE_ITEM_PROP_PRICE"));
		assertEquals("false", config.get("MANAGE_ITEM_PROP_QNY"));
		assertEquals("false", config.get("MANAGE_ITEM_PROP_MEMO"));
		assertEquals("never", config.get("QUICK_INPUT"));
		// getConfig hands out the same settings as the stored map right after the clicks.
		assertEquals(config, BBShoppingMateActivity.getConfig());
		assertFalse(selected(activity, R.id.btnQuickInput1));
		assertTrue(selected(activity, R.id.btnQuickInput2));

		// The goods page follows the quick input mode: "never" hides the bar and its toggle.
		click(activity, R.id.btnGoods);
		assertEquals(View.GONE, activity.findViewById(R.id.layoutQuickInput).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnQuickInput).getVisibility());

		// A new start applies and shows what is stored.
		BBShoppingMateActivity again = openSettings();
		// A fresh start applies screen lock again from storage and marks the stored choices as
		// selected.
		assertTrue(screenLocked(again));
		assertTrue(selected(again, R.id.btnScreenLock));
		assertTrue(selected(again, R.id.btnAutoEditGoods));
		assertFalse(selected(again, R.id.btnDisplayCategory));
		assertTrue(selected(again, R.id.btnQuickInput2));

		// "toggle" gives the goods page its toggle button back; screen lock off clears the flags.
		click(again, R.id.btnQuickInput3);
		click(again, R.id.btnScreenLock);
		assertFalse(screenLocked(again));
		assertEquals("false", config().get("SCREEN_LOCK"));
		click(again, R.id.btnGoods);
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnQuickInput).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.layoutQuickInput).getVisibility());
	}

	@Test
	public void currencyAndThemeAreStoredAndFollowed() throws Exception {
		BBShoppingMateActivity activity = openSettings();
		// With no symbol chosen, the currency shows "$".
		assertEquals("$", text(activity, R.id.textCurrency));

		click(activity, R.id.btnCurrency);
		// The currency dialog offers five symbols, and item 1 is "€".
		assertEquals(5, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("€", text(activity, R.id.textCurrency));
		assertEquals("€", config().get("CURRENCY_SYMBOL"));
		// Config here is the app's own class in this package, since the Robolectric annotation of
		// that name is not imported; it returns the new symbol at once.
		assertEquals("€", Config.getCurrencySymbol());

		assertTrue(selected(activity, R.id.btnColorBlue));
		// The colour buttons form one choice: clicking red and then green leaves only green
		// selected, stored as "grn".
		click(activity, R.id.btnColorRed);
		click(activity, R.id.btnColorGreen);
		assertFalse(selected(activity, R.id.btnColorBlue));
		assertFalse(selected(activity, R.id.btnColorRed));
		assertTrue(selected(activity, R.id.btnColorGreen));
		assertEquals("grn", config().get("COLOR"));
		assertEquals("grn", Config.getColor());

		// The category screen and the support popup take the theme's colours.
		click(activity, R.id.btnCategory);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The category screen is built from the intent the settings page started; its line
		// background is compared with the green popup-line colour resource.
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		int green = activity.getResources().getColor(R.color.theme_color_grn_popup_line);
		assertEquals(green, ((android.graphics.drawable.ColorDrawable) category.findViewById(R.id.layoutLine).getBackground()).getColor());
		click(activity, R.id.btnSupport);
		assertEquals(activity.getResources().getColor(R.color.theme_color_grn),
				((TextView) activity.findViewById(R.id.textPopupTitle)).getCurrentTextColor());

		// A new start keeps both.
		BBShoppingMateActivity again = openSettings();
		assertEquals("€", Config.getCurrencySymbol());
		assertEquals("€", text(again, R.id.textCurrency));
		assertFalse(selected(again, R.id.btnColorBlue));
	}

	@Test
	public void aSettingStoredEmptyTakesTheNextPick() throws Exception {
		BBShoppingMateActivity activity = openSettings();
		// A blank value stored directly must not stop the next pick from being saved.
		new SettingDao().setConfigProperty("CURRENCY_SYMBOL", "");
		click(activity, R.id.btnCurrency);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("€", new SettingDao().getConfigProperty("CURRENCY_SYMBOL"));
	}

	@Test
	public void firstStartGuideIsSkippedForGood() {
		// Built directly with Robolectric, the activity's first start launches the guide with its
		// button layout shown.
		BBShoppingMateActivity activity = Robolectric.buildActivity(BBShoppingMateActivity.class).setup().get();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layoutButton).getVisibility());

		// Skip finishes the guide and stores SHOW_GUIDE as "N", after which a new start launches
		// nothing.
		click(guide, R.id.btnSkip);
		assertTrue(guide.isFinishing());
		assertEquals("N", Util.loadPreference("SHOW_GUIDE"));
		BBShoppingMateActivity next = Robolectric.buildActivity(BBShoppingMateActivity.class).setup().get();
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	/**
	 * Sends one drag to the pager: a down at from, four moves 10 ms apart to evenly spaced points,
	 * and an up at to after 50 ms, all at y 100. For width 1000, a drag from 800 to 200 moves
	 * through 650, 500, 350 and 200.
	 */
	static void swipe(View pager, float from, float to) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 4; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 100, 0));
		TestApp.idle();
		// Robolectric draws no frames by itself: one drawn frame, after the scroll's time, settles it.
		pager.getRootView().draw(new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static int mark(GuideActivity guide) {
		// Returns the drawable resource the page marker's background was created from, which tells
		// the current page.
		return shadowOf(guide.findViewById(R.id.imagePagerMark).getBackground()).getCreatedFromResId();
	}

	@Test
	public void guideFromSettingsPagesWithItsMarker() {
		BBShoppingMateActivity activity = openSettings();
		click(activity, R.id.btnGuide);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Opened from settings, the guide carries HIDE_BUTTON, so its button layout is gone.
		assertTrue(intent.getBooleanExtra("HIDE_BUTTON", false));
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		TestApp.idle();
		assertEquals(View.GONE, guide.findViewById(R.id.layoutButton).getVisibility());
		// The pager is the first child of layoutPager; its width, checked to be positive, is the
		// page step that swipe and scrollX use.
		HorizontalPager pager = (HorizontalPager) ((ViewGroup) guide.findViewById(R.id.layoutPager)).getChildAt(0);
		int width = pager.getWidth();
		assertTrue(width > 0);
		assertEquals(R.drawable.guide_mk_page_01, mark(guide));

		// A right-to-left drag over 60% of the width moves one page forward, and scrollX ends at
		// page index times width, so page 2 is at 1 × width.
		swipe(pager, width * 0.8f, width * 0.2f);
		assertEquals(R.drawable.guide_mk_page_02, mark(guide));
		assertEquals(width, pager.getScrollX());
		swipe(pager, width * 0.8f, width * 0.2f);
		// Two more forward drags reach page 4 at 3 × width; a left-to-right drag then goes back to
		// page 3 at 2 × width.
		swipe(pager, width * 0.8f, width * 0.2f);
		assertEquals(R.drawable.guide_mk_page_04, mark(guide));
		assertEquals(3 * width, pager.getScrollX());
		swipe(pager, width * 0.2f, width * 0.8f);
		assertEquals(R.drawable.guide_mk_page_03, mark(guide));
		assertEquals(2 * width, pager.getScrollX());
	}

	@Test
	public void supportPopupOffersVersionMailsAndStoreLinks() {
		BBShoppingMateActivity activity = openSettings();
		View popup = activity.findViewById(R.id.layoutPopup);
		// The popup starts hidden, and the support button shows it with the version text.
		assertEquals(View.GONE, popup.getVisibility());
		click(activity, R.id.btnSupport);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("Version 1.0", text(activity, R.id.textPopupVersion));

		// Review opens the app's store page with ACTION_VIEW.
		click(activity, R.id.btnPopupReview);
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=com.jalvator.bbshoppingmate", review.getDataString());

		// Intro shares a subject and a text that includes the app's store page address.
		click(activity, R.id.btnPopupIntro);
		Intent intro = shadowOf(activity).getNextStartedActivity();
		assertEquals("Try Shopping Mate", intro.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(intro.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.jalvator.bbshoppingmate"));

		// The bug report is a mail intent of type message/rfc822 whose attached stream is the
		// app's database file, which must exist at that path.
		click(activity, R.id.btnPopupBug);
		Intent bug = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, bug.getAction());
		assertEquals("message/rfc822", bug.getType());
		assertEquals("Shopping Mate bug report", bug.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri db = bug.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(activity.getFilesDir(), ".gbs/bbshoppingmate.sqlite").getAbsolutePath(), db.getPath());
		assertTrue(new File(db.getPath()).exists());

		// More apps opens a store search.
		click(activity, R.id.btnPopupMoreApps);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertTrue(more.getDataString().startsWith("market://search?q="));

		// Closing hides the popup and leaves the settings page in place.
		click(activity, R.id.btnPopupClose);
		assertEquals(View.GONE, popup.getVisibility());
		assertTrue(activity.contentPage instanceof SettingPage);
	}
}
