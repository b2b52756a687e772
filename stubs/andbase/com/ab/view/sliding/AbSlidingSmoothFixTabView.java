// Stand-in for the AndBase framework (outside code not served by any registry): fixed tab strip over pages of framework fragments.
package com.ab.view.sliding;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width tabs, an indicator under the selected one, and a pager holding one page per
 * tab. Every fragment is added to its own page at once, so all their views exist; only the
 * selected page shows. A tap on a tab selects it.
 */
public class AbSlidingSmoothFixTabView extends LinearLayout {

	private final LinearLayout tabLayout;
	private final LinearLayout indicatorLayout;
	private final View indicator;
	private final Pager pager;
	private int selected;
	private int tabTextSize = 16;
	private int tabColor = Color.GRAY;
	private int tabSelectedColor = Color.BLACK;
	private final int[] tabPadding = new int[4];

	/** The pages, one above the other; only the selected one is visible. */
	public static class Pager extends FrameLayout {

		private Pager(Context context) {
			super(context);
		}

		/** Every page stays alive anyway, so there is nothing to limit. */
		public void setOffscreenPageLimit(int limit) {
		}
	}

	public AbSlidingSmoothFixTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		indicatorLayout = new LinearLayout(context);
		addView(indicatorLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
		indicator = new View(context);
		indicatorLayout.addView(indicator, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		pager = new Pager(context);
		addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public Pager getViewPager() {
		return pager;
	}

	public LinearLayout getTabLayout() {
		return tabLayout;
	}

	public void setTabTextSize(int sp) {
		tabTextSize = sp;
		updateTabs();
	}

	public void setTabColor(int color) {
		tabColor = color;
		updateTabs();
	}

	public void setTabSelectedColor(int color) {
		tabSelectedColor = color;
		updateTabs();
	}

	/** Colour of the indicator under the selected tab. */
	public void setTabImgColor(int color) {
		indicator.setBackgroundColor(color);
	}

	public void setTabLayoutBackgroundColor(int color) {
		tabLayout.setBackgroundColor(color);
		indicatorLayout.setBackgroundColor(color);
	}

	/** Height of the indicator in pixels. */
	public void setTabSlidingHeight(int px) {
		indicatorLayout.getLayoutParams().height = px;
		indicatorLayout.requestLayout();
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding[0] = left;
		tabPadding[1] = top;
		tabPadding[2] = right;
		tabPadding[3] = bottom;
		updateTabs();
	}

	/** Adds a tab and a page, and adds the fragment to that page through the activity's FragmentManager. */
	public void addItemView(String tabText, Fragment fragment) {
		final int index = tabLayout.getChildCount();
		TextView tab = new TextView(getContext());
		tab.setText(tabText);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
			}
		});
		tabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		indicatorLayout.setWeightSum(index + 1);
		FrameLayout page = new FrameLayout(getContext());
		page.setId(View.generateViewId());
		pager.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		((Activity) getContext()).getFragmentManager().beginTransaction().add(page.getId(), fragment)
				.commitAllowingStateLoss();
		select(selected);
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
		indicator.setTranslationX(index * indicator.getWidth());
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
			tab.setTextColor(i == selected ? tabSelectedColor : tabColor);
			tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
		}
	}
}
