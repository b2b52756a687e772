package com.lorvidex.adienergy.view.flowlayout;

import android.view.View;

/**
 * TagFlowLayout 的数据源：每个数据建一个标签View
 */
public abstract class TagAdapter<T> {

	private T[] datas;

	public TagAdapter(T[] datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.length;
	}

	public T getItem(int position) {
		return datas[position];
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
