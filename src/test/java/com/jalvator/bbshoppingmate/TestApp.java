package com.jalvator.bbshoppingmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the app as a returning user would, installs the pro package, and holds the helpers the test classes share. */
class TestApp {

	/** Starts the app with the guide already skipped; the page change animations have run. */
	static BBShoppingMateActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHOW_GUIDE", "N").commit();
		BBShoppingMateActivity activity = Robolectric.buildActivity(BBShoppingMateActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Lets posted work and animations run. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Installs com.jalvator.bbshoppingmate.pro, signed with the app's own signature. */
	static void installPro() {
		Application app = RuntimeEnvironment.getApplication();
		Signature signature = new Signature("0a1b2c3d");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { signature };
		PackageInfo pro = new PackageInfo();
		pro.packageName = app.getPackageName() + ".pro";
		pro.signatures = new Signature[] { signature };
		shadowOf(app.getPackageManager()).installPackage(pro);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks a view and lets what it starts (page changes, posted work) run. */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Types into a field as a user does: the field takes the focus first. */
	static void type(Activity a, int id, String text) {
		EditText edit = (EditText) a.findViewById(id);
		edit.requestFocus();
		edit.setText(text);
	}

	/** Enters each name in the quick input bar and presses the keyboard's Done. */
	static void quick(Activity a, String... names) {
		EditText edit = (EditText) a.findViewById(R.id.editQuickInput);
		for (String n : names) {
			edit.setText(n);
			edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button of the latest dialog; its listener runs once the main looper idles. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Opens the sort choice and picks item which. */
	static void sort(Activity a, int which) {
		click(a, R.id.btnSort);
		shadowOf(dialog()).clickOnItem(which);
		idle();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	/** Row pos of the list as its adapter builds it, whether on screen or not. */
	static View row(Activity a, int pos) {
		ListView list = list(a);
		return list.getAdapter().getView(pos, null, list);
	}

	/** Each row: "[group count] name" where the row shows a group header, else the name. */
	static List<String> rows(Activity a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list(a).getCount(); i++) {
			View row = row(a, i);
			String s = text(row, R.id.textGoodsName);
			if (row.findViewById(R.id.layoutRowTitle).getVisibility() == View.VISIBLE) {
				s = "[" + text(row, R.id.textRowTitle) + " " + text(row, R.id.textRowTitleRight) + "] " + s;
			}
			out.add(s);
		}
		return out;
	}

	/**
	 * Scrolls row pos into view, drags its SlideControlView by dx pixels and lets go. Toward the right (dx > 0)
	 * reveals the left panel, toward the left the right one; with 64 px buttons, 100 picks a panel's first
	 * action and 160 its second.
	 */
	static void swipe(Activity a, int pos, int dx) {
		View view = slideControl(a, pos);
		touch(view, MotionEvent.ACTION_DOWN, 0);
		touch(view, MotionEvent.ACTION_MOVE, dx);
		touch(view, MotionEvent.ACTION_UP, dx);
		idle();
	}

	/** Scrolls row pos into view and returns its SlideControlView. */
	static View slideControl(Activity a, int pos) {
		ListView list = list(a);
		list.setSelection(pos);
		idle();
		ViewGroup holder = (ViewGroup) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.layoutSlideControl);
		return holder.getChildAt(holder.getChildCount() - 1);
	}

	/** A touch on a row's SlideControlView, dx pixels right of where a drag starts. */
	static void touch(View control, int action, int dx) {
		long t = SystemClock.uptimeMillis();
		control.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 200 + dx, 10, 0));
	}

	/** Binds row pos into a row view bound before, as the list does when it recycles rows; the slide controls the row then holds. */
	static int slideControlsAfterRebind(Activity a, int pos) {
		ListView list = list(a);
		View row = list.getAdapter().getView(pos, row(a, 0), list);
		return ((ViewGroup) row.findViewById(R.id.layoutSlideControl)).getChildCount();
	}

	static Map<String, String> map(String... keysAndValues) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** Stores a setting and reloads the config that the app's pages read. */
	static void setConfig(String key, String value) throws Exception {
		SettingDao dao = new SettingDao();
		dao.setConfigProperty(key, value);
		BBShoppingMateActivity.setConfig(dao.getConfigProperties());
	}

	static String addCategory(String id, String name) throws Exception {
		new CategoryDao().addCategory(map("CATEGORY", id, "CATEGORY_NM", name));
		return id;
	}

	static String addGoods(String name, String category, String qny, String unit) throws Exception {
		return new GoodsManagementDao().addGoods(map("GOODS_NM", name, "CATEGORY", category, "QNY", qny, "UNIT", unit, "MEMO", ""));
	}

	/** A purchase, stored as GoodsWishDao.payWish stores one. */
	static void addPay(String goodsId, String name, String date, String time, String qny, String price) throws Exception {
		new GoodsWishDao().addGoodsPay(map("GOODS_ID", goodsId, "GOODS_NM", name, "PAY_DATE", date, "PAY_TIME", time, "QNY", qny, "PRICE", price));
	}
}
