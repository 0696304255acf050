package com.jalvator.android.common.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listens to the first half of a flip and, when it ends, posts SwapViews to show the other view
 * and turn it in.
 */
public final class DisplayNextView implements Animation.AnimationListener {
	private boolean mIsFirstImage;
	View image1;
	View image2;

	public DisplayNextView(boolean isFirstImage, View image1, View image2) {
		mIsFirstImage = isFirstImage;
		this.image1 = image1;
		this.image2 = image2;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		image1.post(new SwapViews(mIsFirstImage, image1, image2));
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
