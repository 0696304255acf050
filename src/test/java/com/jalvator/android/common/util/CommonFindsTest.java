package com.jalvator.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.jalvator.bbshoppingmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/** The database copy when it fails midway. */
@RunWith(RobolectricTestRunner.class)
public class CommonFindsTest {

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ContextUtil.setContext(app);
	}

	@Test
	public void databaseCopyThatFailsMidwayIsRedoneAtNextStart() throws Exception {
		final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new SequenceInputStream(new ByteArrayInputStream(new byte[4096]), new InputStream() {
					public int read() throws IOException {
						throw new IOException("read failed");
					}
				});
			}
		};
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
		DatabaseManager.initDatabaseFromRawResource(R.raw.bbshoppingmate);
		assertEquals(1, DatabaseManager.toList(DatabaseManager.getDatabase().rawQuery("select name from sqlite_master where name = 'GOODS'", null)).size());
	}
}
