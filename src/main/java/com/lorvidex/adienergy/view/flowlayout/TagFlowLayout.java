package com.lorvidex.adienergy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

/**
 * 可选中的标签流式布局。点一个标签：先切换选中，再回调 onSelected，最后回调 onTagClick（isChecked 为新状态）
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent, boolean isChecked, Set<Integer> selectPosSet);
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet, FlowLayout parent, int position);
	}

	private TagAdapter tagAdapter;

	/** false 时标签只显示，点了不选中 */
	private boolean mAutoSelectEffect = true;

	/** 最多选几个，-1 不限 */
	private int mSelectedMax = -1;

	private Set<Integer> selectedSet = new TreeSet<Integer>();

	private OnTagClickListener onTagClickListener;

	private OnSelectListener onSelectListener;

	public TagFlowLayout(Context context) {
		this(context, null);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmAutoSelectEffect(boolean autoSelectEffect) {
		mAutoSelectEffect = autoSelectEffect;
		updateClickable();
	}

	public void setMaxSelectCount(int count) {
		mSelectedMax = count;
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
		updateClickable();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(TagAdapter adapter) {
		tagAdapter = adapter;
		removeAllViews();
		selectedSet.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(this, i, adapter.getItem(i));
			final TagView tagView = new TagView(getContext());
			if (view.getLayoutParams() != null) {
				tagView.setLayoutParams(view.getLayoutParams());
			}
			view.setDuplicateParentStateEnabled(true);
			tagView.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doSelect(tagView, position);
				}
			});
			addView(tagView);
		}
		updateClickable();
	}

	/** 能选或有点击回调时标签才接收点击，否则点击交给外层（如列表行） */
	private void updateClickable() {
		boolean clickable = mAutoSelectEffect || onTagClickListener != null;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setClickable(clickable);
		}
	}

	private void doSelect(TagView tagView, int position) {
		if (mAutoSelectEffect) {
			boolean changed = true;
			if (!tagView.isChecked()) {
				if (mSelectedMax == 1 && selectedSet.size() == 1) {
					// 单选：换掉原来选中的
					Integer pre = selectedSet.iterator().next();
					((TagView) getChildAt(pre)).setChecked(false);
					selectedSet.remove(pre);
					tagView.setChecked(true);
					selectedSet.add(position);
				} else if (mSelectedMax > 0 && selectedSet.size() >= mSelectedMax) {
					changed = false;
				} else {
					tagView.setChecked(true);
					selectedSet.add(position);
				}
			} else {
				tagView.setChecked(false);
				selectedSet.remove(position);
			}
			if (changed && onSelectListener != null) {
				onSelectListener.onSelected(new TreeSet<Integer>(selectedSet), this, position);
			}
		}
		if (onTagClickListener != null) {
			onTagClickListener.onTagClick(tagView.getTagView(), position, this, tagView.isChecked(),
					new TreeSet<Integer>(selectedSet));
		}
	}
}
