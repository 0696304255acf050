/*
 * Runs under Robolectric, with ContextUtil pointed at the test application before each test, and
 * checks how DatabaseManager and ImageUtil behave when their input fails. One test gives the raw
 * database copy a stream that breaks partway through. It then expects a second copy from the real
 * resource to leave a usable GOODS table. The image tests write a file that is not an image at the
 * path ImageUtil resolves, and expect each bitmap getter to return null rather than throw.
 */
package com.jalvator.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.jalvator.bbshoppingmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/** The database copy when it fails midway, and the image helpers when a write or decode fails. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAndImageUtilTest {

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The helpers read their context from ContextUtil, so each test starts from the real
		// application; the database test swaps it and must set it back itself.
		ContextUtil.setContext(app);
	}

	/** Writes a file that is no image where getImagePath looks for "upload/bad.png". */
	private static String badImage() throws IOException {
		// With invalid data disallowed, Robolectric's BitmapFactory fails to decode bytes that are
		// not a real image, as a device would.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The folders above the file may not exist in a fresh test run, so they are made before
		// the write.
		new File(ImageUtil.getImagePath("upload/bad.png")).getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(ImageUtil.getImagePath("upload/bad.png"));
		fos.write("not an image".getBytes());
		fos.close();
		return "upload/bad.png";
	}

	@Test
	public void databaseCopyThatFailsMidwayIsRedoneAtNextStart() throws Exception {
		final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				// The stream gives 4096 zero bytes and then throws on the next read, so the copy
				// fails after it has written part of the file.
				return new SequenceInputStream(new ByteArrayInputStream(new byte[4096]), new InputStream() {
					public int read() throws IOException {
						throw new IOException("read failed");
					}
				});
			}
		};
		// getApplicationContext returns the wrapper itself, so a lookup through it still reaches
		// the failing resources and not the real ones.
		ContextUtil.setContext(new ContextWrapper(app) {
			public Resources getResources() { return res; }
			public Context getApplicationContext() { return this; }
		});
		try {
			DatabaseManager.initDatabaseFromRawResource(R.raw.bbshoppingmate);
			fail();
		} catch (IOException e) {
		}
		ContextUtil.setContext(app);
		// With the real resources back, this copy must replace the partial file; the sqlite_master
		// query shows that the GOODS table exists.
		DatabaseManager.initDatabaseFromRawResource(R.raw.bbshoppingmate);
		assertEquals(1, DatabaseManager.toList(DatabaseManager.getDatabase().rawQuery("select name from sqlite_master where name = 'GOODS'", null)).size());
	}

	@Test
	public void imageCopyWithoutImagesFolderGivesNoPath() {
		// Nothing in this test creates the images folder, so copyImage is expected to give null.
		assertNull(ImageUtil.copyImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void bannerOfUndecodableFileIsNull() throws Exception {
		assertNull(ImageUtil.getImageBitmapBanner2(badImage()));
	}

	@Test
	public void reviewOfUndecodableFileIsNull() throws Exception {
		assertNull(ImageUtil.getImageBitmapReview(badImage()));
	}

	@Test
	public void originalOfUndecodableFileIsNull() throws Exception {
		assertNull(ImageUtil.getImageBitmapOriginal(badImage()));
	}

	@Test
	public void sizedImageOfUndecodableFileIsNull() throws Exception {
		assertNull(ImageUtil.getImageBitmap(badImage(), 20, 20));
	}
}
