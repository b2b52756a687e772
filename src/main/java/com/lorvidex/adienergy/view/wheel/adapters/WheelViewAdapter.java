package com.lorvidex.adienergy.view.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据源：项数和每一项的View
 */
public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

}
