package com.jalvator.android.common.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side, each as wide as the pager, and moves between them with a
 * horizontal swipe. A fling, or a drag past half a screen, goes to the next or previous screen.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Told when the current screen changes.
	 */
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnScreenSwitchListener mListener;
	private int mCurrentScreen = 0;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mLastMotionX;
	private boolean mIsBeingDragged;

	public HorizontalPager(Context context) {
		super(context);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mListener = listener;
	}

	/**
	 * Moves to the given screen, scrolling there if animate is set, and tells the listener if the
	 * screen changed.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		boolean changed = screen != mCurrentScreen;
		mCurrentScreen = screen;
		int newX = screen * getWidth();

		if (animate) {
			int delta = newX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		} else {
			mScroller.abortAnimation();
			scrollTo(newX, 0);
		}

		if (changed && mListener != null) {
			mListener.onScreenSwitched(screen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
		}
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				// Takes the gesture from the child once it moves sideways past the touch slop.
				mIsBeingDragged = true;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = (getChildCount() - 1) * getWidth();
			int newX = getScrollX() + (int)(mLastMotionX - x);
			mLastMotionX = x;
			scrollTo(Math.max(0, Math.min(maxX, newX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			int screen;
			if (velocityX > mMinFlingVelocity && mCurrentScreen > 0) {
				screen = mCurrentScreen - 1;
			} else if (velocityX < -mMinFlingVelocity && mCurrentScreen < getChildCount() - 1) {
				screen = mCurrentScreen + 1;
			} else {
				// No fling: goes to the screen that shows the most, i.e. past half a screen.
				screen = (getScrollX() + getWidth() / 2) / getWidth();
			}
			setCurrentScreen(screen, true);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
