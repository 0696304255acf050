package com.jalvator.bbshoppingmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app as a returning user would, and installs the pro package for the pro-only tests. */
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
}
