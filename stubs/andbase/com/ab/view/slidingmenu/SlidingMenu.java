// Stand-in for the AndBase framework (outside code not served by any registry): left menu behind the activity's content.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * attachToActivity moves the activity's content into this layout, above a menu container that
 * setMenu fills. showMenu shifts the content right, leaving behindOffset pixels of it in view;
 * showContent (or a tap on that strip) puts it back. There is no slide animation.
 */
public class SlidingMenu extends RelativeLayout {

	private final FrameLayout menuView;
	private final View shadowView;
	private final FrameLayout contentView;
	private int mode;
	private int touchModeAbove;
	private float fadeDegree;
	private int shadowWidth;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		menuView = new FrameLayout(activity);
		menuView.setVisibility(GONE);
		addView(menuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		shadowView = new View(activity);
		shadowView.setVisibility(GONE);
		addView(shadowView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		contentView = new FrameLayout(activity);
		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 0: the menu is on the left, the only side used. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		shadowView.getLayoutParams().width = shadowWidth;
		shadowView.requestLayout();
	}

	public void setShadowDrawable(int drawableRes) {
		shadowView.setBackgroundResource(drawableRes);
	}

	/** Pixels of the content left in view while the menu shows. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		((LayoutParams) menuView.getLayoutParams()).rightMargin = px;
		menuView.requestLayout();
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	/** Moves the children of the activity's content view into this layout and puts it in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			contentView.addView(child, child.getLayoutParams());
		}
		content.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** Inflates the menu layout into the window at once, so its ids can hold fragments. */
	public void setMenu(int layoutRes) {
		menuView.removeAllViews();
		inflate(getContext(), layoutRes, menuView);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		float x = Math.max(0, getWidth() - behindOffset);
		menuView.setVisibility(VISIBLE);
		shadowView.setVisibility(VISIBLE);
		shadowView.setTranslationX(x - shadowWidth);
		contentView.setTranslationX(x);
	}

	public void showContent() {
		menuShowing = false;
		menuView.setVisibility(GONE);
		shadowView.setVisibility(GONE);
		contentView.setTranslationX(0);
	}

	/** While the menu shows, a touch on the visible strip of content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getX() >= contentView.getTranslationX()) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				showContent();
			}
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
