/*
 * Course list adapter that keeps all of CourseAdapter's binding but uses item_trainer_course,
 * which must hold the same view ids.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;

import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.model.Course;

import java.util.List;

/**
 * 教练已发布课程列表适配器：与CourseAdapter相同，行布局为item_trainer_course
 */
public class CourseTeacherAdapter extends CourseAdapter {

	public CourseTeacherAdapter(Context context, List<Course> list) {
		super(context, list, R.layout.item_trainer_course);
	}
}
