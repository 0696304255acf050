/*
 * Runnable that swaps which of two views is visible and starts a 500 ms decelerating
 * Flip3dAnimation on the view being shown. The flag given at construction picks the direction:
 * true hides view1 and reveals view2 starting from -90, false does the reverse starting from 90.
 */
package com.jalvator.android.common.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class SwapViews implements Runnable {
    private boolean mIsFirstView;
    View view1, view2;

    public SwapViews(boolean isFirstView, View image1, View image2) {
        mIsFirstView = isFirstView;
        view1 = image1;
        view2 = image2;
    }

    public void run() {
        // The pivot always comes from view1's size, so when view2 is revealed it also turns around
        // view1's center.
        final float centerX = view1.getWidth() / 2.0f;
        final float centerY = view1.getHeight() / 2.0f;
        Flip3dAnimation rotation;

        if (mIsFirstView) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view2.requestFocus();

            rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
        } else {
        	view2.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            view1.requestFocus();

            rotation = new Flip3dAnimation(90, 0, centerX, centerY);
        }

        rotation.setDuration(500);
        // Keeps the animation's final transform on the view after it ends, instead of snapping
        // back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());

        if (mIsFirstView) {
        	view2.startAnimation(rotation);
        } else {
            view1.startAnimation(rotation);
        }
    }
}
