/*
 * Small rounded badge, a pink TextView with white text, hidden until show(). The constructor puts
 * a FrameLayout in the target's place in its parent, with the same index and layout params. The
 * target fills that frame and the badge sits in the top-right corner above it. With no target, or
 * one without a ViewGroup parent, the badge is created but never attached.
 */
package com.lorvidex.adienergy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标View一角的小圆标，默认隐藏，show()/hide() 切换
 */
public class BadgeView extends TextView {

	/**
	 * Index 0 to 3 gives top-left, top-right, bottom-left and bottom-right.
	 */
	private static final int[] POSITIONS = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.rgb(242, 71, 113));
		// Sizes are in dp times density: an 8 dp corner radius, 14 dp minimum width and 4 dp side
		// padding.
		background.setCornerRadius(8 * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (14 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		setVisibility(GONE);
		if (target != null && target.getParent() instanceof ViewGroup) {
			// 用一个FrameLayout替换目标的位置，里面放目标和角标
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			// Same index and params, so the target keeps its place and size among its siblings.
			parent.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, POSITIONS[1]));
		}
	}

	/**
	 * 位置：0 左上，1 右上，2 左下，3 右下
	 */
	public void setBadgePosition(int position) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Does nothing for a badge that was never attached, since its params are not FrameLayout
		// params.
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = POSITIONS[Math.max(0, Math.min(3, position))];
			setLayoutParams(lp);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * 角标自己是否显示，不看父View是否在窗口上
	 */
	@Override
	public boolean isShown() {
		// Reports only the badge's own visibility, unlike View.isShown, which also checks the
		// ancestors.
		return getVisibility() == VISIBLE;
	}
}
