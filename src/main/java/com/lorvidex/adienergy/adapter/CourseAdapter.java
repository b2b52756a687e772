/*
 * Binds one Course to each row of a CommonAdapter row layout. convert writes the weekday, date,
 * start and end times, class name, coach and a combined store and address line. The weekday is
 * worked out from the class date string by getWeek. clearAll empties the backing list in place and
 * refreshes the list view.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;

import com.ab.util.AbDateUtil;
import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.model.Course;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 课程列表适配器：每行显示星期、日期、起止时间、课程名称、教练和地点
 */
public class CourseAdapter extends CommonAdapter<Course> {
	/**
	 * Ordered to match Calendar.DAY_OF_WEEK, which counts Sunday as 1, so the entry at DAY_OF_WEEK
	 * minus one is the right name.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public CourseAdapter(Context context, List<Course> list) {
		// Rows use the fragment_course_list layout, which must contain every view id that convert
		// sets.
		this(context, list, R.layout.fragment_course_list);
	}

	/**
	 * Lets a subclass keep this binding with its own row layout.
	 */
	protected CourseAdapter(Context context, List<Course> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	public void convert(ViewHolder helper, Course item) {
		helper.setText(R.id.week, getWeek(item.getCLASS_DATE()));
		helper.setText(R.id.date, item.getCLASS_DATE());
		helper.setText(R.id.timestart, item.getCLASS_START_TIME());
		helper.setText(R.id.timestop, item.getCLASS_END_TIME());
		helper.setText(R.id.type, item.getCLASS_NAME());
		helper.setText(R.id.teacher_name, item.getUSER_NAME());
		// The store name first, then its address; an empty part is left out.
		String address = AbStrUtil.isEmpty(item.getSTORE_NAME()) ? "" : item.getSTORE_NAME();
		if (!AbStrUtil.isEmpty(item.getADDRESS())) {
			// Examples: store "A" with address "B" gives "A B"; an empty store with address "B"
			// gives " B", which trim turns into "B".
			address = (address + " " + item.getADDRESS()).trim();
		}
		helper.setText(R.id.address, address);
	}

	/**
	 * 清空列表
	 */
	public void clearAll() {
		if (list != null) {
			// CommonAdapter keeps the list passed in, so this also empties the caller's list.
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * "yyyy-MM-dd" to the day of the week, or "" when the date does not parse.
	 */
	private String getWeek(String date) {
		Date d = AbDateUtil.getDateByFormat(date, "yyyy-MM-dd");
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Example: a date that falls on a Monday gives DAY_OF_WEEK 2, so index 1, "周一".
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
