/*
 * Checks the themed drawables looked up by theme prefix plus name. One test re-colours the main
 * screen for each theme and collects colours into sets, so that differing themes show up as
 * distinct set entries. Another scans the app's Java sources for every name passed to
 * getThemeImageResource and loads each one in every theme. The rest check that selectable controls
 * change their drawable when selected, and that the settings colour buttons frame only the chosen
 * one. The helpers read colours through getCurrent, so they expect colour or gradient drawables.
 */
package com.jalvator.bbshoppingmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The themed art that Util.getThemeImageResource looks up as "<theme>_<name>". */
@RunWith(RobolectricTestRunner.class)
public class ThemeArtTest {

	/**
	 * The theme prefixes tested; the size checks after the first loop expect one distinct colour
	 * per entry.
	 */
	static final String[] THEMES = { "blu", "ppl", "grn", "org", "red", "pink" };

	/** Each theme re-skins the main screen; the current page's menu button stands apart, and the themes differ. */
	@Test
	public void eachThemeSkinsTheMainScreen() {
		BBShoppingMateActivity activity = TestApp.start();
		Set<Integer> selected = new HashSet<>();
		Set<Integer> titles = new HashSet<>();
		for (String theme : THEMES) {
			// changeColor sets the theme and applyColor paints the goods page; both calls are
			// needed before the backgrounds are read.
			activity.contentPage.changeColor(theme);
			((GoodsManagementPage) activity.contentPage).applyColor();
			int goods = color(activity.findViewById(R.id.btnGoods).getBackground());
			// The goods button marks the current page, so its colour must differ from the wish
			// button's.
			assertNotEquals(theme, goods, color(activity.findViewById(R.id.btnWish).getBackground()));
			assertNotNull(activity.findViewById(R.id.layoutSubtitle).getBackground());
			selected.add(goods);
			titles.add(color(activity.findViewById(R.id.textMainTitle).getBackground()));
		}
		// Six themes must give six different selected colours and six different title colours; two
		// themes sharing a colour would shrink the set.
		assertEquals(THEMES.length, selected.size());
		assertEquals(THEMES.length, titles.size());
	}

	/** Every name the code looks up, "compare_box_name_" + (i + 1) included, exists and loads in every theme. */
	@Test
	public void everyLookedUpNameResolvesInEveryTheme() throws IOException {
		Set<String> names = new HashSet<>();
		// Group 1 captures the string literal passed as the name. Group 2 is set when a "+"
		// follows it, which means a number is added at run time.
		Pattern call = Pattern.compile("getThemeImageResource\\(\\s*\\w+\\s*,\\s*\"(\\w+)\"\\s*(\\+)?");
		List<Path> sources;
		// The path is relative, so the test must run with the module folder as its working
		// directory.
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
			sources = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		for (Path p : sources) {
			Matcher m = call.matcher(new String(Files.readAllBytes(p), "UTF-8"));
			while (m.find()) {
				// A plain literal adds one name, while a literal followed by "+" adds four:
				// "compare_box_name_" becomes names ending in 1 through 4.
				for (int i = 1; i <= (m.group(2) == null ? 1 : 4); i++) {
					names.add(m.group(1) + (m.group(2) == null ? "" : String.valueOf(i)));
				}
			}
		}
		// Guards against the regex or path finding nothing, which would make the loops below pass
		// without checking anything.
		assertTrue(names.contains("compare_box_name_4") && names.contains("menu_btn_item"));
		Context ctx = TestApp.start();
		for (String theme : THEMES) {
			for (String name : names) {
				int id = Util.getThemeImageResource(theme, name);
				// A zero id means no resource exists under "<theme>_<name>"; the message names the
				// missing one.
				assertNotEquals(theme + "_" + name, 0, id);
				assertNotNull(theme + "_" + name, ctx.getDrawable(id));
			}
		}
	}

	/** The toggles, check boxes and radio buttons (setSelected) and the wish rows' check marks show their state. */
	@Test
	public void controlsShowTheirState() {
		Context ctx = TestApp.start();
		String[] selectable = { "comm_btn_toggle", "comm_box_chk", "comm_box_radio", "comm_btn_savnadd", "comm_btn_purchase_s", "menu_btn_set" };
		for (String theme : THEMES) {
			for (String name : selectable) {
				Button b = new Button(ctx);
				b.setBackgroundResource(Util.getThemeImageResource(theme, name));
				int off = color(b.getBackground());
				b.setSelected(true);
				// The off colour is read before setSelected, so each name must give a state
				// drawable whose selected state has another colour.
				assertNotEquals(theme + "_" + name, off, color(b.getBackground()));
			}
			// The pressed and normal check marks are ovals that must differ in fill colour.
			assertNotEquals(theme, oval(ctx.getDrawable(Util.getThemeImageResource(theme, "comm_btn_check_p"))),
					oval(ctx.getDrawable(Util.getThemeImageResource(theme, "comm_btn_check_n"))));
		}
	}

	/** On the settings page the chosen colour button is framed; the others are not. */
	@Test
	public void chosenColourButtonStandsApart() {
		BBShoppingMateActivity a = TestApp.start();
		TestApp.click(a, R.id.btnSetting);
		TestApp.click(a, R.id.btnColorRed);
		Drawable red = a.findViewById(R.id.btnColorRed).getBackground();
		// getCurrent yields the drawable for the button's present state; when chosen, that is a
		// gradient frame.
		Drawable chosen = red.getCurrent();
		assertFalse(a.findViewById(R.id.btnColorBlue).isSelected());
		assertTrue(chosen instanceof GradientDrawable);
		a.findViewById(R.id.btnColorRed).setSelected(false);
		// After deselecting, the state drawable must switch to another child than the frame taken
		// before.
		assertNotSame(chosen, red.getCurrent());
	}

	static int color(Drawable d) {
		// The cast throws if the current state is not a plain colour, which fails the test.
		return ((ColorDrawable) d.getCurrent()).getColor();
	}

	static int oval(Drawable d) {
		// Reads the default colour of the gradient's fill, ignoring state.
		return ((GradientDrawable) d).getColor().getDefaultColor();
	}
}
