package com.jalvator.bbshoppingmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The goods page the app opens on: its list, quick input, row swipe actions and the back key. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String alertBox(Activity a) {
		return text(a, R.id.textAlertBox);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog; its listener runs once the main looper idles. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		TestApp.idle();
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Each row as the list shows it: "[group count] name", the header only over a group's first row. */
	static List<String> rows(BBShoppingMateActivity a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ((ListView) a.findViewById(R.id.list)).getCount(); i++) {
			View row = row(a, i);
			String s = text(row, R.id.textGoodsName);
			if (row.findViewById(R.id.layoutRowTitle).getVisibility() == View.VISIBLE) {
				s = "[" + text(row, R.id.textRowTitle) + " " + text(row, R.id.textRowTitleRight) + "] " + s;
			}
			out.add(s);
		}
		return out;
	}

	static View row(Activity a, int pos) {
		ListView list = (ListView) a.findViewById(R.id.list);
		return list.getAdapter().getView(pos, null, list);
	}

	static Map<String, String> map(String... keysAndValues) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	static String addCategory(String id, String name) throws Exception {
		new CategoryDao().addCategory(map("CATEGORY", id, "CATEGORY_NM", name));
		return id;
	}

	static String addGoods(String name, String category, String qny, String unit) throws Exception {
		return new GoodsManagementDao().addGoods(map("GOODS_NM", name, "CATEGORY", category, "QNY", qny, "UNIT", unit, "MEMO", ""));
	}

	static void addPay(String goodsId, String date, String time, String qny, String price) throws Exception {
		new GoodsWishDao().addGoodsPay(map("GOODS_ID", goodsId, "PAY_DATE", date, "PAY_TIME", time, "QNY", qny, "PRICE", price));
	}

	/** Milk and Mozzarella (Dairy), Apple (Fruit), Bread (no category); Milk bought twice, Apple once. */
	static String[] sampleGoods() throws Exception {
		String dairy = addCategory("1", "Dairy");
		String milk = addGoods("Milk", dairy, "2", "L");
		addGoods("Mozzarella", dairy, "", "");
		String apple = addGoods("Apple", addCategory("2", "Fruit"), "", "");
		addGoods("Bread", "0", "", "");
		addPay(milk, "20240315", "101500", "1", "2.5");
		addPay(milk, "20240310", "090000", "2", "4");
		addPay(apple, "20240301", "120000", "", "");
		return new String[] { milk, apple };
	}

	static void quickInput(BBShoppingMateActivity a, String name) {
		EditText edit = (EditText) a.findViewById(R.id.editQuickInput);
		edit.setText(name);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestApp.idle();
	}

	/** Swipes row pos: toward the right reveals the left panel (wish, history), toward the left the right one (edit, delete). */
	static void swipe(BBShoppingMateActivity a, int pos, boolean leftPanel, int action) {
		ListView list = (ListView) a.findViewById(R.id.list);
		list.setSelection(pos);
		TestApp.idle();
		ViewGroup holder = (ViewGroup) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.layoutSlideControl);
		SlideControlView view = (SlideControlView) holder.getChildAt(0);
		float dx = (leftPanel ? 1 : -1) * view.getLeftWidth() * (action + 1) / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
		TestApp.idle();
	}

	static void setConfig(String key, String value) throws Exception {
		new SettingDao().setConfigProperty(key, value);
	}

	@Test
	public void listShowsFourSortsWithGroupHeadersAndTitleCount() throws Exception {
		TestApp.start();
		sampleGoods();
		BBShoppingMateActivity a = TestApp.start();

		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 2 items] Milk", "Mozzarella", "[Fruit 1 items] Apple"), rows(a));
		assertEquals("Items", text(a, R.id.textMainTitleRight1_1));
		assertEquals("4", text(a, R.id.textMainTitleRight1_2));

		String[][] expected = {
				{ "[A 1 items] Apple", "[B 1 items] Bread", "[M 2 items] Milk", "Mozzarella" },
				{ "[" + Util.formatDate("20240315") + " 1 items] Milk", "[" + Util.formatDate("20240301") + " 1 items] Apple",
						"[Never bought 2 items] Bread", "Mozzarella" },
				{ "[1 ~ 10 2 items] Milk", "Apple", "[Never bought 2 items] Bread", "Mozzarella" } };
		for (int which = 1; which <= 3; which++) {
			a.findViewById(R.id.btnSort).performClick();
			shadowOf(dialog()).clickOnItem(which);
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
		View milk = row(a, 1);
		assertEquals("Dairy", text(milk, R.id.textCategoryName));
		assertEquals("2L", text(milk, R.id.textQny));
		assertEquals(View.VISIBLE, milk.findViewById(R.id.layoutQny).getVisibility());

		setConfig("DISPLAY_CATEGORY", "false");
		setConfig("MANAGE_ITEM_PROP_QNY", "false");
		milk = row(TestApp.start(), 1);
		assertEquals(View.GONE, milk.findViewById(R.id.textCategoryName).getVisibility());
		assertEquals(View.GONE, milk.findViewById(R.id.layoutQny).getVisibility());
	}

	@Test
	public void quickInputAddsNewNameRefusesExistingAndClearsEmpty() throws Exception {
		TestApp.start();
		for (int i = 0; i < 12; i++) {
			addGoods("Goods " + (char) ('A' + i), "0", "", "");
		}
		BBShoppingMateActivity a = TestApp.start();
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(0, list.getFirstVisiblePosition());

		quickInput(a, "Zucchini");
		assertEquals("Goods added.", alertBox(a));
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("Zucchini", text(row(a, 12), R.id.textGoodsName));
		assertEquals("the new row is selected", 12, list.getLastVisiblePosition());
		assertEquals("", text(a, R.id.editQuickInput));

		quickInput(a, "zucchini");
		assertEquals("These goods exist already.", alertBox(a));
		assertEquals(13, list.getAdapter().getCount());

		a.findViewById(R.id.layoutAlertBox).setVisibility(View.GONE);
		quickInput(a, "   ");
		assertEquals("", text(a, R.id.editQuickInput));
		assertEquals(View.GONE, a.findViewById(R.id.layoutAlertBox).getVisibility());
		assertEquals(13, new GoodsManagementDao().getGoodsList("GOODS_NM").size());
	}

	@Test
	public void voiceRequestFillsQuickInputWithFirstResult() {
		BBShoppingMateActivity a = TestApp.start();
		a.findViewById(R.id.btnQuickInputVoice).performClick();
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(11, request.requestCode);

		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("Eggs", "Legs")));
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("Eggs", text(a, R.id.editQuickInput));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnQuickInputCancel).getVisibility());
	}

	@Test
	public void quickInputModesAlwaysNeverAndRememberedToggle() throws Exception {
		BBShoppingMateActivity a = TestApp.start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutQuickInput).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnQuickInput).getVisibility());

		setConfig("QUICK_INPUT", "never");
		a = TestApp.start();
		assertEquals(View.GONE, a.findViewById(R.id.layoutQuickInput).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnQuickInput).getVisibility());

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

		swipe(a, 1, true, 0);
		assertEquals("Put on the wish list.", alertBox(a));
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 1 items] Mozzarella", "[Fruit 1 items] Apple"), rows(a));
		assertEquals("1", text(a, R.id.textWishCount));
		assertEquals("Milk", new GoodsWishDao().getGoodsInfo(ids[0]).get("GOODS_NM"));

		swipe(a, 2, true, 1);
		IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(ids[1], detail.intent.getStringExtra("GOODS_ID"));
		assertEquals(20, detail.requestCode);

		setConfig("AUTO_EDIT_GOODS", "true");
		a = TestApp.start();
		swipe(a, 2, true, 0);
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

		swipe(a, 1, false, 0);
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(1, edit.intent.getIntExtra("mode", -1));
		assertEquals(ids[0], edit.intent.getStringExtra("GOODS_ID"));
		GoodsEditActivity editor = GoodsEditTest.build(edit.intent);
		assertEquals("Edit goods", text(editor, R.id.textTitle));
		assertEquals("Milk", text(editor, R.id.editGoodsName));
		assertEquals("Dairy", text(editor, R.id.btnCategory));
		assertEquals("2", text(editor, R.id.editQny));
		((EditText) editor.findViewById(R.id.editGoodsName)).setText("Milk 1L");
		editor.findViewById(R.id.btnSave).performClick();
		assertTrue(editor.isFinishing());
		GoodsEditTest.deliver(a, edit, editor);
		assertEquals("Goods changed.", alertBox(a));
		assertEquals("[Dairy 2 items] Milk 1L", rows(a).get(1));

		swipe(a, 3, false, 1);
		assertEquals("Are you sure you want to delete?", dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, rows(a).size());
		swipe(a, 3, false, 1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Goods deleted.", alertBox(a));
		assertEquals(Arrays.asList("[No category 1 items] Bread", "[Dairy 2 items] Milk 1L", "Mozzarella"), rows(a));
		assertEquals("Y", new GoodsManagementDao().getGoodsInfo(ids[1]).get("DEL_YN"));
	}

	@Test
	public void backKeyGoesToTheCurrentPage() {
		BBShoppingMateActivity a = TestApp.start();
		a.onBackPressed();
		assertEquals("Quit the app?", dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		// A page that handles back otherwise gets the key too: the history page goes back to the goods page.
		a = TestApp.start();
		ShadowAlertDialog.reset();
		a.findViewById(R.id.btnPay).performClick();
		TestApp.idle();
		assertTrue(a.contentPage instanceof GoodsPayPage);
		a.onBackPressed();
		TestApp.idle();
		assertTrue(a.contentPage instanceof GoodsManagementPage);
		assertEquals(null, dialog());
	}
}
