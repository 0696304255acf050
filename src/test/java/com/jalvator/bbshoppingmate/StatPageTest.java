/*
 * Fills the database with categories and purchases in this month and the last, opens the
 * statistics page, and reads back its rank labels, graph values, total and rows as one string.
 * Every test compares that string after switching sort, moving between months, crowding the graph
 * with categories, or exporting. Months are computed from today, so the fixtures follow the clock.
 * The "h1000dp" screen height is tall enough for every category row to be laid out.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvator.commons.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The statistics page (menu btnStat): one month per category, by purchase count or by amount. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StatPageTest {

	/**
	 * The first six characters of today's date string; appending "01" gives a parsable first day
	 * of this month, as openStat and the month tests rely on.
	 */
	static final String MONTH = DateUtil.todayDateString().substring(0, 6);
	/**
	 * Steps back one month from the first day rather than from today, so the shift never starts
	 * from a day that the previous month lacks; the six-character prefix is kept.
	 */
	static final String LAST_MONTH = DateUtil.format(DateUtil.addMonth(DateUtil.parse(MONTH + "01"), -1)).substring(0, 6);

	/** This month: Food 3 buys for 3, Home 2 for 4, Drinks 1 for 10 (bought today from the wish list); last month Food 1 for 5. */
	static BBShoppingMateActivity openStat() throws Exception {
		// Starts with the guide skipped and the page animations run, so the later clicks act on a
		// settled screen.
		BBShoppingMateActivity activity = TestApp.start();
		addCategory("1", "Food");
		addCategory("2", "Drinks");
		addCategory("3", "Home");
		// The one Drinks purchase comes from the wish page path rather than addPay, so it is dated
		// today and counts in this month.
		PayPageTest.wishPay("Juice", "2", "10");
		// Three Food purchases at 1 each give Food a count of 3 and a sum of 3.
		buy(addGoods("Milk", "1", "", ""), MONTH + "01", "1", "1", "1");
		// Two Home purchases at 2 each give a count of 2 and a sum of 4.
		buy(addGoods("Soap", "3", "", ""), MONTH + "01", "2", "2");
		// Dated the 15th of last month, so this month's figures ignore it and only the previous
		// month shows it.
		buy(addGoods("Rice", "1", "", ""), LAST_MONTH + "15", "5");
		click(activity, R.id.btnStat);
		assertTrue(activity.contentPage instanceof GoodsStatPage);
		return activity;
	}

	/** One purchase of the goods per price, a second apart. */
	static void buy(String goodsId, String date, String... prices) throws Exception {
		for (int i = 0; i < prices.length; i++) {
			// The time is "12000" plus the index, so "120000", "120001" and so on, one second
			// apart; from the tenth price on, the string grows to seven characters.
			addPay(goodsId, "x", date, "12000" + i, "1", prices[i]);
		}
	}

	/** The rank labels that show, the slices of the circle graph, the total, and the list rows. */
	static String screen(BBShoppingMateActivity activity) {
		List<String> ranks = new ArrayList<String>();
		int[] ids = { R.id.textRank1, R.id.textRank2, R.id.textRank3, R.id.textRank4, R.id.textRank5, R.id.textRank6 };
		for (int id : ids) {
			// Only labels that are shown are collected, so unused rank slots drop out and an empty
			// month gives "[]".
			if (activity.findViewById(id).isShown()) {
				ranks.add(text(activity, id));
			}
		}
		// The graph is the first child of layoutGraph, and its valueList field is read directly to
		// get the slice values in drawing order.
		CircleStatView graph = (CircleStatView) ((ViewGroup) activity.findViewById(R.id.layoutGraph)).getChildAt(0);
		List<String> rows = new ArrayList<String>();
		ListView list = list(activity);
		// getChildCount counts only the rows laid out on screen, which is why the tall screen
		// qualifier is needed to see every category.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.textCategoryName) + " " + text(row, R.id.textPercent) + " " + text(row, R.id.textPrice));
		}
		return ranks + " " + graph.valueList + " " + text(activity, R.id.textSumCnt) + " " + rows;
	}

	@Test
	public void thisMonthByPurchaseCount() throws Exception {
		BBShoppingMateActivity activity = openStat();
		assertEquals("Statistics", text(activity, R.id.textMainTitle));
		assertEquals(Util.formatYearMonth(MONTH), text(activity, R.id.btnDate));
		assertEquals("Purchase count", text(activity, R.id.btnSort));
		// Percentages are cut off, not rounded: 3 of 6 is 50%, 2 of 6 is 33.3% giving 33, and 1 of
		// 6 is 16.7% giving 16.
		assertEquals("[Food (50%), Home (33%), Drinks (16%)] [3.0, 2.0, 1.0] Total 6 times"
				+ " [Food 50% 3 times, Home 33% 2 times, Drinks 16% 1 times]", screen(activity));
	}

	@Test
	public void byAmountAndKeepsTheChoice() throws Exception {
		BBShoppingMateActivity activity = openStat();
		sort(activity, 1);
		assertEquals("Amount", text(activity, R.id.btnSort));
		// By amount the total is 10 + 4 + 3 = 17, and the order flips to Drinks first: 10/17 is
		// 58.8% giving 58, 4/17 is 23.5% giving 23, and 3/17 is 17.6% giving 17.
		String amount = "[Drinks (58%), Home (23%), Food (17%)] [10.0, 4.0, 3.0] Total $17.00"
				+ " [Drinks 58% $10.00, Home 23% $4.00, Food 17% $3.00]";
		assertEquals(amount, screen(activity));
		// The sort choice is stored as a preference, which is what lets the page come back to it.
		assertEquals("GOODS_SUM", Util.loadPreference("STAT_SORT"));

		// Leaving for the goods page and returning builds the stats page again, and it must still
		// show the amount view read from that preference.
		click(activity, R.id.btnGoods);
		click(activity, R.id.btnStat);
		assertEquals(amount, screen(activity));
	}

	@Test
	public void previousAndNextMonthAndBackToThisMonth() throws Exception {
		BBShoppingMateActivity activity = openStat();
		click(activity, R.id.btnPrev);
		assertEquals(Util.formatYearMonth(LAST_MONTH), text(activity, R.id.btnDate));
		// Last month holds only the Rice purchase, so Food takes 100% with one purchase.
		assertEquals("[Food (100%)] [1.0] Total 1 times [Food 100% 1 times]", screen(activity));
		click(activity, R.id.btnNext);
		click(activity, R.id.btnNext);
		// Two steps forward from last month land on next month, which has no purchases, so ranks,
		// slices and rows are empty and the total is 0.
		assertEquals("[] [] Total 0 times []", screen(activity));
		// Tapping the date label goes back to the current month from whichever month is shown.
		click(activity, R.id.btnDate);
		assertEquals(Util.formatYearMonth(MONTH), text(activity, R.id.btnDate));
		assertTrue(screen(activity).startsWith("[Food (50%), Home (33%), Drinks (16%)]"));
	}

	@Test
	public void sixSlicesAtMostTheSixthForTheRest() throws Exception {
		BBShoppingMateActivity activity = TestApp.start();
		String[] names = { "A", "B", "C", "D", "E", "F", "G", "H" };
		// The counts add up to 23. A to E get their own slices, while F, G and H share the sixth:
		// 1 + 1 + 1 = 3. For example A is 6/23 = 26.08% giving 26, and Others is 3/23 = 13.04%
		// giving 13.
		int[] counts = { 6, 5, 4, 3, 2, 1, 1, 1 };
		for (int c = 0; c < names.length; c++) {
			addCategory(String.valueOf(c + 1), names[c]);
			String[] prices = new String[counts[c]];
			Arrays.fill(prices, "1");
			buy(addGoods("g" + c, String.valueOf(c + 1), "", ""), MONTH + "01", prices);
		}
		click(activity, R.id.btnStat);
		String s = screen(activity);
		assertTrue(s, s.startsWith("[A (26%), B (21%), C (17%), D (13%), E (8%), Others (13%)] [6.0, 5.0, 4.0, 3.0, 2.0, 3.0] Total 23 times"));
		// The list still has a row for each of the eight categories; only the graph folds the
		// smallest ones together.
		assertEquals(8, list(activity).getChildCount());

		// The graph itself draws a seventh value too.
		CircleStatView graph = new CircleStatView(activity);
		graph.setSize(10);
		graph.setValueList(Arrays.asList(1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0));
		// Seven equal values on a 10-pixel square bitmap; the test passes if drawing does not
		// throw.
		graph.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void exportsListEachCategoryWithItsSum() throws Exception {
		BBShoppingMateActivity activity = openStat();
		activity.findViewById(R.id.btnExportSms).performClick();
		String sms = shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body");
		// The SMS body ends with one line per category in amount order, each sum written with two
		// decimals.
		assertTrue(sms, sms.endsWith("\nDrinks(10.00)\nHome(4.00)\nFood(3.00)\n"));
		activity.findViewById(R.id.btnExportEmail).performClick();
		String mail = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// The email body holds one comma-separated line per category, giving name, purchase count
		// and sum, with a trailing comma and space.
		assertTrue(mail, mail.contains("\nDrinks, 1, 10.00, \nHome, 2, 4.00, \nFood, 3, 3.00, \n"));
	}

	@Test
	public void exportsStayHiddenEvenInThePro() throws Exception {
		// The pro package must be in place before the activity is built, because isPro is checked
		// against it.
		TestApp.installPro();
		BBShoppingMateActivity activity = openStat();
		assertTrue(activity.isPro());
		// Even with pro installed, the stats page keeps the pro panel gone, along with its
		// function and export buttons.
		assertEquals(View.GONE, activity.findViewById(R.id.layoutProFeature).getVisibility());
		assertFalse(activity.findViewById(R.id.btnFunction).isShown());
		assertFalse(activity.findViewById(R.id.btnExportEmail).isShown());
	}
}
