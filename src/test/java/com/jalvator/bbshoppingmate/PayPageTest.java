/*
 * Robolectric tests for the history page, reached from the goods page with btnPay, on purchases
 * that buyDays lays down for today and yesterday. openPay starts the activity, adds the purchases,
 * switches pages and checks the switch, so every test begins on today's history with four
 * purchases. The tests then check grouping and counts, day paging, the two sorts and their stored
 * choice, swipe delete at two densities, and the SMS and email exports of the pro edition.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.jalvator.commons.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** The history page (menu btnPay): the purchases of one day, its sorts, its delete and its exports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PayPageTest {

	/**
	 * Both days are computed once when the class loads, and the same strings are passed as
	 * purchase dates to addPay.
	 */
	static final String TODAY = DateUtil.todayDateString();
	static final String YESTERDAY = DateUtil.format(DateUtil.addDay(new Date(), -1));

	/** Two categories; today Milk (Food) saved from the wish list as the wish page does, Bread (Food), Cola and Juice (Drinks) earlier; yesterday Cheese. */
	static void buyDays() throws Exception {
		addCategory("1", "Food");
		addCategory("2", "Drinks");
		// Milk is bought through the wish path, so it carries the current time, while the other
		// purchases today have times just after midnight; sorting by time therefore puts Milk
		// first and Juice last.
		wishPay("Milk", "1", "3");
		pay("Bread", "1", TODAY, "000003", "2.5");
		pay("Cola", "2", TODAY, "000002", "1.5");
		pay("Juice", "2", TODAY, "000001", "4");
		pay("Cheese", "1", YESTERDAY, "100000", "6");
	}

	/** Buys two of new goods now, as the wish page saves a bought wish. */
	static void wishPay(String name, String category, String price) throws Exception {
		GoodsWishDao wishDao = new GoodsWishDao();
		String id = addGoods(name, category, "", "ea");
		// Quantity 2 and price 3 given here, with the goods' unit "ea", come back in the email
		// export as "Milk, 2ea, 3.00".
		wishDao.addWish(map("GOODS_ID", id, "GOODS_NM", name, "QNY", "2", "PRICE", price));
		wishDao.purchaseWish(id);
		wishDao.payWish();
		wishDao.removePaiedWish();
	}

	/** A purchase of new goods on another day or time. */
	static void pay(String name, String category, String date, String time, String price) throws Exception {
		// Each purchase made here has quantity 1 and the unit "ea".
		addPay(addGoods(name, category, "", "ea"), name, date, time, "1", price);
	}

	static BBShoppingMateActivity openPay() throws Exception {
		BBShoppingMateActivity activity = TestApp.start();
		buyDays();
		click(activity, R.id.btnPay);
		assertTrue(activity.contentPage instanceof GoodsPayPage);
		return activity;
	}

	@Test
	public void todayGroupedByCategoryWithCounts() throws Exception {
		BBShoppingMateActivity activity = openPay();
		assertEquals("History", text(activity, R.id.textMainTitle));
		// The date button starts on today, and the title count covers all four purchases across
		// both category groups.
		assertEquals(Util.formatDate(TODAY), text(activity, R.id.btnDate));
		assertEquals("4", text(activity, R.id.textMainTitleRight1_2));
		assertEquals(List.of("[Food 2 items] Milk", "Bread", "[Drinks 2 items] Cola", "Juice"), rows(activity));
	}

	@Test
	public void previousAndNextDayAndBackToToday() throws Exception {
		BBShoppingMateActivity activity = openPay();
		// Each previous-day click steps back one day; two days back there are no purchases, so the
		// list is empty and the count shows 0.
		click(activity, R.id.btnPrev);
		assertEquals(Util.formatDate(YESTERDAY), text(activity, R.id.btnDate));
		assertEquals(List.of("[Food 1 items] Cheese"), rows(activity));
		assertEquals("1", text(activity, R.id.textMainTitleRight1_2));
		click(activity, R.id.btnPrev);
		assertEquals(List.of(), rows(activity));
		assertEquals("0", text(activity, R.id.textMainTitleRight1_2));
		click(activity, R.id.btnNext);
		assertEquals(List.of("[Food 1 items] Cheese"), rows(activity));
		// Tapping the date button jumps back to today.
		click(activity, R.id.btnDate);
		assertEquals(Util.formatDate(TODAY), text(activity, R.id.btnDate));
		assertEquals(4, rows(activity).size());
	}

	@Test
	public void sortsByNameAndByTimeAndKeepsTheChoice() throws Exception {
		BBShoppingMateActivity activity = openPay();
		sort(activity, 1);
		assertEquals("Name", text(activity, R.id.btnSort));
		// Name sort gives each purchase its own initial-letter group here, since no two names
		// share a first letter.
		assertEquals(List.of("[B 1 items] Bread", "[C 1 items] Cola", "[J 1 items] Juice", "[M 1 items] Milk"), rows(activity));
		sort(activity, 2);
		assertEquals("Purchase time", text(activity, R.id.btnSort));
		// Purchase-time sort makes one group for the day, newest first, and stores PAY_DATE under
		// PAY_SORT.
		assertEquals(List.of("[" + Util.formatDate(TODAY) + " 4 items] Milk", "Bread", "Cola", "Juice"), rows(activity));
		assertEquals("PAY_DATE", Util.loadPreference("PAY_SORT"));

		// Leaving for the goods page and coming back keeps the stored sort, so Juice, the earliest
		// purchase, is still last.
		click(activity, R.id.btnGoods);
		click(activity, R.id.btnPay);
		assertEquals("Purchase time", text(activity, R.id.btnSort));
		assertEquals("Juice", rows(activity).get(3));
	}

	@Test
	public void swipeDeletesOnePurchaseAfterConfirmation() throws Exception {
		BBShoppingMateActivity activity = openPay();
		assertEquals(1, slideControlsAfterRebind(activity, 3));
		// Row 3 is Juice; on this page a 100 px drag to the left already reaches delete, which
		// asks first.
		swipe(activity, 3, -100);
		assertEquals("Are you sure you want to delete?", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);

		// Only today's Juice is removed: Drinks drops to one item and the count to 3, and
		// yesterday's purchase is untouched.
		assertEquals(List.of("[Food 2 items] Milk", "Bread", "[Drinks 1 items] Cola"), rows(activity));
		assertEquals("3", text(activity, R.id.textMainTitleRight1_2));
		assertEquals(3, new GoodsPayDao().getGoodsList(TODAY, "CATEGORY_NM").size());
		assertEquals(1, new GoodsPayDao().getGoodsList(YESTERDAY, "CATEGORY_NM").size());
	}

	/** The buttons are 64 dp wide at any density: at twice the density, delete takes a drag of more than 128 px. */
	@Test
	@Config(qualifiers = "h1000dp-xhdpi")
	public void swipeAtTwiceTheDensityReachesDelete() throws Exception {
		BBShoppingMateActivity activity = openPay();
		swipe(activity, 3, -200);
		assertEquals("Are you sure you want to delete?", dialogMessage());
	}

	@Test
	public void proExportsTheShownDayBySmsAndEmail() throws Exception {
		// In the pro edition the function button is shown on the history page and opens the export
		// panel.
		TestApp.installPro();
		BBShoppingMateActivity activity = openPay();
		click(activity, R.id.btnPrev);
		assertTrue(activity.findViewById(R.id.btnFunction).isShown());
		click(activity, R.id.btnFunction);
		assertTrue(activity.findViewById(R.id.layoutButtonFunction).isShown());
		// The SMS body covers only the day shown, yesterday, with each purchase as its name and
		// formatted price, and exporting closes the function panel.
		click(activity, R.id.btnExportSms);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("[Shopping Mate] History " + Util.formatDate(YESTERDAY) + "\nCheese(6.00)\n", sms.getStringExtra("sms_body"));
		assertFalse(activity.findViewById(R.id.layoutButtonFunction).isShown());

		click(activity, R.id.btnDate);
		click(activity, R.id.btnFunction);
		// Back on today, the email body has one line per purchase: name, quantity with unit, price
		// and time; Milk's time is the current one, so only its start is checked, while Juice's
		// time just after midnight shows as "00:00".
		click(activity, R.id.btnExportEmail);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Milk, 2ea, 3.00, ") && body.contains("Juice, 1ea, 4.00, 00:00\n"));
	}

	@Test
	public void freeEditionHidesTheExports() throws Exception {
		BBShoppingMateActivity activity = openPay();
		// Without pro, the pro layout is gone, and neither the function button nor the SMS export
		// is on screen.
		assertEquals(View.GONE, activity.findViewById(R.id.layoutProFeature).getVisibility());
		assertFalse(activity.findViewById(R.id.btnFunction).isShown());
		assertFalse(activity.findViewById(R.id.btnExportSms).isShown());
	}
}
