/*
 * Drives the wish edit screen through the wish page in its add (0), edit (1) and purchase (2)
 * modes. open takes the intent the page just started, checks its mode and builds the screen from
 * it. save types the fields, taps save and passes the finished screen's result back to the main
 * activity, so the page's response can be checked on screen and in the GOODS_WISH table. Other
 * tests cover a failed save, the settings that hide the price and memo rows, and an empty name
 * being refused.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static com.jalvator.bbshoppingmate.WishPageTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalvator.android.common.util.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

/** GoodsWishEditActivity in its three modes, opened from the wish page, and its result coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WishEditTest {

	/** Builds the edit screen that the page started last, in the given mode. */
	static GoodsWishEditActivity open(BBShoppingMateActivity a, int mode) {
		// Reads the most recent startActivityForResult from the main activity's queue; it fails if
		// the page started the screen without asking for a result.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsWishEditActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(mode, started.intent.getIntExtra("mode", -1));
		// Building from the same intent gives the screen the mode and GOODS_ID extras the page
		// set.
		return Robolectric.buildActivity(GoodsWishEditActivity.class, started.intent).setup().get();
	}

	/** Fills the fields in, saves, and hands the result back to the app as Android would. */
	static void save(BBShoppingMateActivity a, GoodsWishEditActivity edit, String price, String qny, String memo) {
		type(edit, R.id.editPrice, price);
		type(edit, R.id.editQny, qny);
		type(edit, R.id.editMemo, memo);
		click(edit, R.id.btnSave);
		// A successful save finishes the screen; the failure tests check the opposite.
		assertTrue(edit.isFinishing());
		// Robolectric does not deliver results between activities on its own, so the edit screen's
		// code and data are handed to the main activity here, as Android would do.
		shadowOf(a).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TestApp.idle();
	}

	@Test
	public void editModeChangesPriceQuantityMemoAndImportance() throws Exception {
		BBShoppingMateActivity a = openWish();
		quick(a, "Milk", "Bread");
		// Quick input puts the newest entry on top, so row 0 is Bread; a left drag of 100 opens
		// the right panel's first action, edit.
		swipe(a, 0, -100);
		GoodsWishEditActivity edit = open(a, 1);
		assertEquals("Edit wish", text(edit, R.id.textTitle));
		assertEquals("Bread", text(edit, R.id.textGoodsName));
		assertEquals("No category", text(edit, R.id.textCategory));
		assertEquals("$", text(edit, R.id.textCurrencySymbol));
		// Toggles importance before saving, so the row's important icon and REQ_YN 'Y' below come
		// from it.
		edit.findViewById(R.id.btnImportant).performClick();
		save(a, edit, "1500", "2", "fresh");
		// Edit mode returns 4; purchase returns 5 and add returns 3, as the other tests show.
		assertEquals(4, shadowOf(edit).getResultCode());

		assertEquals("Wish changed.", text(a, R.id.textAlertBox));
		View row = list(a).getChildAt(0);
		// The row formats the price with grouping and two decimals, so 1500 shows as "1,500.00".
		assertEquals("1,500.00", text(row, R.id.textPrice));
		assertEquals("2", text(row, R.id.textQny));
		assertTrue(row.findViewById(R.id.imageImportant).isShown());
		assertTrue(row.findViewById(R.id.imageMemo).isShown());
		// Only the edited row gains the important mark.
		assertFalse(list(a).getChildAt(1).findViewById(R.id.imageImportant).isShown());
		assertEquals(1, count("SELECT COUNT(*) FROM GOODS_WISH WHERE GOODS_NM = 'Bread' AND PRICE = 1500 AND QNY = 2 AND MEMO = 'fresh' AND REQ_YN = 'Y' AND PAY_YN = 'N'"));

		// reopened, the screen shows what was saved
		swipe(a, 0, -100);
		edit = open(a, 1);
		// Reopened, the field shows the raw stored number, not the formatted list text.
		assertEquals("1500", text(edit, R.id.editPrice));
		assertTrue(edit.findViewById(R.id.btnImportant).isSelected());
	}

	@Test
	public void aFailedSaveIsToldAndKeepsTheInput() throws Exception {
		BBShoppingMateActivity a = openWish();
		quick(a, "Milk");
		swipe(a, 0, -100);
		GoodsWishEditActivity edit = open(a, 1);
		// Dropping the table makes the save fail, so the screen must report it, stay open and keep
		// what was typed.
		DatabaseManager.getDatabase().execSQL("DROP TABLE GOODS_WISH");
		type(edit, R.id.editPrice, "3");
		click(edit, R.id.btnSave);
		assertEquals("Could not save.", dialogMessage());
		assertFalse(edit.isFinishing());
		assertEquals("3", text(edit, R.id.editPrice));
	}

	@Test
	public void payModeMarksBoughtWithPrice() throws Exception {
		BBShoppingMateActivity a = openWish();
		quick(a, "Milk", "Bread");
		// With AUTO_EDIT_WISH on, the buy swipe opens the purchase screen (mode 2) instead of
		// marking the row at once.
		setConfig("AUTO_EDIT_WISH", "true");
		swipe(a, 0, 100);
		GoodsWishEditActivity edit = open(a, 2);
		assertEquals("Purchase", text(edit, R.id.textTitle));
		save(a, edit, "3.5", "1", "");
		assertEquals(5, shadowOf(edit).getResultCode());

		assertEquals("Marked as bought.", text(a, R.id.textAlertBox));
		// Bread, now bought, moves below the unbought Milk.
		assertEquals(Arrays.asList("Milk", "Bread"), names(a));
		assertEquals("Total $3.50", text(a, R.id.textTotalAmount));
		assertEquals(1, count("SELECT COUNT(*) FROM GOODS_WISH WHERE GOODS_NM = 'Bread' AND PAY_YN = 'Y' AND PRICE = 3.5"));
	}

	@Test
	public void quickInputWithAutoEditAddsThroughAddModeAndRefreshesWishPage() throws Exception {
		BBShoppingMateActivity a = openWish();
		quick(a, "Milk");
		setConfig("AUTO_EDIT_GOODS", "true");
		quick(a, "Eggs");
		// With AUTO_EDIT_GOODS on, quick input starts the add screen with request code 7 instead
		// of adding; peek leaves the intent in the queue for open below.
		assertEquals(7, shadowOf(a).peekNextStartedActivityForResult().requestCode);
		// Until the add screen saves, the list still holds only Milk.
		assertEquals(Arrays.asList("Milk"), names(a));

		GoodsWishEditActivity edit = open(a, 0);
		assertEquals("Add to wish list", text(edit, R.id.textTitle));
		assertEquals("Eggs", text(edit, R.id.textGoodsName));
		save(a, edit, "2", "12", "brown");
		assertEquals(3, shadowOf(edit).getResultCode());

		// Coming back from the add screen leaves the wish page open and refreshed with Eggs added.
		assertTrue(a.contentPage instanceof GoodsWishPage);
		assertEquals("Put on the wish list.", text(a, R.id.textAlertBox));
		assertEquals(Arrays.asList("Eggs", "Milk"), names(a));
		assertEquals("2", text(a, R.id.textWishCount));
		assertEquals(1, count("SELECT COUNT(*) FROM GOODS_WISH WHERE GOODS_NM = 'Eggs' AND PRICE = 2 AND QNY = 12 AND MEMO = 'brown'"));
	}

	@Test
	public void fieldsFollowItemPropertySettingsAndEmptyNameIsRefused() throws Exception {
		BBShoppingMateActivity a = TestApp.start();
		// Turning off the price and memo properties hides those fields both in list rows and on
		// the edit screen, while quantity stays.
		setConfig("MANAGE_ITEM_PROP_PRICE", "false");
		setConfig("MANAGE_ITEM_PROP_MEMO", "false");
		// A goods row with an empty name, to reach the screen's name check.
		String id = new GoodsManagementDao().addGoods(map("GOODS_NM", ""));
		click(a, R.id.btnWish);
		quick(a, "Milk");
		assertEquals(View.GONE, list(a).getChildAt(0).findViewById(R.id.layoutPrice).getVisibility());
		assertTrue(list(a).getChildAt(0).findViewById(R.id.layoutQny).isShown());

		// the add mode, as started for a goods saved without a name
		Intent intent = new Intent(a, GoodsWishEditActivity.class).putExtra("mode", 0).putExtra("GOODS_ID", id);
		GoodsWishEditActivity edit = Robolectric.buildActivity(GoodsWishEditActivity.class, intent).setup().get();
		assertEquals(View.GONE, edit.findViewById(R.id.layoutPriceRow).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.layoutMemoRow).getVisibility());
		assertTrue(edit.findViewById(R.id.layoutQnyRow).isShown());
		click(edit, R.id.btnSave);
		assertEquals("Please enter a name.", dialogMessage());
		assertFalse(edit.isFinishing());
		// The refused save writes no wish row for that goods; the id is bound to the "?"
		// placeholder.
		assertEquals(0, count("SELECT COUNT(*) FROM GOODS_WISH WHERE GOODS_ID = ?", id));
	}
}
