/*
 * Drives BBShoppingMateActivity and DataRestoreActivity under Robolectric to check the settings
 * page's reset-all-data button and the backup flow. The helpers build a starting state with goods
 * on the wish list and a chosen currency, read the wish badge, and replay how a file manager opens
 * a backup. A reset must clear the tables and config, and refresh the settings page, badge and
 * currency in place. The free edition hides backup and links to the store. After
 * TestApp.installPro, the backup is mailed as a zip holding the SQLite file, and opening it
 * restores the data even when the data folder is gone.
 */
package com.jalvator.bbshoppingmate;

import static com.jalvator.bbshoppingmate.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvator.android.common.util.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reset all data, and the pro edition's backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	/** Starts the app, adds goods by quick input, puts them on the wish list and opens settings. */
	static BBShoppingMateActivity startWithWishes(String... names) throws Exception {
		// Each name is entered by quick input, and its row is then looked up by name and put on
		// the wish list directly through the DAO.
		BBShoppingMateActivity activity = TestApp.start();
		GoodsManagementDao dao = new GoodsManagementDao();
		for (String name : names) {
			quick(activity, name);
			dao.addWish(dao.getGoodsInfoForQuickInput(name));
		}
		// The DAO writes go around the UI, so the badge is refreshed by hand before any test reads
		// it.
		activity.refreshWishBadgeCount(false);
		click(activity, R.id.btnSetting);
		return activity;
	}

	static String badge(BBShoppingMateActivity activity) {
		TextView badge = (TextView) activity.findViewById(R.id.textWishCount);
		// A hidden badge reads as "", so an empty result means no wishes rather than a count of
		// zero.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	static void pickCurrency(BBShoppingMateActivity activity, int index) {
		activity.findViewById(R.id.btnCurrency).performClick();
		// The index picks an item of the currency dialog; in the pro test, index 1 is the one
		// later restored as "€".
		shadowOf(dialog()).clickOnItem(index);
	}

	static void removeAll(BBShoppingMateActivity activity) {
		activity.findViewById(R.id.btnRemoveAll).performClick();
		assertEquals("Delete all data and start again?", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static List<String> zipEntries(String path) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(path)) {
			// Collections.list turns the entry enumeration into a list for the for-each, and
			// try-with-resources closes the zip.
			for (ZipEntry e : Collections.list(zip.entries())) {
				names.add(e.getName());
			}
		}
		return names;
	}

	static BBShoppingMateActivity restore(Uri file) {
		// A file manager opens the backup with a VIEW intent, which the manifest hands to DataRestoreActivity.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/octet-stream");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// resolveActivity checks the manifest's intent filter, so this fails if the filter stops
		// matching a file: URI of this MIME type.
		assertEquals(DataRestoreActivity.class.getName(), pm.resolveActivity(view, 0).activityInfo.name);
		// DataRestoreActivity reads the URI's path as a file, so a content: URI is not offered to it.
		Uri content = Uri.parse("content://downloads/" + file.getLastPathSegment());
		assertNull(pm.resolveActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(content, "application/octet-stream"), 0));
		// setup runs create, start and resume; the restore activity must finish on its own and
		// start the main activity.
		DataRestoreActivity restore = Robolectric.buildActivity(DataRestoreActivity.class, view).setup().get();
		assertTrue(restore.isFinishing());
		Intent main = shadowOf(restore).getNextStartedActivity();
		assertEquals(BBShoppingMateActivity.class.getName(), main.getComponent().getClassName());
		// The started intent is turned into a new main activity by hand, and idle lets its posted
		// work finish before the badge is read.
		BBShoppingMateActivity restored = Robolectric.buildActivity(BBShoppingMateActivity.class, main).setup().get();
		TestApp.idle();
		return restored;
	}

	@Test
	public void resetReplacesTheDatabaseAndRefreshesPageAndBadge() throws Exception {
		BBShoppingMateActivity activity = startWithWishes("Milk", "Bread");
		assertEquals("2", badge(activity));
		// Currency, colour, screen lock and a category are all changed first, so the reset can be
		// seen to undo each of them.
		pickCurrency(activity, 2);
		activity.findViewById(R.id.btnColorRed).performClick();
		activity.findViewById(R.id.btnScreenLock).performClick();
		addCategory("7", "Dairy");

		// Cancel keeps everything.
		activity.findViewById(R.id.btnRemoveAll).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("red", new SettingDao().getConfigProperty("COLOR"));

		removeAll(activity);
		assertEquals("", badge(activity));
		assertEquals(0, new CategoryDao().getCategoryList().size());
		assertEquals(0, new GoodsWishDao().getWishBadgeCount());
		Map config = new SettingDao().getConfigProperties();
		assertEquals(null, config.get("COLOR"));
		assertEquals(null, config.get("CURRENCY_SYMBOL"));
		// The activity's static config must equal the table after the reset, or the pages would
		// keep reading the old values.
		assertEquals(config, BBShoppingMateActivity.getConfig());
		// The reset leaves the user on the settings page, where blue shows as selected once COLOR
		// has no value.
		assertTrue(activity.contentPage instanceof SettingPage);
		assertTrue(activity.findViewById(R.id.btnColorBlue).isSelected());
		assertFalse(activity.findViewById(R.id.btnColorRed).isSelected());
		assertFalse(activity.findViewById(R.id.btnScreenLock).isSelected());
		assertEquals("$", text(activity, R.id.textCurrency));
		assertEquals("$", Config.getCurrencySymbol());
		assertFalse(SettingPageTest.screenLocked(activity));
	}

	@Test
	public void aFileThatIsNoBackupIsToldAndRestoresNothing() throws Exception {
		TestApp.start();
		// The file has the backup's extension but holds plain text, so it has to be refused by its
		// content, not by its name.
		File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.gbsm");
		Files.write(bad.toPath(), "not a backup".getBytes());
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(bad), "application/octet-stream");
		DataRestoreActivity restore = Robolectric.buildActivity(DataRestoreActivity.class, view).setup().get();
		assertTrue(restore.isFinishing());
		// A refused file still finishes the activity; it shows a toast and starts nothing.
		assertEquals("Could not save.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(restore).getNextStartedActivity());
	}

	@Test
	public void freeEditionOffersTheProPackageInsteadOfBackup() {
		// Without TestApp.installPro the app runs as the free edition.
		BBShoppingMateActivity activity = SettingPageTest.openSettings();
		assertEquals(View.GONE, activity.findViewById(R.id.btnBackup).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPro).getVisibility());
		activity.findViewById(R.id.btnPro).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.jalvator.bbshoppingmate.pro", store.getDataString());
	}

	@Test
	public void proBackupIsMailedAndRestoredFromTheFile() throws Exception {
		TestApp.installPro();
		BBShoppingMateActivity activity = startWithWishes("Milk", "Bread");
		pickCurrency(activity, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBackup).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnPro).getVisibility());

		activity.findViewById(R.id.btnBackup).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Shopping Mate backup", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment's name is fixed, and its path is opened as a zip to check that the
		// database file is inside.
		assertEquals("gbs_data.gbsm", file.getLastPathSegment());
		assertTrue(zipEntries(file.getPath()).contains("bbshoppingmate.sqlite"));

		// The data changes after the backup: all removed, another currency.
		removeAll(activity);
		pickCurrency(activity, 3);
		assertEquals("", badge(activity));

		// Opening the backup file restores it and starts the app on the restored data.
		assertEquals("2", badge(restore(file)));
		// The currency is the one picked before the backup (index 1), not index 3, which was
		// chosen after it.
		assertEquals("€", Config.getCurrencySymbol());

		// On another phone the app has not run yet: there is no data folder at all.
		DatabaseManager.closeDatabase();
		// The database is closed above so its files can be deleted; then the whole .gbs folder is
		// removed, as on a phone where the app never ran.
		File data = new File(activity.getFilesDir(), ".gbs");
		for (File f : data.listFiles()) {
			f.delete();
		}
		assertTrue(data.delete());
		// The restore must create the folder itself; the DAO count confirms the table, not only
		// the badge.
		assertEquals("2", badge(restore(file)));
		assertEquals(2, new GoodsWishDao().getWishBadgeCount());
	}
}
