/*
 * Lists the courses published for one month and lets the trainer add, open or delete them.
 * onResume fills the month with the current yyyy-MM on first use, shows it and reloads that
 * month's courses on every resume, and requests the store list until a preference flag is set.
 * Picking a month in the dialog reloads the list; tapping a row opens CourseAddActivity with that
 * course, the add icon opens it empty, and the swipe delete asks for confirmation, deletes by
 * class id and reloads. The list field is replaced by each fetch, and row clicks and deletes index
 * into it by position. The side menu and two-press exit behave as on the student screen.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.global.AbActivityManager;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.slidingmenu.SlidingMenu;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.CourseTeacherAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.Course;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.Trainer;
import com.lorvidex.adienergy.dialog.ChooseMonthDialog;
import com.lorvidex.adienergy.fragment.LeftMenuFragment;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.slideview.SwipeMenu;
import com.lorvidex.adienergy.view.slideview.SwipeMenuCreator;
import com.lorvidex.adienergy.view.slideview.SwipeMenuItem;
import com.lorvidex.adienergy.view.slideview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练端页面
 */
public class MainTrainerActivity extends BaseActivity {
	@AbIocView(id = R.id.listview)
	SwipeMenuListView lv_list;
	@AbIocView(id = R.id.ll_main)
	RelativeLayout ll_main;
	@AbIocView(id = R.id.rl_advertise)
	RelativeLayout rl_advertise;

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.addview)
	ImageView addview;

	private CourseTeacherAdapter adapter;
	private List<Course> list;
	private SlidingMenu menu;
	/**
	 * Empty until the first onResume; the same value is sent as both the start and the end date of
	 * the course request.
	 */
	private String month = "";

	Context ctx = MainTrainerActivity.this;

	@Override
	public void setContentview() {
		setContentView(R.layout.activity_addactivity_teacher_main);
		
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(MainTrainerActivity.this);
		tv_right.setOnClickListener(MainTrainerActivity.this);
		addview.setOnClickListener(MainTrainerActivity.this);
		rl_advertise.setOnClickListener(MainTrainerActivity.this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ctx, CourseAddActivity.class);
				Bundle myBundle = new Bundle();
				// The row position indexes the last fetched list, and the whole Course goes to
				// CourseAddActivity as a Serializable extra under "course".
				myBundle.putSerializable("course", list.get(arg2));
				intent.putExtras(myBundle);
				startActivity(intent);
			}
		});
		// The swipe menu is configured here, along with the click listeners, before any adapter is
		// set.
		initSlideView();
		ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 禁止主界面点击触发事件
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume shows the current month in yyyy-MM form; a month picked from the
		// dialog stays when the screen comes back.
		if (AbStrUtil.isEmpty(month)) {
			// A month picked from the dialog is kept when the screen comes back, because only an
			// empty value is replaced.
			month = AbDateUtil.getCurrentDate("yyyy-MM");
		}
		tv_right.setText(month);
		// Reloading on each resume makes courses added or edited in CourseAddActivity appear on
		// return.
		getTeacherCourse();
		if (!AbSharedUtil.getBoolean(ctx, "updateStoreFinished", false)) {
			HttpUtil.getStore(ctx);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_advertise:
			startActivity(new Intent(MainTrainerActivity.this,
					AdiGrilWeChatActivity.class));
			break;
		case R.id.addview:
			startActivity(new Intent(ctx, CourseAddActivity.class));
			break;
		case R.id.tv_back:
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else {
				menu.showMenu();
			}
			break;
		case R.id.tv_right:
			ChooseMonthDialog mChooseMonthDialog = new ChooseMonthDialog(ctx);
			// The dialog starts at the month currently shown in the title bar.
			mChooseMonthDialog.setCurrent(tv_right.getText().toString());
			mChooseMonthDialog.show();
			mChooseMonthDialog.setDialogTitle("选择月份");
			mChooseMonthDialog
					.setChooseTrainerListener(new ChooseMonthDialog.OnChooseTrainerCListener() {

						@Override
						public void onClick(Trainer trainer) {
							// The month dialog reports its choice through a Trainer object whose
							// USER_NAME carries the month text, which becomes the new month
							// filter.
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
	public void initView() {
		setMenuFragments();
		tv_title.setText("已发布课程");

	}

	@Override
	public void fillView() {
	}

	/**
	 * 设置侧滑
	 */
	private void setMenuFragments() {
		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		// 参数 当前页面结构 滑出的方向
		menu.setMode(0);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(1);
		// 阴影的宽 和 颜色
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// Keeps one fifth of the inherited width showing when the menu is open.
		menu.setBehindOffset(width / 5);
		// 渐变程度 0.0f ~ 1.0f
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 1);
		menu.setMenu(R.layout.sliding_left_menu);
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment()).commit();
	}

	public void initSlideView() {

		// Builds one swipe item per row, a 90 dp delete button (270 px at density 3), so its menu
		// index is 0.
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
						MainTrainerActivity.this, 90));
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
				// Index 0 is the only item the creator adds, the delete button.
				switch (index) {
				case 0:
					AbDialogUtil
							.showAlertDialog(ctx, "删除课程", "确定删除该课程？",
									new AbAlertDialogFragment.AbDialogOnClickListener() {

										@Override
										public void onPositiveClick() {
											// The position is captured when the swipe item is
											// tapped, and the class id is read from the list only
											// after the user confirms.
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

		// set SwipeListener
		lv_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

	}

	private void getTeacherCourse() {
		JsonParams params = new JsonParams();
		params.put("KeyInfo", "");
		// Passing the month as both bounds limits the request to that month; the city is left
		// empty.
		params.put("StartClassDate", month);
		params.put("EndClassDate", month);
		params.put("CityCode", "");
		HttpUtil.postHttp(ctx, Constant.WEB_URL_GETCOURSEBYMONTH, params,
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
						AbToastUtil.showToast(ctx, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.d("clay", content);
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,
								AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							list = (List<Course>) AbJsonUtil.fromJson(
									result.getResultMessage(),
									new TypeToken<ArrayList<Course>>() {
									});
							// The adapter is rebuilt over the new list, and row clicks and deletes
							// then index that same list.
							adapter = new CourseTeacherAdapter(ctx, list);
							lv_list.setAdapter(adapter);

						} else if (result != null) {
							AbToastUtil
									.showToast(ctx, result.getResultMessage());
						}
					}
				});
	}

	private void deletCourse(String courseId) {
		JsonParams params = new JsonParams();
		String url = Constant.WEB_URL_DELETECOURSE;
		params.put("ClassId", courseId);
		HttpUtil.postHttp(ctx, url, params,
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
						AbToastUtil.showToast(ctx, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,
								AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							AbToastUtil.showToast(ctx, "删除成功！");
							// Reloads the month so the deleted course leaves the list.
							getTeacherCourse();
						} else if (result != null) {
							AbToastUtil
									.showToast(ctx, result.getResultMessage());
						}
					}
				});
	}

	boolean isExit=false;
	@Override
	public void onBackPressed() {
		// An open side menu takes the back press first; otherwise a second press within 2000 ms
		// clears all activities and exits.
		if (menu.isMenuShowing()) {
			menu.showContent();
			return;
		}
		if (!isExit) {
			isExit = true;
			AbToastUtil.showToast(MainTrainerActivity.this, "再按一次退出程序");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			AbActivityManager.getInstance().clearAllActivity();
			super.onBackPressed();
		}
	}

}
