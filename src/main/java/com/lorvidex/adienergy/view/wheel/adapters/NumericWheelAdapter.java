package com.lorvidex.adienergy.view.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.adienergy.R;

/**
 * 数字滚轮：min 到 max，不足两位补 0，只有数字
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int min;

	private int max;

	public NumericWheelAdapter(Context context, int min, int max, int current) {
		super(context, R.layout.item_birth_year, 0, current - min, 24, 14);
		this.min = min;
		this.max = max;
		setItemTextResource(R.id.tempValue);
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = min + index;
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 选中项的文字 24，其余 14
	 */
	public void setTextviewSize(int index) {
		String current = getItemText(index).toString();
		for (View view : getTestViews()) {
			TextView textView = (TextView) view;
			textView.setTextSize(current.equals(textView.getText().toString()) ? 24 : 14);
		}
	}
}
