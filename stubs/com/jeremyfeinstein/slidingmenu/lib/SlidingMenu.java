/*
 * Stand-in for the SlidingMenu library, not the library: a small replacement with only the
 * members this app calls. The menu lies behind the content on the left; toggle() shifts the
 * content right to show it, leaving behindOffset pixels of the content in view.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	/** Swipes count only from the edge: of the screen to open, of the content to close. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** No swipes; only toggle() opens and closes. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int margin;
	// Kept as set: this stand-in shows no right-hand menu and draws no shadow or fade.
	private View secondaryMenu;
	private int mode = LEFT;
	private int shadowWidth;
	private float fadeDegree;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private boolean showing;
	private boolean tracking;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		margin = (int) (48 * getResources().getDisplayMetrics().density);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = view;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Width in pixels of the content left in view while the menu is open. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behind.setPadding(0, 0, offset, 0);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	public void toggle() {
		showing = !showing;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		behind.setVisibility(showing ? View.VISIBLE : View.GONE);
		above.setTranslationX(showing ? width - behindOffset : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			// Open from the left edge of the screen; close from the part of the content in view.
			tracking = showing ? touchModeBehind == TOUCHMODE_MARGIN && downX >= getWidth() - behindOffset
					: touchModeAbove == TOUCHMODE_MARGIN && downX < margin;
			// A tap on the content in view closes the menu, so its own views take no touch.
			return tracking && showing;
		}
		return tracking && ev.getAction() == MotionEvent.ACTION_MOVE && !showing && ev.getX() - downX > margin;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			tracking = false;
			if (showing || ev.getX() - downX > margin)
				toggle();
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			tracking = false;
		}
		return true;
	}
}
