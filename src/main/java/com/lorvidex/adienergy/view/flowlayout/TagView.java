package com.lorvidex.adienergy.view.flowlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 包住adapter给的标签View，可选中；选中状态传给里面的View（state_checked）
 */
public class TagView extends FrameLayout implements Checkable {

	private static final int[] CHECK_STATE = new int[] { android.R.attr.state_checked };

	private boolean isChecked;

	public TagView(Context context) {
		super(context);
		// 选中时描一圈边框，布局没有选中背景时也看得出
		GradientDrawable border = new GradientDrawable();
		border.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.rgb(242, 71, 113));
		StateListDrawable foreground = new StateListDrawable();
		foreground.addState(CHECK_STATE, border);
		setForeground(foreground);
	}

	public View getTagView() {
		return getChildAt(0);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		int[] states = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked) {
			mergeDrawableStates(states, CHECK_STATE);
		}
		return states;
	}

	@Override
	public void setChecked(boolean checked) {
		if (isChecked != checked) {
			isChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}
}
