/*
 * Hour and minute picker on the date dialog's layout. The year wheel shows hours 0 to 23, the
 * month wheel shows minutes 0 to 59, and the day wheel is hidden. hour and minute start at 0
 * unless setDate is called before show(), since onCreate reads them only once. Both adapters start
 * at 0, so a wheel index equals its value. The change listener keeps the fields in step with the
 * wheels. Sure passes the adapters' item texts for the chosen values, then dismisses.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.view.wheel.adapters.NumericWheelAdapter;
import com.lorvidex.adienergy.view.wheel.views.OnWheelChangedListener;
import com.lorvidex.adienergy.view.wheel.views.OnWheelScrollListener;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

/**
 * 选择时间Dialog（时、分），用日期对话框的布局，隐藏日的滚轮；回调的时分只有数字
 */
public class ChooseTimeDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private View lyChangeTime, lyChangeTimeChild;

	private TextView btnSure, btnCancel;

	private TextView tv_share_title;

	private WheelView wvHour, wvMinute;

	private NumericWheelAdapter hourAdapter, minuteAdapter;

	/**
	 * The int defaults give hour 0 and minute 0 when setDate is not called.
	 */
	private int hour, minute;

	/**
	 * 选择时间的回调事件
	 */
	public interface OnTimePickerListener {

		public void onClick(String hour, String minute);

	}

	private OnTimePickerListener onTimePickerListener;

	public ChooseTimeDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_info_date);

		// The date layout's year and month wheel ids are reused for hours and minutes.
		wvHour = (WheelView) findViewById(R.id.wv_birth_year);
		wvMinute = (WheelView) findViewById(R.id.wv_birth_month);
		findViewById(R.id.wv_birth_day).setVisibility(View.GONE);

		lyChangeTime = findViewById(R.id.ly_myinfo_changebirth);
		lyChangeTimeChild = findViewById(R.id.ly_myinfo_changebirth_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);

		lyChangeTime.setOnClickListener(this);
		lyChangeTimeChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		hourAdapter = new NumericWheelAdapter(context, 0, 23, hour);
		wvHour.setVisibleItems(5);
		wvHour.setCyclic(true);
		wvHour.setViewAdapter(hourAdapter);
		// Index equals value because the hour range starts at 0.
		wvHour.setCurrentItem(hour);

		minuteAdapter = new NumericWheelAdapter(context, 0, 59, minute);
		wvMinute.setVisibleItems(5);
		wvMinute.setCyclic(true);
		wvMinute.setViewAdapter(minuteAdapter);
		wvMinute.setCurrentItem(minute);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wvHour) {
					hour = newValue;
					hourAdapter.setTextviewSize(newValue);
				} else {
					minute = newValue;
					minuteAdapter.setTextviewSize(newValue);
				}
			}
		};
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				(wheel == wvHour ? hourAdapter : minuteAdapter).setTextviewSize(wheel.getCurrentItem());
			}
		};
		wvHour.addChangingListener(listener);
		wvMinute.addChangingListener(listener);
		wvHour.addScrollingListener(scrollListener);
		wvMinute.addScrollingListener(scrollListener);
	}

	/**
	 * 设置初始时间，在show()之前调用
	 */
	public void setDate(int hour, int minute) {
		// Out-of-range input is pinned: hour 25 becomes 23, minute -5 becomes 0.
		this.hour = Math.max(0, Math.min(23, hour));
		this.minute = Math.max(0, Math.min(59, minute));
	}

	/**
	 * 标题写在对话框自己的标题栏，在show()之后调用
	 */
	@Override
	public void setTitle(CharSequence title) {
		// super.setTitle is not called, so only the layout's title view changes, and only after
		// onCreate has run.
		if (tv_share_title != null) {
			tv_share_title.setText(title);
		}
	}

	/**
	 * 设置回调事件
	 */
	public void setTimePickerListener(OnTimePickerListener onTimePickerListener) {
		this.onTimePickerListener = onTimePickerListener;
	}

	@Override
	public void onClick(View v) {
		// 点击确定按钮
		if (v == btnSure) {
			if (onTimePickerListener != null) {
				// hour and minute double as item indexes since both ranges start at 0.
				onTimePickerListener.onClick(hourAdapter.getItemText(hour).toString(),
						minuteAdapter.getItemText(minute).toString());
			}
		// 点击内容区域不退出
		} else if (v == lyChangeTimeChild) {
			return;
		}
		//点击取消或背景空白区域退出
		dismiss();
	}
}
