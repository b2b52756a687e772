package com.lorvidex.adienergy.view.slideview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、宽度、图标
 */
public class SwipeMenuItem {

	private Context context;

	private Drawable background;

	private Drawable icon;

	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int resId) {
		background = context.getResources().getDrawable(resId, null);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setIcon(int resId) {
		icon = context.getResources().getDrawable(resId, null);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
