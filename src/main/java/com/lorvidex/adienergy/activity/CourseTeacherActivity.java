/*
 * Shows the courses published for one month and lets the user pick another month, open a course to
 * edit it, add a new one, or delete one from a swipe menu. The month string is the shared state:
 * onResume and the month dialog set it, and getTeacherCourse posts it as both start and end date,
 * then replaces list and adapter with the parsed response. A confirmed delete posts the row's
 * CLASS_ID and, on result code 200, reloads the same month, so row positions again match the
 * freshly loaded list.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.CourseTeacherAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.Course;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.Trainer;
import com.lorvidex.adienergy.dialog.ChooseMonthDialog;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.slideview.SwipeMenu;
import com.lorvidex.adienergy.view.slideview.SwipeMenuCreator;
import com.lorvidex.adienergy.view.slideview.SwipeMenuItem;
import com.lorvidex.adienergy.view.slideview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CourseTeacherActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.listview)
	SwipeMenuListView lv_list;
	@AbIocView(id = R.id.addview)
	ImageView addview;
	@AbIocView(id = R.id.rl_advertise)
	RelativeLayout rl_advertise;
	/**
	 * Courses from the last successful load; item clicks and the swipe delete index into it by row
	 * position, so it has to hold the same data the adapter shows.
	 */
	private List<Course> list;
	private CourseTeacherAdapter adapter;
	private Context context = this;
	/**
	 * Month in yyyy-MM form from onResume, or the text the month dialog returns; it is sent as
	 * both the start and the end date.
	 */
	private String month = "";

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_addactivity_teacher);
	}

	@Override
	public void initView() {
		tv_title.setText("已发布课程");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		addview.setOnClickListener(this);
		rl_advertise.setOnClickListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, CourseAddActivity.class);
				Bundle bundle = new Bundle();
				// The whole Course is passed serialized under "course", so CourseAddActivity gets
				// the row to edit; the add button starts the same screen with no extras.
				bundle.putSerializable("course", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		initSlideView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume resets to the current month and reloads, so coming back from adding or
		// editing a course shows the current month, not one picked earlier.
		month = AbDateUtil.getCurrentDate("yyyy-MM");
		tv_right.setText(month);
		getTeacherCourse();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_advertise:
			startActivity(new Intent(this, AdiGrilWeChatActivity.class));
			break;
		case R.id.addview:
			startActivity(new Intent(context, CourseAddActivity.class));
			break;
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_right:
			final ChooseMonthDialog mChooseMonthDialog = new ChooseMonthDialog(
					context);
			// The dialog starts on the month currently shown in the label.
			mChooseMonthDialog.setCurrent(tv_right.getText().toString());
			mChooseMonthDialog.show();
			mChooseMonthDialog.setDialogTitle("选择月份");
			mChooseMonthDialog
					.setChooseTrainerListener(new ChooseMonthDialog.OnChooseTrainerCListener() {
						@Override
						public void onClick(Trainer trainer) {
							// The dialog reports the chosen month through a Trainer whose
							// USER_NAME carries the month text; it becomes both the label and the
							// query month before reloading.
							tv_right.setText(trainer.getUSER_NAME());
							month = trainer.getUSER_NAME();
							getTeacherCourse();
						}

					});
			break;
		default:
			break;
		}
	}

	@Override
	public void fillView() {

	}

	/**
	 * 初始化slideView
	 */
	public void initSlideView() {
		// The menu has a single item, so the click listener below treats index 0 as delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.activity_bg);
				// set item width
				deleteItem.setWidth((int) AbViewUtil.dip2px(
						CourseTeacherActivity.this, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.del_icon_normal);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		lv_list.setMenuCreator(creator);
		// listener item click event
		lv_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// Deletion waits for the user to confirm; position is final so the dialog
					// callback can read the row that was swiped.
					AbDialogUtil.showAlertDialog(context, "删除课程", "确定删除该课程？",
							new AbAlertDialogFragment.AbDialogOnClickListener() {

								@Override
								public void onPositiveClick() {
									deletCourse(list.get(position).getCLASS_ID());
								}

								@Override
								public void onNegativeClick() {
								}
							});
					break;
				}
			}
		});

		lv_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	/**
	 * 
	 * @Description: 按月份获取课程
	 * @return void
	 */
	private void getTeacherCourse() {
		JsonParams params = new JsonParams();
		params.put("KeyInfo", "");
		// Start and end get the same month, limiting the query to that one month; KeyInfo and
		// CityCode are sent empty.
		params.put("StartClassDate", month);
		params.put("EndClassDate", month);
		params.put("CityCode", "");
		String url = Constant.WEB_URL_GETCOURSEBYMONTH;
		HttpUtil.postHttp(context, url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						showProgressDialog("正在加载课程，请稍后...");
					}

					@Override
					public void onFinish() {
						removeDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// On a transport failure the raw response content is shown as a toast.
						AbToastUtil.showToast(context, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.d("clay", content);
						AbResult result = AbJsonUtil.fromJson(content,
								AbResult.class);
						// Only result code 200 counts as success, and then ResultMessage holds the
						// JSON array of courses; any other code shows ResultMessage as a toast,
						// and an unparsable body shows nothing.
						if (result != null && result.getResultCode() == 200) {
							list = AbJsonUtil.fromJson(
									result.getResultMessage(),
									new TypeToken<ArrayList<Course>>() {
									});
							// Each load builds a new adapter over the new list rather than
							// updating the old one.
							adapter = new CourseTeacherAdapter(context, list);
							lv_list.setAdapter(adapter);
						} else if (result != null) {
							AbToastUtil.showToast(context,
									result.getResultMessage());
						}
					}
				});
	}

	/**
	 * 
	 * @Description: 删除课程
	 * @return void
	 */
	private void deletCourse(String courseId) {
		JsonParams params = new JsonParams();
		String url = Constant.WEB_URL_DELETECOURSE;
		params.put("ClassId", courseId);
		HttpUtil.postHttp(context, url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						showProgressDialog("正在删除课程，请稍后...");
					}

					@Override
					public void onFinish() {
						removeDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.d("clay", content);
						AbResult result = AbJsonUtil.fromJson(content,
								AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							AbToastUtil.showToast(context, "删除成功！");
							// Reloading after a delete removes the row and realigns positions with
							// list.
							getTeacherCourse();
						} else if (result != null) {
							AbToastUtil.showToast(context,
									result.getResultMessage());
						}
					}
				});
	}
}
