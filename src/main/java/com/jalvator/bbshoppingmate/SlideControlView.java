/*
 * Turns a list row into a horizontal swipe control: dragging shifts a LinearLayout's left margin
 * to uncover a panel of colored action buttons on the left or right, and releasing over a button
 * plays a short blink, then reports the choice to a SlideControlListener. The constructor sizes
 * both panels from the color arrays; the rest position is scrollX(leftWidth), where the left panel
 * sits past the left edge. onTouchEvent runs a per-gesture state machine: ACTION_DOWN records the
 * start point, and the first clear ACTION_MOVE fixes the direction. Later moves scroll and update
 * the highlighted index, while ACTION_UP or any other action returns the row to rest.
 */
package com.jalvator.bbshoppingmate;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvator.android.common.util.DisplayUtil;

public class SlideControlView extends View {
	
	LinearLayout scrollView ;
	View layoutRowButtonLeft;
	View layoutRowButtonRight;
	View imageRowLeft ;
	View imageRowRight;
	/**
	 * Panel widths in pixels, each (count + 1) button widths or 0 when that side has no colors;
	 * leftWidth is also the rest scroll offset.
	 */
	int leftWidth;
	int rightWidth;
	int buttonWidthDp = 60;
	
	int rightCnt;
	int leftCnt;
	
	float oldX = 0;
	float oldY = 0;
	/**
	 * True once the current gesture's direction has been decided; slideMode then tells whether
	 * that direction is horizontal.
	 */
	boolean mode = false;
	boolean slideMode = false;
	
	int[] colorRowLeftRes = null;
	int[] colorRowRightRes = null;
	
	int[] imageRowLeftRes = null;
	int[] imageRowRightRes = null;
	
	/**
	 * Side of the latest horizontal move, true for a drag to the right; also sent to the listener
	 * as the side of the action.
	 */
	boolean left = false;
	
	SlideControlListener listener = null;
	
	int pos;
	
	/**
	 * Index of the currently highlighted button on the current side, or -1 when none; read again
	 * when the release animation ends.
	 */
	int actionIndex = -1;
	
	
	/**
	 * views must hold, in order, the sliding LinearLayout, the left and right button panels, and
	 * the left and right image views.
	 */
	public SlideControlView(Context context, View[] views, int[] coloresRowLeftRes, int[] coloresRowRightRes, int[] imagesRowLeftRes, int[] imagesRowRightRes, SlideControlListener listener, int pos) {
		super(context);
		
		// getDimension gives pixels; the width is kept in dp, as toPixel scales it below.
		buttonWidthDp  = DisplayUtil.toDip((int) context.getResources().getDimension(R.dimen.dm_list_button_width));
		
		this.listener = listener;
	
		scrollView = (LinearLayout) views[0];
		layoutRowButtonLeft = views[1];
		layoutRowButtonRight = views[2];
		imageRowRight = views[4];
		imageRowLeft= views[3];
		
		this.colorRowLeftRes = coloresRowLeftRes;
		this.colorRowRightRes = coloresRowRightRes;
		imageRowLeftRes = imagesRowLeftRes;
		imageRowRightRes = imagesRowRightRes;

		
		this.pos = pos;
		if (coloresRowLeftRes != null)
			leftCnt = coloresRowLeftRes.length;
		if (coloresRowRightRes != null)
			rightCnt = coloresRowRightRes.length;
		
		// One extra button width gives room to drag before index 0 activates, e.g. 2 colors at 120
		// px per button give 360 px.
		if (leftCnt > 0)
			leftWidth = (leftCnt+1)  * DisplayUtil.toPixel(buttonWidthDp);
		if  (rightCnt > 0)
			rightWidth =  (rightCnt+1) * DisplayUtil.toPixel(buttonWidthDp);
		
		// Both panels must carry LinearLayout.LayoutParams or the casts throw.
		LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)layoutRowButtonLeft.getLayoutParams();
		params.width = leftWidth;
		layoutRowButtonLeft.setLayoutParams(params);
		if (coloresRowLeftRes != null)
			layoutRowButtonLeft.setBackgroundColor(coloresRowLeftRes[0]);
		
		params =(LinearLayout.LayoutParams)layoutRowButtonRight.getLayoutParams();
		params.width = rightWidth;
		layoutRowButtonRight.setLayoutParams(params);
		if (coloresRowRightRes != null)
			layoutRowButtonRight.setBackgroundColor(coloresRowRightRes[0]);
		
		layoutRowButtonLeft.setVisibility(View.VISIBLE);
		layoutRowButtonRight.setVisibility(View.VISIBLE);
	}
	public int getLeftWidth() {
		return leftWidth;
	}

	public int getRightWidth() {
		return rightWidth;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		float x = event.getX();
		float y = event.getY();
		int actIndex = -1;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			oldX = x;
			oldY = y;
			mode = false;
			slideMode = false;
			// Lets the parent intercept again until this gesture proves horizontal.
			getParent().requestDisallowInterceptTouchEvent(false);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float diffX = oldX - x;
			if (!mode) {
				float diffY = oldY - y;
				// A move must exceed 10 px on its main axis before the direction is fixed; smaller
				// moves return false and leave the decision open.
				if (Math.abs(diffX) > 10 && Math.abs(diffX) > Math.abs(diffY)) {
					slideMode = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					mode = true;
				} else if (Math.abs(diffY) > 10 && Math.abs(diffX) < Math.abs(diffY)) {
					slideMode = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					mode = true;
				} else {
					return false;
				}
			}
			// Vertical gestures go to the default View handling so the parent can scroll.
			if (!slideMode) {
				return super.onTouchEvent(event);
			}
			int sx = 0;
			int sxMax = leftWidth + rightWidth;
			int sxMin = 0;
			if (diffX > 0) {
				// Coming over from the left side, the right panel is updated even for the same index.
				boolean sideChanged = left;
				left = false;
				// A drag to the left uncovers the right panel, clamped so the offset never passes
				// leftWidth + rightWidth.
				sx = leftWidth + (int) Math.abs(diffX);
				if (sx > sxMax)
					sx = sxMax;
				scrollX(sx);
				int dx = (sx-leftWidth);
				if (dx < DisplayUtil.toPixel(buttonWidthDp))
					actIndex = -1;
				else {
					 // With 120 px buttons, dx of 120 gives (119 / 120) - 1 = -1, dx of 121 gives
					 // 0 and dx of 241 gives 1; the clamp caps dx at rightWidth, so the index tops
					 // out at rightCnt - 1.
					 actIndex = (dx-1) / DisplayUtil.toPixel(buttonWidthDp) - 1;
				}
				// Colors and images are only touched when the selected index or the side changes, not on
				// every move.
				if (sideChanged || actIndex != actionIndex) {
					if (actIndex < 0) {
						if (colorRowRightRes != null)
							layoutRowButtonRight.setBackgroundColor(colorRowRightRes[0]);
						imageRowRight.setVisibility(View.INVISIBLE);
					} else {
						// Only reached when rightCnt > 0, since otherwise rightWidth is 0, dx
						// stays 0 and the index is -1.
						layoutRowButtonRight.setBackgroundColor(colorRowRightRes[actIndex]);
						imageRowRight.setBackgroundResource(imageRowRightRes[actIndex]);
						imageRowRight.setVisibility(View.VISIBLE);
					}
					actionIndex = actIndex;
							
				}
			} else if (diffX < 0) {
				boolean sideChanged = !left;
				left = true;
				// A drag to the right reduces the offset toward 0, which fully reveals the left
				// panel.
				sx = leftWidth - (int) Math.abs(diffX);
				if (sx < sxMin)
					sx = sxMin;
				scrollX(sx);
				int dx = (leftWidth-sx);
				if (dx < DisplayUtil.toPixel(buttonWidthDp))
					actIndex = -1;
				else {
					 actIndex = (dx-1) / DisplayUtil.toPixel(buttonWidthDp) - 1;
				}
				if (sideChanged || actIndex != actionIndex) {
					if (actIndex == -1) {
						if (colorRowLeftRes != null)
							layoutRowButtonLeft.setBackgroundColor(colorRowLeftRes[0]);
						imageRowLeft.setVisibility(View.INVISIBLE);
					} else {
						layoutRowButtonLeft.setBackgroundColor(colorRowLeftRes[actIndex]);
						imageRowLeft.setBackgroundResource(imageRowLeftRes[actIndex]);
						imageRowLeft.setVisibility(View.VISIBLE);
					}
					actionIndex = actIndex;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP){
			oldX = 0;
			oldY = 0;
			mode = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			
			// A release with no horizontal slide or no selected button just snaps back without
			// notifying the listener.
			if (!slideMode || actionIndex < 0) {
				slideMode = false;
				actionIndex = -1;
				scrollX(leftWidth);
				if (colorRowLeftRes != null)
					layoutRowButtonLeft.setBackgroundColor(colorRowLeftRes[0]);
				imageRowLeft.setVisibility(View.INVISIBLE);
				if (colorRowRightRes != null)
					layoutRowButtonRight.setBackgroundColor(colorRowRightRes[0]);
				imageRowRight.setVisibility(View.INVISIBLE);
				actionIndex = -1;
				return true;
			}
			
			slideMode = false;
			
		    // Fades the selected side's image in three times, 120 ms each, before the row resets
		    // and the action fires.
		    final AlphaAnimation ani = new AlphaAnimation( 0f, 1f );
		    ani.setDuration( 120 );
		    ani.setRepeatCount( 2 );
		    ani.setRepeatMode( Animation.RESTART );
		    ani.setAnimationListener( new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					scrollX(leftWidth);
					if (colorRowLeftRes != null)
						layoutRowButtonLeft.setBackgroundColor(colorRowLeftRes[0]);
					imageRowLeft.setVisibility(View.INVISIBLE);
					if (colorRowRightRes != null)
						layoutRowButtonRight.setBackgroundColor(colorRowRightRes[0]);
					imageRowRight.setVisibility(View.INVISIBLE);
					// The listener gets the row position, the side and the index held in
					// actionIndex when the animation finishes.
					if (actionIndex >= 0)
					listener.actionPerformed(pos, left, actionIndex);
					actionIndex = -1;
				}
			});
		    if (left)
		    	imageRowLeft.startAnimation(ani);
		    else 
		    	imageRowRight.startAnimation(ani);
		} else {
			// Any other action value, such as ACTION_CANCEL, aborts the gesture and restores the
			// rest state.
			oldX = 0;
			oldY = 0;
			mode = false;
			slideMode = false;
			actionIndex = -1;
			getParent().requestDisallowInterceptTouchEvent(false);

			scrollX(leftWidth);
			if (colorRowLeftRes != null)
				layoutRowButtonLeft.setBackgroundColor(colorRowLeftRes[0]);
			imageRowLeft.setVisibility(View.INVISIBLE);
			if (colorRowRightRes != null)
				layoutRowButtonRight.setBackgroundColor(colorRowRightRes[0]);
			imageRowRight.setVisibility(View.INVISIBLE);
			return true;
		}
		return true;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
		
	}

	/**
	 * Moves the row by setting a negative left margin; scrollView must carry
	 * FrameLayout.LayoutParams, and sxe of leftWidth shows neither panel.
	 */
	public void scrollX(int sxe) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)scrollView.getLayoutParams();
		params.leftMargin = 0 - sxe;
		scrollView.setLayoutParams(params);
	}
}
