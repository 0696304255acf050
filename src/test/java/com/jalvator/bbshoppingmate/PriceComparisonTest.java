/*
 * Robolectric tests for the price comparison screen, reached through the compare button of the
 * wish page. open follows that route, builds the comparison activity from the intent the wish page
 * started, and lets pending work run. The tests enter items in the edit panel, close it, and read
 * each item's unit price and which item carries the cheapest mark.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static com.jalvator.bbshoppingmate.WishPageTest.openWish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Price comparison, opened from the wish page: unit prices, the cheapest mark, clearing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PriceComparisonTest {

	static PriceComparisonActivity open() {
		BBShoppingMateActivity a = openWish();
		a.findViewById(R.id.btnCompare).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PriceComparisonActivity.class.getName(), intent.getComponent().getClassName());
		PriceComparisonActivity p = Robolectric.buildActivity(PriceComparisonActivity.class, intent).setup().get();
		TestApp.idle();
		return p;
	}

	@Test
	public void unitPricesMarkTheCheapestAndItemsTurnOver() {
		PriceComparisonActivity p = open();
		// the edit panel opens on item A by itself
		assertTrue(p.findViewById(R.id.layoutEdit).isShown());
		// Item 4 of the unit dialog is kg.
		p.findViewById(R.id.btnEditUnit).performClick();
		shadowOf(dialog()).clickOnItem(4);
		assertEquals("Unit: kg", text(p, R.id.btnEditUnit));

		p.findViewById(R.id.btnEditGoodsNameCover).performClick();
		type(p, R.id.editEditGoodsName, "Big");
		// Two plus clicks raise A's count from 1 to 3, as textQny2A shows below.
		p.findViewById(R.id.btnEditQny2Plus).performClick();
		p.findViewById(R.id.btnEditQny2Plus).performClick();
		type(p, R.id.editEditPrice, "6");
		type(p, R.id.editEditQny1, "0.5");
		p.findViewById(R.id.btnEditB).performClick();
		type(p, R.id.editEditGoodsName, "Small");
		type(p, R.id.editEditPrice, "3");
		type(p, R.id.editEditQny1, "1");
		((EditText) p.findViewById(R.id.editEditQny1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done on B's quantity commits B; once the panel closes, A and B show as detail rows and C
		// as an empty add slot.
		click(p, R.id.btnEditClose);

		assertFalse(p.findViewById(R.id.layoutEdit).isShown());
		assertTrue(p.findViewById(R.id.layoutDetailA).isShown());
		assertTrue(p.findViewById(R.id.layoutDetailB).isShown());
		assertTrue(p.findViewById(R.id.layoutAddC).isShown());
		assertEquals("Big", text(p, R.id.textGoodsNameA));
		// The unit price is the price over quantity times count: A is 6 / (0.5 × 3) = 4.00 and B
		// is 3 / (1 × 1) = 3.00, so B gets the cheapest mark.
		assertEquals("$4.00", text(p, R.id.textResultPriceA));
		assertEquals("3", text(p, R.id.textQny2A));
		assertEquals("kg", text(p, R.id.textUnitA));
		assertEquals("$3.00", text(p, R.id.textResultPriceB));
		assertTrue(p.findViewById(R.id.imageBestB).isShown());
		assertFalse(p.findViewById(R.id.imageBestA).isShown());
	}

	/** A new process can open this screen first, before any amount was formatted. */
	@Test
	public void zeroCountCountsAsOneInANewProcess() {
		PriceComparisonActivity p = open();
		// With the cached currency format cleared, the result below still has to be formatted.
		Util.currencyFormat = null;
		type(p, R.id.editEditPrice, "6");
		// A count of 0 is taken as 1, so price 6 gives $6.00, and A, the only item, is marked
		// cheapest.
		type(p, R.id.editEditQny2, "0");
		((EditText) p.findViewById(R.id.editEditQny2)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		click(p, R.id.btnEditClose);
		assertEquals("$6.00", text(p, R.id.textResultPriceA));
		assertTrue(p.findViewById(R.id.imageBestA).isShown());
	}

	@Test
	public void clearOneItemThenAll() {
		PriceComparisonActivity p = open();
		String[] prices = { "4", "2", "3" };
		// Done after each item moves the panel to the next slot, so the same fields fill A, B and
		// C with prices 4, 2 and 3; B at 2.00 is cheapest.
		for (int i = 0; i < prices.length; i++) {
			type(p, R.id.editEditPrice, prices[i]);
			type(p, R.id.editEditQny1, "1");
			((EditText) p.findViewById(R.id.editEditQny1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		click(p, R.id.btnEditClose);
		assertTrue(p.findViewById(R.id.imageBestB).isShown());

		// Clearing B empties its fields and turns its slot back into an add button; C at 3.00 then
		// takes the cheapest mark over A at 4.00.
		click(p, R.id.layoutDetailB);
		p.findViewById(R.id.btnEditClear).performClick();
		assertEquals("", text(p, R.id.editEditPrice));
		click(p, R.id.btnEditClose);
		assertTrue(p.findViewById(R.id.layoutAddB).isShown());
		assertTrue(p.findViewById(R.id.imageBestC).isShown());
		assertTrue(p.findViewById(R.id.layoutDetailA).isShown());

		// btnClear empties every item, so all four slots A to D show their add buttons.
		click(p, R.id.btnClear);
		for (int id : new int[] { R.id.layoutAddA, R.id.layoutAddB, R.id.layoutAddC, R.id.layoutAddD }) {
			assertTrue(p.findViewById(id).isShown());
		}
	}
}
