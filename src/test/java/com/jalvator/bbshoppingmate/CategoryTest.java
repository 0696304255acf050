/*
 * Checks CategoryActivity, opened from the settings page, under Robolectric. The helpers build it
 * from the intent that settings starts and add a name through the add field and the keyboard's
 * Done action, keeping the alert text. They read names both from the list rows on screen and from
 * CategoryDao. The tests compare the two to show that the list and the table agree through adds,
 * refusals, deletes and a fresh open. They also check that speech recognition results fill the
 * name field.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Category management, opened from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	static CategoryActivity openCategories() {
		BBShoppingMateActivity activity = SettingPageTest.openSettings();
		click(activity, R.id.btnCategory);
		// The settings button only starts an intent, so the activity is built from that intent to
		// receive the same extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		// idle lets posted list loading finish before any row is read.
		TestApp.idle();
		return category;
	}

	/** Types a name in the add field and presses the keyboard's Done; returns the alert shown. */
	static String add(CategoryActivity category, String name) {
		click(category, R.id.btnAdd);
		assertEquals(View.VISIBLE, category.findViewById(R.id.layoutAdd).getVisibility());
		EditText edit = (EditText) category.findViewById(R.id.editCategoryName);
		edit.setText(name);
		// Done on the keyboard is what saves; no save button is pressed.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		String msg = dialogMessage();
		// Every outcome, saved or refused, shows an alert, and it is closed so the next add starts
		// from a clean screen.
		press(AlertDialog.BUTTON_POSITIVE);
		return msg;
	}

	static List<String> shown(Activity category) {
		TestApp.idle();
		ListView list = list(category);
		List<String> names = new ArrayList<>();
		// Only rows the ListView has laid out are counted, which covers the few short names used
		// here.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.textCateName));
		}
		return names;
	}

	static List<String> stored() throws Exception {
		List<String> names = new ArrayList<>();
		for (Object m : new CategoryDao().getCategoryList()) {
			// Each entry is a row map keyed by column name.
			names.add((String) ((Map) m).get("CATEGORY_NM"));
		}
		return names;
	}

	@Test
	public void addsRefusesAndDeletesCategories() throws Exception {
		CategoryActivity category = openCategories();
		assertEquals(0, shown(category).size());

		assertEquals("Please enter a category name.", add(category, ""));
		// A name of only spaces is refused like an empty one, and nothing is stored.
		assertEquals("Please enter a category name.", add(category, "  "));
		assertEquals(0, stored().size());

		assertEquals("Saved.", add(category, "Vegetables"));
		assertEquals(View.GONE, category.findViewById(R.id.layoutAdd).getVisibility());
		assertEquals("Saved.", add(category, "Dairy"));
		assertEquals("Saved.", add(category, "Fruit"));
		assertEquals("This category exists already.", add(category, "Dairy"));
		// The table returns names sorted by name, not in the order they were added (Vegetables,
		// Dairy, Fruit).
		assertEquals(Arrays.asList("Dairy", "Fruit", "Vegetables"), stored());
		assertEquals(Arrays.asList("Dairy", "Fruit", "Vegetables"), shown(category));

		// Delete asks first: cancel keeps the row, OK removes it from the list and the table.
		ListView list = list(category);
		// Row 1 of the sorted list is Fruit, so that is the row the confirmed delete removes.
		list.getChildAt(1).findViewById(R.id.btnRemove).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, stored().size());
		list.getChildAt(1).findViewById(R.id.btnRemove).performClick();
		assertEquals("Are you sure you want to delete?", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Dairy", "Vegetables"), stored());
		assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Dairy", "Vegetables"), shown(category));

		// Removed, the name can be added again; the list comes back from the table on a new open.
		assertEquals("Saved.", add(category, "Fruit"));
		category.findViewById(R.id.btnClose).performClick();
		assertTrue(category.isFinishing());
		// A new activity is built here, so its list can only come from the table.
		assertEquals(Arrays.asList("Dairy", "Fruit", "Vegetables"), shown(openCategories()));
	}

	@Test
	public void voiceRequestFillsTheName() throws Exception {
		CategoryActivity category = openCategories();
		category.findViewById(R.id.btnAdd).performClick();
		EditText edit = (EditText) category.findViewById(R.id.editCategoryName);
		edit.setText("typed");
		category.findViewById(R.id.btnVoice).performClick();
		Intent request = shadowOf(category).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		// Pressing voice clears the typed text before the recognition request is sent.
		assertEquals("", edit.getText().toString());

		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("Snacks", "Snack")));
		shadowOf(category).receiveResult(request, Activity.RESULT_OK, result);
		// Of the two recognised results, only the first is put in the field.
		assertEquals("Snacks", edit.getText().toString());
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(Arrays.asList("Snacks"), stored());
		assertEquals(Arrays.asList("Snacks"), shown(category));

		// A cancelled recognition leaves the field as it was.
		category.findViewById(R.id.btnAdd).performClick();
		category.findViewById(R.id.btnVoice).performClick();
		shadowOf(category).receiveResult(shadowOf(category).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// The voice press has already cleared the field, so a cancelled result must leave it
		// empty.
		assertEquals("", edit.getText().toString());
	}
}
