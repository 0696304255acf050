/*
 * Covers the wish page's list, sort choices, row swipes, quick and voice input, clear, save and
 * pro exports. Each test starts the app fresh, sets up wishes through the DAOs or the quick input
 * bar, then reads the screen through names and the TestApp helpers while checking stored rows with
 * count. Swipes follow the TestApp convention: a right drag opens the left panel (buy or cancel,
 * then history) and a left drag opens the right panel (edit, then delete). The w360dp-h1000dp
 * screen gives room for every row to be laid out, which names relies on.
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
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvator.android.common.util.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The wish page: list and sorts, row swipes, quick input, clear, save and export. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WishPageTest {

	/** Starts the app and opens the wish page from the menu. */
	static BBShoppingMateActivity openWish() {
		BBShoppingMateActivity a = TestApp.start();
		click(a, R.id.btnWish);
		return a;
	}

	/** The names the list shows on screen, top to bottom. */
	static List<String> names(Activity a) {
		List<String> names = new ArrayList<>();
		ListView list = list(a);
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.textGoodsName));
		}
		return names;
	}

	static int count(String sql, String... args) {
		// Args fill the "?" placeholders. Only column 0 of the first row is read, so the query
		// must return at least one row.
		Cursor c = DatabaseManager.getDatabase().rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void listSortsUnboughtFirstWithTotalCountsAndBadge() throws Exception {
		TestApp.start();
		GoodsWishDao dao = new GoodsWishDao();
		// Each entry holds a name, a category id and a price; Milk's price is empty.
		String[][] wishes = { { "Milk", "1", "" }, { "Bread", "2", "1.5" }, { "Apple", "3", "2.5" }, { "Cheese", "4", "4" } };
		for (String[] w : wishes) {
			String id = addGoods(w[0], w[1], "", "");
			dao.addWish(map("GOODS_ID", id, "GOODS_NM", w[0], "PRICE", w[2]));
			// Every wish except Milk is marked bought, giving one unbought row and three bought
			// ones.
			if (!w[0].equals("Milk")) dao.purchaseWish(id);
		}
		// Gives Cheese an earlier pay date than the others, so the last-purchase sort has a real
		// difference to show.
		DatabaseManager.getDatabase().execSQL("UPDATE GOODS_WISH SET PAY_DATE = '20200101' WHERE GOODS_NM = 'Cheese'");
		// A second start rebuilds the page, so it reads the rows changed directly in the database.
		BBShoppingMateActivity a = TestApp.start();
		click(a, R.id.btnWish);

		// The unbought Milk comes first, ahead of the bought rows.
		assertEquals(Arrays.asList("Milk", "Bread", "Apple", "Cheese"), names(a));
		assertEquals("Category", text(a, R.id.btnSort));
		// The total is 1.5 + 2.5 + 4 = 8.00; Milk's empty price adds nothing.
		assertEquals("Total $8.00", text(a, R.id.textTotalAmount));
		// The title shows four wishes in all and three bought.
		assertEquals("4", text(a, R.id.textMainTitleRight2_2));
		assertEquals("3", text(a, R.id.textMainTitleRight2_4));
		assertEquals("4", text(a, R.id.textWishCount));
		assertTrue(a.findViewById(R.id.textWishCount).isShown());
		View bought = list(a).getChildAt(1);
		// The first bought row carries the "Bought" group header with its count of 3; later bought
		// rows show no header.
		assertEquals("Bought", text(bought, R.id.textRowTitle));
		assertEquals("3 items", text(bought, R.id.textRowTitleRight));
		assertEquals(View.GONE, list(a).getChildAt(2).findViewById(R.id.layoutRowTitle).getVisibility());
		// the free edition hides the pro panel
		assertEquals(View.GONE, a.findViewById(R.id.layoutProFeature).getVisibility());

		String[][] sorted = { { "Milk", "Apple", "Bread", "Cheese" }, { "Milk", "Cheese", "Bread", "Apple" } };
		for (int s = 1; s <= 2; s++) {
			// Sort item 1 orders the bought rows Apple, Bread, Cheese and item 2 orders them
			// Cheese, Bread, Apple; Milk stays on top either way.
			sort(a, s);
			assertEquals(Arrays.asList(sorted[s - 1]), names(a));
		}
		// The last sort chosen is stored under WISH_SORT.
		assertEquals("PAY_DATE", Util.loadPreference("WISH_SORT"));
		// the next start opens on the wish page, in the sort last chosen
		a = TestApp.start();
		assertTrue(a.contentPage instanceof GoodsWishPage);
		assertEquals("Last purchase", text(a, R.id.btnSort));
		assertEquals(Arrays.asList(sorted[1]), names(a));
	}

	@Test
	public void swipesBuyCancelEditAndDelete() throws Exception {
		BBShoppingMateActivity a = openWish();
		quick(a, "Milk", "Bread");
		assertEquals(Arrays.asList("Bread", "Milk"), names(a));
		// Binding into a recycled row leaves it with one slide control rather than adding another.
		assertEquals(1, slideControlsAfterRebind(a, 1));

		// A right drag of 100 picks the left panel's first action, buy, on Bread, which then drops
		// below Milk.
		swipe(a, 0, 100);
		assertEquals(Arrays.asList("Milk", "Bread"), names(a));
		assertEquals("Marked as bought.", text(a, R.id.textAlertBox));
		assertEquals(1, count("SELECT COUNT(*) FROM GOODS_WISH WHERE GOODS_NM = 'Bread' AND PAY_YN = 'Y'"));

		// Bread is now row 1, and the same swipe on a bought row cancels the purchase, putting it
		// back on top.
		swipe(a, 1, 100);
		assertEquals(Arrays.asList("Bread", "Milk"), names(a));
		assertEquals("Purchase cancelled.", text(a, R.id.textAlertBox));
		assertEquals(0, count("SELECT COUNT(*) FROM GOODS_WISH WHERE PAY_YN = 'Y'"));

		// A left drag of 100 starts the edit screen in mode 1 for Bread.
		swipe(a, 0, -100);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsWishEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("mode", -1));
		assertEquals("Bread", new GoodsWishDao().getGoodsInfo(edit.getStringExtra("GOODS_ID")).get("GOODS_NM"));

		// A left drag of 160 picks the right panel's second action, delete, which asks first; Milk
		// goes only after the positive button.
		swipe(a, 1, -160);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Bread"), names(a));
		assertEquals("1", text(a, R.id.textWishCount));
		assertEquals(1, count("SELECT COUNT(*) FROM GOODS_WISH"));
	}

	@Test
	public void quickInputAddsNewPutsKnownAndRefusesRepeatsAndEmptyNames() throws Exception {
		BBShoppingMateActivity a = TestApp.start();
		// Bread exists as goods before it is typed, so quick input reuses it rather than adding a
		// second one.
		addGoods("Bread", "0", "", "");
		click(a, R.id.btnWish);

		// Milk is new goods and Bread is reused, so GOODS holds two rows; the blank name is
		// dropped, and the field is cleared afterwards.
		quick(a, "Milk", "Bread", "   ");
		assertEquals(Arrays.asList("Bread", "Milk"), names(a));
		assertEquals(2, count("SELECT COUNT(*) FROM GOODS"));
		assertEquals("2", text(a, R.id.textWishCount));
		assertEquals("", text(a, R.id.editQuickInput));

		// "milk" matches Milk regardless of case, so it is refused and no wish row is added.
		quick(a, "milk");
		assertEquals("It is on the wish list already.", text(a, R.id.textAlertBox));
		assertEquals(2, count("SELECT COUNT(*) FROM GOODS_WISH"));

		a.findViewById(R.id.btnQuickInputVoice).performClick();
		IntentForResult voice = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
		// Voice input asks for a result with request code 12; of the returned matches, only the
		// first, "Eggs", goes into the field.
		assertEquals(12, voice.requestCode);
		Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Eggs", "Legs")));
		shadowOf(a).receiveResult(voice.intent, Activity.RESULT_OK, said);
		assertEquals("Eggs", text(a, R.id.editQuickInput));
		assertTrue(a.findViewById(R.id.btnQuickInputCancel).isShown());
		((EditText) a.findViewById(R.id.editQuickInput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestApp.idle();
		assertEquals(Arrays.asList("Bread", "Eggs", "Milk"), names(a));
		assertEquals(3, count("SELECT COUNT(*) FROM GOODS"));
	}

	@Test
	public void clearAllEmptiesListAfterConfirmation() {
		BBShoppingMateActivity a = openWish();
		quick(a, "Milk", "Bread");
		a.findViewById(R.id.btnClear).performClick();
		// The negative button keeps both wishes.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, count("SELECT COUNT(*) FROM GOODS_WISH"));

		a.findViewById(R.id.btnClear).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list(a).getChildCount());
		assertEquals(0, count("SELECT COUNT(*) FROM GOODS_WISH"));
		// With the list empty, the badge hides, the function button is disabled and the title
		// count shows 0.
		assertFalse(a.findViewById(R.id.textWishCount).isShown());
		assertFalse(a.findViewById(R.id.btnFunction).isEnabled());
		assertEquals("0", text(a, R.id.textMainTitleRight2_2));
	}

	@Test
	public void savePaysBoughtItemsAddsStockAndOpensHistory() throws Exception {
		BBShoppingMateActivity a = openWish();
		quick(a, "Apple", "Bread", "Milk");
		GoodsWishDao dao = new GoodsWishDao();
		// Sets quantity 2 and price 3 on Bread and Milk through the DAO, leaving Apple as it is.
		for (Object o : dao.getGoodsList("GOODS_NM")) {
			Map m = (Map) o;
			if (m.get("GOODS_NM").equals("Apple")) continue;
			m.put("QNY", "2");
			m.put("PRICE", "3");
			dao.modifyGoodsPay(m);
		}
		// Saving moves those two rows to purchases, with two GOODS_PAY rows, and adds their
		// quantity of 2 to stock; only Apple stays listed.
		click(a, R.id.btnSave);
		assertEquals("Saved.", text(a, R.id.textAlertBox));
		assertEquals(Arrays.asList("Apple"), names(a));
		assertEquals("1", text(a, R.id.textWishCount));
		assertEquals(2, count("SELECT COUNT(*) FROM GOODS_PAY WHERE QNY = 2 AND PRICE = 3"));
		assertEquals(2, count("SELECT COUNT(*) FROM GOODS WHERE QNY = 2"));

		// back on the list, Milk has a history: the second left button opens it
		quick(a, "Milk");
		// Milk sits in row 1 again, and a right drag of 160 picks the left panel's second action,
		// the purchase history, started for result with code 120.
		swipe(a, 1, 160);
		IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GoodsDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals("WISH", detail.intent.getStringExtra("page"));
		assertEquals(120, detail.requestCode);
		String milk = detail.intent.getStringExtra("GOODS_ID");
		// Sending back result code 2 with the goods id makes the page open that goods in edit
		// mode.
		shadowOf(a).receiveResult(detail.intent, 2, new Intent().putExtra("GOODS_ID", milk));
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsWishEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("mode", -1));
		assertEquals(milk, edit.getStringExtra("GOODS_ID"));

		// Buys Milk again and saves through btnSave2, giving Milk a second GOODS_PAY row.
		swipe(a, 1, 100);
		click(a, R.id.btnSave2);
		assertEquals(Arrays.asList("Apple"), names(a));
		assertEquals(2, count("SELECT COUNT(*) FROM GOODS_PAY WHERE GOODS_ID = ?", milk));
	}

	@Test
	public void proEditionExportsBySmsAndEmail() {
		// The pro package must exist before the activity starts for the pro panel to show.
		TestApp.installPro();
		BBShoppingMateActivity a = openWish();
		quick(a, "Milk", "Bread");
		swipe(a, 0, 100);
		View panel = a.findViewById(R.id.layoutButtonFunction);
		assertTrue(a.findViewById(R.id.layoutProFeature).isShown());

		a.findViewById(R.id.btnFunction).performClick();
		assertTrue(panel.isShown());
		a.findViewById(R.id.btnExportSms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body lists unbought then bought names under plain bracket headings.
		assertEquals("[Shopping Mate] Wish list\n[To buy]\nMilk\n[Bought]\nBread\n", sms.getStringExtra("sms_body"));
		// Exporting closes the function panel, so the email export reopens it first.
		assertFalse(panel.isShown());

		a.findViewById(R.id.btnFunction).performClick();
		a.findViewById(R.id.btnExportEmail).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[Shopping Mate] Wish list "));
		// The email body uses the same layout but pads the headings with spaces inside the
		// brackets.
		assertEquals("[Shopping Mate] Wish list\n[ To buy ]\nMilk\n[ Bought ]\nBread\n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
