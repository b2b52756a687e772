/*
 * Year, month and day picker. The year, month and day fields are read when onCreate builds the
 * wheels and when Sure is pressed. The constructor sets them to today, and setDate can override
 * them before show(). The year wheel spans MIN_YEAR to ten years past the current year, and the
 * month and day wheels wrap around. Any change of year or month calls initDays, which sizes the
 * day wheel to that month and pulls the day back when it no longer fits. Sure sends the year as a
 * number string, and the month and day as the adapters' item texts.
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

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 选择日期Dialog（年、月、日），回调的年月日只有数字
 */
public class ChangeDateDialog extends Dialog implements View.OnClickListener {

	/**
	 * A year wheel index is the year minus this value.
	 */
	private static final int MIN_YEAR = 1930;

	private Context context;

	private View lyChangeBirth, lyChangeBirthChild;

	private TextView btnSure, btnCancel;

	private TextView tv_share_title;

	private WheelView wvYear, wvMonth, wvDay;

	private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter;

	private int maxYear;

	private int year, month, day;

	/**
	 * 选择日期的回调事件
	 */
	public interface OnBirthListener {

		public void onClick(String year, String month, String day);

	}

	private OnBirthListener onBirthListener;

	public ChangeDateDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
		Calendar c = Calendar.getInstance();
		// Set before setDate, which clamps the year against it.
		maxYear = c.get(Calendar.YEAR) + 10;
		// Calendar.MONTH counts from 0, so the +1 gives the 1 to 12 range the fields use.
		setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_info_date);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);

		lyChangeBirth = findViewById(R.id.ly_myinfo_changebirth);
		lyChangeBirthChild = findViewById(R.id.ly_myinfo_changebirth_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);

		lyChangeBirth.setOnClickListener(this);
		lyChangeBirthChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		yearAdapter = new NumericWheelAdapter(context, MIN_YEAR, maxYear, year);
		wvYear.setVisibleItems(5);
		wvYear.setViewAdapter(yearAdapter);
		// Example: year 1990 is index 60.
		wvYear.setCurrentItem(year - MIN_YEAR);

		monthAdapter = new NumericWheelAdapter(context, 1, 12, month);
		wvMonth.setVisibleItems(5);
		wvMonth.setCyclic(true);
		wvMonth.setViewAdapter(monthAdapter);
		wvMonth.setCurrentItem(month - 1);

		wvDay.setVisibleItems(5);
		wvDay.setCyclic(true);
		// Creates dayAdapter, which the listeners below use; it also clamps a day set too high by
		// setDate.
		initDays();

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wvYear) {
					// Wheel index back to year: index 60 gives 1990.
					year = MIN_YEAR + newValue;
					yearAdapter.setTextviewSize(newValue);
					initDays();
				} else if (wheel == wvMonth) {
					month = newValue + 1;
					monthAdapter.setTextviewSize(newValue);
					initDays();
				} else if (wheel == wvDay) {
					day = newValue + 1;
					dayAdapter.setTextviewSize(newValue);
				}
			}
		};
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				NumericWheelAdapter adapter = wheel == wvYear ? yearAdapter : wheel == wvMonth ? monthAdapter : dayAdapter;
				adapter.setTextviewSize(wheel.getCurrentItem());
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
		wvDay.addChangingListener(listener);
		wvYear.addScrollingListener(scrollListener);
		wvMonth.addScrollingListener(scrollListener);
		wvDay.addScrollingListener(scrollListener);
	}

	/**
	 * 日的滚轮跟随年月：天数变了就换adapter，日超出时取该月最后一天
	 */
	private void initDays() {
		// Length of the chosen month: February of a leap year gives 29, so a day of 31 is pulled
		// back to 29.
		int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		if (day > days) {
			day = days;
		}
		// A new adapter only when the length changes; otherwise only the position moves.
		if (dayAdapter == null || dayAdapter.getItemsCount() != days) {
			dayAdapter = new NumericWheelAdapter(context, 1, days, day);
			wvDay.setViewAdapter(dayAdapter);
		}
		wvDay.setCurrentItem(day - 1);
	}

	/**
	 * 设置初始日期，month 为 1-12，在show()之前调用
	 */
	public void setDate(int year, int month, int day) {
		// Only the lower bound of day is applied here; the upper bound waits for initDays in
		// onCreate.
		this.year = Math.max(MIN_YEAR, Math.min(maxYear, year));
		this.month = Math.max(1, Math.min(12, month));
		this.day = Math.max(1, day);
	}

	/**
	 * 设置标题，在show()之后调用
	 */
	public void setDialogTitle(String title) {
		if (tv_share_title != null) {
			tv_share_title.setText(title);
		}
	}

	/**
	 * 设置回调事件
	 */
	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		// 点击确定按钮
		if (v == btnSure) {
			if (onBirthListener != null) {
				// Month and day indexes are value minus one, matching adapters that start at 1.
				onBirthListener.onClick(String.valueOf(year), monthAdapter.getItemText(month - 1).toString(),
						dayAdapter.getItemText(day - 1).toString());
			}
		// 点击内容区域不退出
		} else if (v == lyChangeBirthChild) {
			return;
		}
		//点击取消或背景空白区域退出
		dismiss();
	}
}
