package com.lorvidex.adienergy.view.slideview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 列表的一行：左边是原来的内容，右边藏着菜单，offset 为负时向左滑出菜单
 */
class SwipeMenuLayout extends ViewGroup {

	private View contentView;

	private LinearLayout menuView;

	private SwipeMenu menu;

	private int position;

	private int offset;

	SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView itemView = new ImageView(getContext());
			itemView.setScaleType(ImageView.ScaleType.CENTER);
			itemView.setBackground(item.getBackground());
			itemView.setImageDrawable(item.getIcon());
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		addView(contentView);
		addView(menuView);
	}

	View getContentView() {
		return contentView;
	}

	SwipeMenu getMenu() {
		return menu;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	int getMenuWidth() {
		return menuView.getMeasuredWidth();
	}

	int getOffset() {
		return offset;
	}

	/** offset 在 -菜单宽度 到 0 之间 */
	void setOffset(int offset) {
		this.offset = Math.max(-getMenuWidth(), Math.min(0, offset));
		contentView.setTranslationX(this.offset);
		menuView.setTranslationX(this.offset);
	}

	boolean isOpen() {
		return offset < 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = contentView.getLayoutParams();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
	}
}
