// Stand-in for the AndBase framework (outside code not served by any registry): fragment with content, loading and refresh states.
package com.ab.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * onCreateView wraps the subclass's content in a frame that also holds a loading view and a
 * "tap to refresh" view. After the content is made, the loading view shows and the load listener
 * runs; a tap on the refresh view loads again.
 */
public class AbFragment extends Fragment {

	private int loadDrawable;
	private String loadMessage = "正在加载...";
	private int refreshDrawable;
	private String refreshMessage = "点击刷新";
	private int textColor = Color.DKGRAY;

	private AbFragmentOnLoadListener onLoadListener;
	private View contentView;
	private View loadView;
	private View refreshView;

	public interface AbFragmentOnLoadListener {
		void onLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setResource();
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);
		contentView = onCreateContentView(inflater, container, savedInstanceState);
		if (contentView != null) {
			root.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		loadView = stateView(context, loadDrawable, loadMessage);
		refreshView = stateView(context, refreshDrawable, refreshMessage);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		root.addView(loadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(refreshView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		load();
		return root;
	}

	private View stateView(Context context, int drawable, String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		if (drawable != 0) {
			ImageView image = new ImageView(context);
			image.setImageResource(drawable);
			layout.addView(image);
		}
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(textColor);
		layout.addView(text);
		layout.setVisibility(View.GONE);
		return layout;
	}

	private void load() {
		if (onLoadListener == null) {
			showContentView();
			return;
		}
		showLoadView();
		onLoadListener.onLoad();
	}

	/** Hook returning the real content; the default has none. */
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** Hook for the set... calls below; runs at the start of onCreateView. */
	public void setResource() {
	}

	public void setLoadDrawable(int resId) {
		loadDrawable = resId;
	}

	public void setLoadMessage(String text) {
		loadMessage = text;
	}

	public void setRefreshDrawable(int resId) {
		refreshDrawable = resId;
	}

	public void setRefreshMessage(String text) {
		refreshMessage = text;
	}

	/** Colour of both the loading and the refresh message. */
	public void setTextColor(int color) {
		textColor = color;
	}

	public void setAbFragmentOnLoadListener(AbFragmentOnLoadListener listener) {
		onLoadListener = listener;
	}

	public void showContentView() {
		show(contentView);
	}

	public void showRefreshView() {
		show(refreshView);
	}

	public void showLoadView() {
		show(loadView);
	}

	private void show(View shown) {
		for (View v : new View[] { contentView, loadView, refreshView }) {
			if (v != null) {
				v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
			}
		}
	}
}
