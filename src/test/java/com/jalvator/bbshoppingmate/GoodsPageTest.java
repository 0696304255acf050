/*
 * Robolectric tests drive the goods list page of BBShoppingMateActivity through its views. They
 * cover sorting and group headers, row display settings, quick text and voice input, swipes to the
 * left and right row panels, the title's right-hand texts and the back key. Most tests start the
 * activity once, add rows through TestApp's static helpers, then start it again and read the list
 * from that second activity. sampleGoods builds the shared data and returns the ids of Milk and
 * Apple, which later tests use to check intent extras and stored rows. Settings are changed with
 * setConfig before a fresh start, and the new page's views are checked against them.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The goods page the app opens on: its list, quick input, row swipe actions and the back key. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

	/**
	 * Reads the page's alert box, where the goods page reports the outcome of an add, a refused
	 * add, an edit, a delete or a wish action.
	 */
	static String alertBox(Activity a) {
		return text(a, R.id.textAlertBox);
	}

	/** Milk and Mozzarella (Dairy), Apple (Fruit), Bread (no category); Milk bought twice, Apple once. */
	static String[] sampleGoods() throws Exception {
		// Category ids "1" and "2" are given explicitly; goods given "0" as their category fall
		// into the "No category" group, as Bread shows in the list test.
		String dairy = addCategory("1", "Dairy");
		String milk = addGoods("Milk", dairy, "2", "L");
		addGoods("Mozzarella", dairy, "", "");
		String apple = addGoods("Apple", addCategory("2", "Fruit"), "", "");
		addGoods("Bread", "0", "", "");
		// Milk gets two purchases and Apple one, with no quantity or price on Apple's; these
		// counts and last purchases drive the purchase-count and last-purchase sorts.
		addPay(milk, "Milk", "20240315", "101500", "1", "2.5");
		addPay(milk, "Milk", "20240310", "090000", "2", "4");
		addPay(apple, "Apple", "20240301", "120000", "", "");
		// Only the Milk and Apple ids are returned, in that order, so tests use them as ids[0] and
		// ids[1].
		return new String[] { milk, apple };
	}

	@Test
	public void listShowsFourSortsWithGroupHeadersAndTitleCount() throws Exception {
		// The asserting activity is the second start, made after the sample rows exist.
		TestApp.start();
		sampleGoods();
		BBShoppingMateActivity a = TestApp.start();

		// The default order groups by category with the category-less group first; a header names
		// its category and how many goods it holds, and later rows of the same group carry no
		// header.
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 2 items] Milk", "Mozzarella", "[Fruit 1 items] Apple"), rows(a));
		assertEquals("Items", text(a, R.id.textMainTitleRight1_1));
		// The title count is the number of goods, 4 here.
		assertEquals("4", text(a, R.id.textMainTitleRight1_2));

		// Rows for sort choices 1 to 3: by initial letter; by last purchase, newest first, with
		// never-bought goods in one group at the end; by purchase count, where Milk (2 purchases)
		// and Apple (1) share the "1 ~ 10" bucket, Milk first.
		String[][] expected = {
				{ "[A 1 items] Apple", "[B 1 items] Bread", "[M 2 items] Milk", "Mozzarella" },
				{ "[" + Util.formatDate("20240315") + " 1 items] Milk", "[" + Util.formatDate("20240301") + " 1 items] Apple",
						"[Never bought 2 items] Bread", "Mozzarella" },
				{ "[1 ~ 10 2 items] Milk", "Apple", "[Never bought 2 items] Bread", "Mozzarella" } };
		// which is the sort option and expected[which - 1] the rows it must give; the last pass
		// leaves purchase count selected.
		for (int which = 1; which <= 3; which++) {
			sort(a, which);
			assertEquals(Arrays.asList(expected[which - 1]), rows(a));
		}
		assertEquals("Purchase count", text(a, R.id.btnSort));

		// The sort is kept: the next start shows the same order.
		BBShoppingMateActivity again = TestApp.start();
		assertEquals("Purchase count", text(again, R.id.btnSort));
		assertEquals(Arrays.asList(expected[2]), rows(again));
	}

	@Test
	public void settingsShowOrHideRowCategoryAndQuantity() throws Exception {
		TestApp.start();
		sampleGoods();
		BBShoppingMateActivity a = TestApp.start();
		// Row 1 is Milk, the first Dairy row under the default category sort; its quantity "2" and
		// unit "L" are joined as "2L".
		View milk = row(a, 1);
		assertEquals("Dairy", text(milk, R.id.textCategoryName));
		assertEquals("2L", text(milk, R.id.textQny));
		assertEquals(View.VISIBLE, milk.findViewById(R.id.layoutQny).getVisibility());

		// Both settings stored as "false" take effect on the next start, hiding the category label
		// and the whole quantity layout rather than blanking their text.
		setConfig("DISPLAY_CATEGORY", "false");
		setConfig("MANAGE_ITEM_PROP_QNY", "false");
		milk = row(TestApp.start(), 1);
		assertEquals(View.GONE, milk.findViewById(R.id.textCategoryName).getVisibility());
		assertEquals(View.GONE, milk.findViewById(R.id.layoutQny).getVisibility());
	}

	@Test
	public void quickInputAddsNewNameRefusesExistingAndClearsEmpty() throws Exception {
		TestApp.start();
		// Twelve goods named A to L, all without category, form one group, so the added name lands
		// after them at index 12.
		for (int i = 0; i < 12; i++) {
			addGoods("Goods " + (char) ('A' + i), "0", "", "");
		}
		BBShoppingMateActivity a = TestApp.start();
		ListView list = list(a);
		assertEquals(0, list.getFirstVisiblePosition());

		// A new name is stored, appended as row 12, brought into view as the last visible row, and
		// the input field is emptied.
		quick(a, "Zucchini");
		assertEquals("Goods added.", alertBox(a));
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("Zucchini", text(row(a, 12), R.id.textGoodsName));
		assertEquals("the new row is selected", 12, list.getLastVisiblePosition());
		assertEquals("", text(a, R.id.editQuickInput));

		// The existing-name check ignores letter case: "zucchini" is refused as a duplicate of
		// "Zucchini" and the row count stays 13.
		quick(a, "zucchini");
		assertEquals("These goods exist already.", alertBox(a));
		assertEquals(13, list.getAdapter().getCount());

		// The alert box is hidden by hand first, so its staying GONE afterwards shows that blank
		// input raised no message.
		a.findViewById(R.id.layoutAlertBox).setVisibility(View.GONE);
		// Input of only spaces clears the field and adds nothing, as the stored goods count of 13
		// confirms.
		quick(a, "   ");
		assertEquals("", text(a, R.id.editQuickInput));
		assertEquals(View.GONE, a.findViewById(R.id.layoutAlertBox).getVisibility());
		assertEquals(13, new GoodsManagementDao().getGoodsList("GOODS_NM").size());
	}

	@Test
	public void voiceRequestFillsQuickInputWithFirstResult() {
		BBShoppingMateActivity a = TestApp.start();
		// The voice button starts speech recognition and asks for a result with request code 11.
		a.findViewById(R.id.btnQuickInputVoice).performClick();
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(11, request.requestCode);

		// The recognizer returns candidates in order; only the first, "Eggs", goes into the quick
		// input, and the cancel button becomes visible.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("Eggs", "Legs")));
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("Eggs", text(a, R.id.editQuickInput));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnQuickInputCancel).getVisibility());
	}

	@Test
	public void quickInputModesAlwaysNeverAndRememberedToggle() throws Exception {
		BBShoppingMateActivity a = TestApp.start();
		// With no QUICK_INPUT stored, the bar is shown and its toggle button hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutQuickInput).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnQuickInput).getVisibility());

		setConfig("QUICK_INPUT", "never");
		a = TestApp.start();
		assertEquals(View.GONE, a.findViewById(R.id.layoutQuickInput).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnQuickInput).getVisibility());

		// In "toggle" mode each click flips the bar, and the last state is kept across starts, as
		// the bar still hidden after the restart shows.
		setConfig("QUICK_INPUT", "toggle");
		a = TestApp.start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutQuickInput).getVisibility());
		a.findViewById(R.id.btnQuickInput).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.layoutQuickInput).getVisibility());
		a = TestApp.start();
		assertEquals(View.GONE, a.findViewById(R.id.layoutQuickInput).getVisibility());
		a.findViewById(R.id.btnQuickInput).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutQuickInput).getVisibility());
	}

	@Test
	public void swipeLeftPanelPutsOnWishListOrOpensHistory() throws Exception {
		TestApp.start();
		String[] ids = sampleGoods();
		BBShoppingMateActivity a = TestApp.start();

		// A 100 px drag to the right on Milk triggers the near left-panel action: Milk moves to
		// the wish list and leaves the goods list, so Dairy drops to 1 item and the wish badge
		// reads 1.
		swipe(a, 1, 100);
		assertEquals("Put on the wish list.", alertBox(a));
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 1 items] Mozzarella", "[Fruit 1 items] Apple"), rows(a));
		assertEquals("1", text(a, R.id.textWishCount));
		assertEquals("Milk", new GoodsWishDao().getGoodsInfo(ids[0]).get("GOODS_NM"));

		// Row 2 is now Apple; the longer 160 px drag reaches the far left action and opens the
		// detail screen for Apple's id with request code 20.
		swipe(a, 2, 160);
		IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(ids[1], detail.intent.getStringExtra("GOODS_ID"));
		assertEquals(20, detail.requestCode);

		// With AUTO_EDIT_GOODS on, the near swipe opens the wish editor in mode 0 with request
		// code 1 instead of adding at once, so the wish count stays 1.
		setConfig("AUTO_EDIT_GOODS", "true");
		a = TestApp.start();
		swipe(a, 2, 100);
		IntentForResult wishEdit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsWishEditActivity.class.getName(), wishEdit.intent.getComponent().getClassName());
		assertEquals(0, wishEdit.intent.getIntExtra("mode", -1));
		assertEquals(ids[1], wishEdit.intent.getStringExtra("GOODS_ID"));
		assertEquals(1, wishEdit.requestCode);
		assertEquals(1, new GoodsWishDao().getWishBadgeCount());
	}

	@Test
	public void swipeRightPanelEditsOrDeletesAfterConfirmation() throws Exception {
		TestApp.start();
		String[] ids = sampleGoods();
		BBShoppingMateActivity a = TestApp.start();
		assertEquals(1, slideControlsAfterRebind(a, 1));

		// A 100 px drag to the left opens the goods editor in mode 1 for Milk's id.
		swipe(a, 1, -100);
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(1, edit.intent.getIntExtra("mode", -1));
		assertEquals(ids[0], edit.intent.getStringExtra("GOODS_ID"));
		// The editor built from that intent is filled from Milk's stored row: name, category and
		// quantity.
		GoodsEditActivity editor = GoodsEditTest.build(edit.intent);
		assertEquals("Edit goods", text(editor, R.id.textTitle));
		assertEquals("Milk", text(editor, R.id.editGoodsName));
		assertEquals("Dairy", text(editor, R.id.btnCategory));
		assertEquals("2", text(editor, R.id.editQny));
		type(editor, R.id.editGoodsName, "Milk 1L");
		click(editor, R.id.btnSave);
		assertTrue(editor.isFinishing());
		// Handing the finished editor's result back reports the change, and the renamed row keeps
		// its place and its Dairy header with 2 items.
		GoodsEditTest.deliver(a, edit, editor);
		assertEquals("Goods changed.", alertBox(a));
		assertEquals("[Dairy 2 items] Milk 1L", rows(a).get(1));

		// Row 3 is Apple; a 160 px drag to the left reaches delete, which asks first, and the
		// negative button leaves all four rows.
		swipe(a, 3, -160);
		assertEquals("Are you sure you want to delete?", dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, rows(a).size());
		swipe(a, 3, -160);
		// Confirming removes Apple and with it the Fruit group, while the stored row can still be
		// read with DEL_YN set to "Y".
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Goods deleted.", alertBox(a));
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 2 items] Milk 1L", "Mozzarella"), rows(a));
		assertEquals("Y", new GoodsManagementDao().getGoodsInfo(ids[1]).get("DEL_YN"));
	}

	@Test
	public void dragOverToTheRightPanelShowsItsAction() throws Exception {
		TestApp.start();
		sampleGoods();
		BBShoppingMateActivity a = TestApp.start();
		// The row view is two parents up from its slide control; in a single gesture, moving to
		// +100 shows the left panel image and moving on to -100 shows the right one.
		View control = slideControl(a, 1);
		View row = (View) control.getParent().getParent();
		touch(control, MotionEvent.ACTION_DOWN, 0);
		touch(control, MotionEvent.ACTION_MOVE, 100);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageRowLeft).getVisibility());
		touch(control, MotionEvent.ACTION_MOVE, -100);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageRowRight).getVisibility());
	}

	@Test
	public void titleRightTakesOneToFourTexts() {
		BBShoppingMateActivity a = TestApp.start();
		// One text fills the first slot of the single layout and blanks the second.
		a.setMainTitleRight(new String[] { "Items" });
		assertEquals("Items", text(a, R.id.textMainTitleRight1_1));
		assertEquals("", text(a, R.id.textMainTitleRight1_2));
		// Three texts switch to the second layout, which has four slots; the unused fourth is
		// blanked.
		a.setMainTitleRight(new String[] { "A", "B", "C" });
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutMainTitleRight2).getVisibility());
		assertEquals("C", text(a, R.id.textMainTitleRight2_3));
		assertEquals("", text(a, R.id.textMainTitleRight2_4));
	}

	@Test
	public void backKeyGoesToTheCurrentPage() {
		BBShoppingMateActivity a = TestApp.start();
		// On the goods page, back asks whether to quit; the negative button keeps the activity and
		// the positive one finishes it.
		a.onBackPressed();
		assertEquals("Quit the app?", dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		// A page that handles back otherwise gets the key too: the history page goes back to the goods page.
		a = TestApp.start();
		// Clearing the dialogs recorded so far lets the final null check show that back on the
		// history page raised no quit dialog.
		ShadowAlertDialog.reset();
		click(a, R.id.btnPay);
		assertTrue(a.contentPage instanceof GoodsPayPage);
		a.onBackPressed();
		TestApp.idle();
		assertTrue(a.contentPage instanceof GoodsManagementPage);
		assertEquals(null, dialog());
	}
}
