// Stand-in for the AndBase framework (outside code not served by any registry): pull-down-to-refresh container around a list.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout whose first child is a header above the list from the layout. Pulling down
 * while the list is at its top opens the header; releasing it past its full height starts a
 * refresh (onHeaderRefresh), which onHeaderRefreshFinish() ends.
 */
public class AbPullToRefreshView extends LinearLayout {

	private final HeaderView headerView;
	private final int headerHeight;
	private final int touchSlop;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private boolean pullRefreshEnable = true;
	private boolean refreshing;
	private float downY;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new HeaderView(context);
		addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public HeaderView getHeaderView() {
		return headerView;
	}

	/** There is no footer: no screen loads more, so nothing is switched here. */
	public void setLoadMoreEnable(boolean enable) {
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** Closes the header; harmless when no refresh is running. */
	public void onHeaderRefreshFinish() {
		refreshing = false;
		headerView.setPull(0, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullRefreshEnable && !refreshing) {
			View list = getChildCount() > 1 ? getChildAt(1) : null;
			return ev.getY() - downY > touchSlop && (list == null || !list.canScrollVertically(-1));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullRefreshEnable || refreshing) {
			return false;
		}
		int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			headerView.setPull(pulled, pulled >= headerHeight);
			return true;
		case MotionEvent.ACTION_UP:
			if (pulled >= headerHeight && onHeaderRefreshListener != null) {
				refreshing = true;
				headerView.setRefreshing(headerHeight);
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				headerView.setPull(0, false);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			headerView.setPull(0, false);
			return true;
		default:
			return true;
		}
	}

	/** The header: a spinner shown while refreshing, and a hint text. */
	public static class HeaderView extends LinearLayout {

		private final ProgressBar progressBar;
		private final TextView textView;

		private HeaderView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(GONE);
			int size = (int) (30 * getResources().getDisplayMetrics().density);
			addView(progressBar, new LayoutParams(size, size));
			textView = new TextView(context);
			textView.setPadding(size / 3, 0, 0, 0);
			addView(textView);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}

		private void setPull(int height, boolean ready) {
			progressBar.setVisibility(GONE);
			textView.setText(ready ? "松开刷新" : "下拉刷新");
			setHeight(height);
		}

		private void setRefreshing(int height) {
			progressBar.setVisibility(VISIBLE);
			textView.setText("正在刷新...");
			setHeight(height);
		}

		private void setHeight(int height) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = height;
			setLayoutParams(params);
		}
	}
}
