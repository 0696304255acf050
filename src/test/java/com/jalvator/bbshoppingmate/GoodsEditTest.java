/*
 * Drives the activities the goods page opens for a result under Robolectric: goods edit, category
 * select, goods detail and goods history. Each child is built from the intent its parent started
 * and then acted on. The deliver helper hands the child's result code and intent back to the
 * parent, since Robolectric does not do this itself. The tests check the child's own screen, the
 * result code, the page's rows and alerts, and the stored rows. Request codes are 1 for add in
 * mode 0, 100 for category select, which returns 99 without a pick, and 20 for detail.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.GoodsPageTest.alertBox;
import static com.jalvator.bbshoppingmate.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalvator.android.common.util.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The screens the goods page opens: add/edit goods, category select, goods detail and goods history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditTest {

	static GoodsEditActivity build(Intent intent) {
		return Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
	}

	/** Hands the result that activity from set back to the activity that started it. */
	static void deliver(Activity to, IntentForResult request, Activity from) {
		// The request intent says which startActivityForResult call is answered; the code and data
		// are the ones the child set before finishing.
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static IntentForResult openAdd(BBShoppingMateActivity a) {
		click(a, R.id.btnAdd);
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		// Mode 0 in the extras marks the add form; the edit started from the detail screen carries
		// 1.
		assertEquals(0, add.intent.getIntExtra("mode", -1));
		return add;
	}

	static CategorySelectActivity openCategories(GoodsEditActivity e, IntentForResult[] request) {
		click(e, R.id.btnCategory);
		// The request is passed back in a one-element array, next to the activity that is
		// returned.
		request[0] = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(100, request[0].requestCode);
		return Robolectric.buildActivity(CategorySelectActivity.class, request[0].intent).setup().get();
	}

	/** The category rows, the checked one marked with "*". */
	static List<String> categories(CategorySelectActivity c) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list(c).getCount(); i++) {
			View row = row(c, i);
			// The row whose check mark is visible gets a "*", so "No category*" means the default
			// row is still the picked one.
			out.add(text(row, R.id.textCateName) + (row.findViewById(R.id.imageCheck).getVisibility() == View.VISIBLE ? "*" : ""));
		}
		return out;
	}

	static void typeCategory(CategorySelectActivity c, String name) {
		click(c, R.id.btnAdd);
		EditText edit = (EditText) c.findViewById(R.id.editCategoryName);
		edit.setText(name);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** The history swipe of row pos opens the goods detail (request 20). */
	static GoodsDetailActivity openDetail(BBShoppingMateActivity a, int pos, IntentForResult[] request) {
		swipe(a, pos, 160);
		request[0] = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(20, request[0].requestCode);
		return Robolectric.buildActivity(GoodsDetailActivity.class, request[0].intent).setup().get();
	}

	@Test
	public void addGoodsWithPickedCategoryUnitQuantityAndMemo() throws Exception {
		TestApp.start();
		addCategory("1", "Dairy");
		// Bread is added before the second start, so the page shows it and the duplicate check has
		// a row to match.
		addGoods("Bread", "0", "", "");
		BBShoppingMateActivity a = TestApp.start();
		IntentForResult add = openAdd(a);
		assertEquals(1, add.requestCode);
		GoodsEditActivity e = build(add.intent);
		assertEquals("Add goods", text(e, R.id.textTitle));

		click(e, R.id.btnSave);
		assertEquals("Please enter a name.", dialogMessage());
		type(e, R.id.editGoodsName, "bread");
		click(e, R.id.btnSave);
		// The duplicate check ignores case: "bread" matches the stored "Bread", and the form stays
		// open.
		assertEquals("These goods exist already.", dialogMessage());
		assertFalse(e.isFinishing());

		type(e, R.id.editGoodsName, "Milk");
		IntentForResult[] pick = new IntentForResult[1];
		CategorySelectActivity c = openCategories(e, pick);
		assertEquals(Arrays.asList("No category*", "Dairy"), categories(c));
		row(c, 1).findViewById(R.id.btnRow).performClick();
		assertTrue(c.isFinishing());
		deliver(e, pick[0], c);
		assertEquals("Dairy", text(e, R.id.btnCategory));

		click(e, R.id.btnUnit);
		// Item 4 of the unit dialog sets the unit button to "kg".
		shadowOf(dialog()).clickOnItem(4);
		assertEquals("kg", text(e, R.id.btnUnit));
		type(e, R.id.editQny, "2");
		type(e, R.id.editMemo, "fresh");
		click(e, R.id.btnSave);
		assertTrue(e.isFinishing());
		// Result code 1 tells the page that one goods row was added and the form closed.
		assertEquals(1, shadowOf(e).getResultCode());

		deliver(a, add, e);
		assertEquals("Goods added.", alertBox(a));
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 1 items] Milk"), rows(a));
		Map milk = new GoodsManagementDao().getGoodsInfo(shadowOf(e).getResultIntent().getStringExtra("GOODS_ID"));
		// CATEGORY holds the id "1" given to addCategory, not the category's name.
		assertEquals("Milk|1|kg|2|fresh", milk.get("GOODS_NM") + "|" + milk.get("CATEGORY") + "|" + milk.get("UNIT") + "|" + milk.get("QNY") + "|" + milk.get("MEMO"));
	}

	@Test
	public void aFailedSaveIsToldAndKeepsTheForm() {
		GoodsEditActivity e = build(openAdd(TestApp.start()).intent);
		// With the GOODS table dropped, the save fails; the form must report it without closing or
		// clearing the typed name.
		DatabaseManager.getDatabase().execSQL("DROP TABLE GOODS");
		type(e, R.id.editGoodsName, "Milk");
		click(e, R.id.btnSave);
		assertEquals("Could not save.", dialogMessage());
		assertFalse(e.isFinishing());
		assertEquals("Milk", text(e, R.id.editGoodsName));
	}

	@Test
	public void categorySelectSavesTypedCategoryAndSorts() {
		TestApp.start();
		GoodsEditActivity e = build(openAdd(TestApp.start()).intent);
		IntentForResult[] pick = new IntentForResult[1];
		CategorySelectActivity c = openCategories(e, pick);
		assertEquals(View.GONE, c.findViewById(R.id.layoutAdd).getVisibility());

		typeCategory(c, "");
		assertEquals("Please enter a category name.", dialogMessage());
		typeCategory(c, "Fruit");
		assertEquals("Saved.", dialogMessage());
		assertEquals(View.GONE, c.findViewById(R.id.layoutAdd).getVisibility());
		typeCategory(c, "Dairy");
		typeCategory(c, "Dairy");
		assertEquals("This category exists already.", dialogMessage());
		assertEquals("Date added", text(c, R.id.btnSort));
		// The default sort is by date added, so Fruit comes before Dairy; sorting by name swaps
		// them and stores the column name as the CATEGORY_SORT preference.
		assertEquals(Arrays.asList("No category*", "Fruit", "Dairy"), categories(c));

		sort(c, 1);
		assertEquals("Name", text(c, R.id.btnSort));
		assertEquals(Arrays.asList("No category*", "Dairy", "Fruit"), categories(c));
		assertEquals("CATEGORY_NM", Util.loadPreference("CATEGORY_SORT"));

		// Closing without a pick returns 99 and leaves the goods' category as it was.
		c.onBackPressed();
		assertEquals(99, shadowOf(c).getResultCode());
		deliver(e, pick[0], c);
		// Result 99 carries no pick, so the category button keeps its earlier empty text.
		assertEquals("", text(e, R.id.btnCategory));
	}

	@Test
	public void saveAndAddAnotherThenAlsoPutOnWishList() throws Exception {
		BBShoppingMateActivity a = TestApp.start();
		IntentForResult add = openAdd(a);
		GoodsEditActivity e = build(add.intent);

		// With add-another on, a save keeps the form open, clears the name and already sets result
		// code 1, so the page can update before the form closes.
		click(e, R.id.btnAdd);
		type(e, R.id.editGoodsName, "Milk");
		click(e, R.id.btnSave);
		assertFalse(e.isFinishing());
		assertEquals("Goods added.", dialogMessage());
		assertEquals(1, shadowOf(e).getResultCode());
		assertEquals("", text(e, R.id.editGoodsName));
		deliver(a, add, e);
		assertEquals(Arrays.asList("[No category 1 items] Milk"), rows(a));

		type(e, R.id.editGoodsName, "Bread");
		click(e, R.id.btnWish);
		// A second press turns add-another off, so this save closes the form; with wish also on,
		// the result code is 3 and the page shows the wish alert.
		click(e, R.id.btnAdd);
		click(e, R.id.btnSave);
		assertTrue(e.isFinishing());
		assertEquals(3, shadowOf(e).getResultCode());
		deliver(a, add, e);
		assertEquals("Put on the wish list.", alertBox(a));
		// Wished goods are left out of the page rows, so only Milk is listed while the badge
		// counts Bread.
		assertEquals(Arrays.asList("[No category 1 items] Milk"), rows(a));
		assertEquals("1", text(a, R.id.textWishCount));
		assertEquals("Y", new GoodsManagementDao().getGoodsInfoForQuickInput("Bread").get("WISH_YN"));
	}

	@Test
	public void detailShowsGoodsWithHistoryAndItsButtonsReachThePage() throws Exception {
		TestApp.start();
		// The history test shows ids[0] is Milk; the edit check below ties ids[1] to the goods at
		// row 2.
		String[] ids = GoodsPageTest.sampleGoods();
		BBShoppingMateActivity a = TestApp.start();
		IntentForResult[] request = new IntentForResult[1];
		GoodsDetailActivity d = openDetail(a, 1, request);
		assertEquals("Milk", text(d, R.id.textGoodsName));
		assertEquals("Dairy", text(d, R.id.textCategoryName));
		assertEquals("2L", text(d, R.id.textQny));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutPurchaseHistory).getVisibility());
		assertEquals(2, list(d).getAdapter().getCount());

		click(d, R.id.btnPurchase);
		// Purchase puts Milk on the wish list, so its row leaves the page.
		deliver(a, request[0], d);
		assertEquals("Put on the wish list.", alertBox(a));
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 1 items] Mozzarella", "[Fruit 1 items] Apple"), rows(a));

		d = openDetail(a, 2, request);
		click(d, R.id.btnEdit);
		deliver(a, request[0], d);
		// Edit on the detail screen makes the page start the edit form in mode 1, carrying that
		// goods' id.
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(1, edit.intent.getIntExtra("mode", -1));
		assertEquals(ids[1], edit.intent.getStringExtra("GOODS_ID"));

		d = openDetail(a, 2, request);
		click(d, R.id.btnDelete);
		assertEquals("Are you sure you want to delete?", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.isFinishing());
		deliver(a, request[0], d);
		assertEquals("Goods deleted.", alertBox(a));
		// After the confirmed delete, the detail screen closes and the goods at row 2, Apple, is
		// gone from the page.
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 1 items] Mozzarella"), rows(a));
	}

	@Test
	public void historyShowsOneGoodsPurchasesNewestFirst() throws Exception {
		BBShoppingMateActivity a = TestApp.start();
		String[] ids = GoodsPageTest.sampleGoods();
		Intent intent = new Intent(a, GoodsHistoryActivity.class).putExtra("GOODS_ID", ids[0]);
		GoodsHistoryActivity h = Robolectric.buildActivity(GoodsHistoryActivity.class, intent).setup().get();
		assertEquals("Milk", text(h, R.id.textGoodsName));
		assertEquals("Dairy", text(h, R.id.textCategoryName));
		assertEquals(2, list(h).getCount());
		View first = row(h, 0);
		View second = row(h, 1);
		// The stored day goes through Util.formatDate before the time is added, and the newest
		// purchase comes first.
		assertEquals(Util.formatDate("20240315") + " 10:15:00", text(first, R.id.textPayDateTime));
		// Quantity is shown with its unit, and price with two decimals.
		assertEquals("1L|2.50", text(first, R.id.textQnyUnit) + "|" + text(first, R.id.textPrice));
		assertEquals("2L|4.00", text(second, R.id.textQnyUnit) + "|" + text(second, R.id.textPrice));
		click(h, R.id.btnClose);
		assertTrue(h.isFinishing());
	}
}
