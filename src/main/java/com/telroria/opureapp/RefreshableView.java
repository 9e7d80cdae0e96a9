package com.telroria.opureapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down container around a list. When the list is scrolled to its top, a downward drag shows
 * a small header; released past the trigger height it calls onRefresh on a worker thread and keeps
 * the header until finishRefreshing.
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	static final String TEXT_PULL = "Pull to refresh";
	static final String TEXT_RELEASE = "Release to refresh";
	static final String TEXT_REFRESHING = "Refreshing...";

	private final TextView header;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private final int trigger;
	private PullToRefreshListener listener;
	/** Tells the pulls of different screens apart. */
	private int listenerId;
	private boolean refreshing;
	private float downY;
	private int pulled;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		trigger = (int) (60 * getResources().getDisplayMetrics().density);
		// Added before the layout's own children, so it stays on top of them.
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, trigger));
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	/** May be called from the listener's thread; the header is hidden on the main thread. */
	public void finishRefreshing() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				header.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener == null || refreshing)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulled = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return ev.getY() - downY > touchSlop && isAtTop(this);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null || refreshing)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			pulled = (int) Math.min(Math.max(ev.getY() - downY, 0) / 2, trigger * 2);
			showHeader(pulled, pulled > trigger ? TEXT_RELEASE : TEXT_PULL);
			break;
		case MotionEvent.ACTION_UP:
			if (pulled > trigger) {
				refreshing = true;
				showHeader(trigger, TEXT_REFRESHING);
				new Thread(new Runnable() {
					@Override
					public void run() {
						listener.onRefresh();
					}
				}).start();
			} else {
				header.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			header.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	private void showHeader(int height, String text) {
		header.getLayoutParams().height = height;
		header.setText(text);
		header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		header.requestLayout();
	}

	// At the top when every list inside shows its first row from its top; no list counts as top.
	private static boolean isAtTop(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView) {
				AbsListView list = (AbsListView) child;
				if (list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
						|| list.getChildAt(0).getTop() < list.getPaddingTop()))
					return false;
			} else if (child instanceof ViewGroup && !isAtTop((ViewGroup) child)) {
				return false;
			}
		}
		return true;
	}
}
