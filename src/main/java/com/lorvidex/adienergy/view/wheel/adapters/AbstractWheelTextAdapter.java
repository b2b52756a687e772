package com.lorvidex.adienergy.view.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字滚轮的Adapter。不继承BaseAdapter：子类自己声明了 String getItemId(int)。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	/** 每一项的布局，0 表示直接用TextView */
	protected int itemResourceId;

	/** 布局里文字的id，0 表示布局本身就是TextView */
	protected int itemTextResourceId;

	private int currentIndex;

	private int maxsize;

	private int minsize;

	/** 创建过的文字View，供对话框调整字号 */
	private ArrayList<View> arrayList = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
			int maxsize, int minsize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
		}
		View textView = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
		if (textView instanceof TextView) {
			if (!arrayList.contains(textView)) {
				arrayList.add(textView);
			}
			TextView tv = (TextView) textView;
			CharSequence text = getItemText(index);
			tv.setText(text == null ? "" : text);
			tv.setTextSize(index == currentIndex ? maxsize : minsize);
		}
		return convertView;
	}
}
