/*
 * Shows a course timetable for one city, fetched from the server, and lets the user narrow it by
 * club/store and by trainer using a local copy of the courses. The base class callbacks lay out
 * the screen, wire the click listeners, build the sliding side menu and pull-to-refresh, and then
 * start the first load. fillView and every pull refresh fetch the trainer list and the city's
 * course list. The filter codes are shared fields: a city change refetches and resets them, while
 * a club/store or trainer pick only queries the cached courses. A back press closes an open side
 * menu, otherwise it needs a second press within two seconds to exit.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.global.AbActivityManager;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.slidingmenu.SlidingMenu;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.CourseAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.dao.CourseDao;
import com.lorvidex.adienergy.db.dao.TrainerDao;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.Course;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.Store;
import com.lorvidex.adienergy.db.model.Trainer;
import com.lorvidex.adienergy.dialog.ChangeAddressDialog;
import com.lorvidex.adienergy.dialog.ChooseClubDialog2;
import com.lorvidex.adienergy.dialog.ChooseTrainerDialog;
import com.lorvidex.adienergy.fragment.LeftMenuFragment;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 *
 */
public class MainSudentActivity extends BaseActivity {
	@AbIocView(id = R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.listview)
	ListView listView;
	@AbIocView(id = R.id.rl_advertise)
	RelativeLayout rl_advertise;
	@AbIocView(id = R.id.ll_club)
	LinearLayout ll_club;
	@AbIocView(id = R.id.ll_store)
	LinearLayout ll_store;
	@AbIocView(id = R.id.ll_trainer)
	LinearLayout ll_trainer;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.tv_club)
	TextView tv_club;
	@AbIocView(id = R.id.tv_store)
	TextView tv_store;
	@AbIocView(id = R.id.tv_trainer)
	TextView tv_trainer;

	@AbIocView(id = R.id.rl_main)
	private RelativeLayout rl_main;

	private CourseAdapter adapter;
	private List<Course> list;
	private CourseDao dao;

	/**
	 * Filter state shared by the dialog callbacks, initTitle and getChosseCourse; cityCode is
	 * replaced from the user in initView and by the city dialog, and the other three return to "0"
	 * whenever getMyCourse runs.
	 */
	private String cityCode = "0", clubCode = "0", storeCode = "0",
			TrainerCode = "0";
	private SlidingMenu menu;
	Context ctx = MainSudentActivity.this;
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_student_course_main);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(MainSudentActivity.this);
		tv_right.setOnClickListener(MainSudentActivity.this);
		ll_club.setOnClickListener(MainSudentActivity.this);
		tv_store.setOnClickListener(MainSudentActivity.this);
		ll_trainer.setOnClickListener(MainSudentActivity.this);
		rl_advertise.setOnClickListener(MainSudentActivity.this);
		rl_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//禁止主界面点击触发事件
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The store list is requested on every resume for as long as the "updateStoreFinished"
		// preference is false.
		if (!AbSharedUtil.getBoolean(ctx, "updateStoreFinished", false)) {
			HttpUtil.getStore(ctx);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_advertise:
			startActivity(new Intent(ctx, AdiGrilWeChatActivity.class));
			break;
		case R.id.ll_club:
		// Both views open the same dialog; one chosen store sets the club and store codes together
		// and keeps the trainer code, so the local filter combines all three.
		case R.id.tv_store:
			ChooseClubDialog2 mChooseClubDialog = new ChooseClubDialog2(ctx);
			mChooseClubDialog.show();
			mChooseClubDialog
					.setChooseClubListener(new ChooseClubDialog2.OnChooseClubCListener() {

						@Override
						public void onClick(Store store) {
							tv_club.setText(store.getCLUB_NAME());
							tv_store.setText(store.getSTORE_NAME());

							clubCode = store.getCLUB_CODE();
							storeCode = store.getSTORE_CODE();
							getChosseCourse();
						}
					});
			break;
		case R.id.ll_trainer:
			ChooseTrainerDialog mChooseTrainerDialog = new ChooseTrainerDialog(
					ctx, "选择教练");
			mChooseTrainerDialog.show();
			mChooseTrainerDialog
					.setChooseTrainerListener(new ChooseTrainerDialog.OnChooseTrainerCListener() {

						@Override
						public void onClick(Trainer trainer) {
							tv_trainer.setText(trainer.getUSER_NAME());
							// Only the trainer code changes here, so a club/store choice made
							// earlier still applies to the filtered list.
							TrainerCode = trainer.getUSER_ID();
							getChosseCourse();
						}
					});
			break;
		case R.id.tv_back:
			// The title bar's back view toggles the side menu instead of leaving the screen.
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else {
				menu.showMenu();
			}
			break;
		case R.id.tv_right:

			ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
					ctx);
			mChangeAddressDialog.show();
			mChangeAddressDialog.setTitleName("选择城市");
			mChangeAddressDialog
					.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

						@Override
						public void onClick(City city) {
							tv_right.setText(city.getCITY_NAME());
							// getMyCourse calls initTitle first, so a new city clears any club,
							// store or trainer filter before the new list arrives.
							cityCode = city.getCITY_CODE();
							getMyCourse();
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

		initPullToRefreshView();
		// Seeds the city filter from the logged-in user, which fillView also uses to label the
		// city view.
		cityCode = user.getUserCity();
		tv_title.setText("课程表");
		dao = CourseDao.getInstance(ctx);

	}

	@Override
	public void fillView() {
		City city = CityDao.getInstance(ctx).getCityByCode(user.getUserCity());
		if (city != null) {
			tv_right.setText(city.getCITY_NAME());
		}
		// Trainers and courses are requested in parallel; neither call waits for the other.
		getTrainer();
		getMyCourse();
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
		// 页面滑出的程度
		menu.setBehindOffset(width / 5);
		// 渐变程度 0.0f ~ 1.0f
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 1);
		menu.setMenu(R.layout.sliding_left_menu);
		// The layout set just above must contain menu_frame, because LeftMenuFragment is placed
		// into that container.
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment()).commit();
	}

	/**
	 * 按俱乐部、门店、教练筛选本地课程
	 */
	public void getChosseCourse() {
		// Queries the local course table, so results reflect the last successful getMyCourse
		// insert; a non-null result replaces the adapter, a null result clears the existing one.
		List<Course> chosseCourse = dao.getChosseCourse(clubCode, storeCode, TrainerCode);
		AbLogUtil.d("clay", clubCode + "--" + storeCode + " --" + TrainerCode);
		if (chosseCourse != null) {
			adapter = new CourseAdapter(ctx, chosseCourse);
			listView.setAdapter(adapter);
		} else {
			adapter.clearAll();
		}
	}

	private void getMyCourse() {
		// Resets the filter labels and codes so the list shown after the fetch is unfiltered.
		initTitle();
		JsonParams params = new JsonParams();
		// Keyword and date range are left empty; only the city code narrows the request.
		params.put("KeyInfo", "");
		params.put("StartClassDate", "");
		params.put("EndClassDate", "");
		params.put("CityCode", cityCode);
		HttpUtil.postHttp(ctx, Constant.WEB_URL_GETCOURSE, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeDialog();
						// Also called here so the refresh header stops after a failure or another
						// code.
						mAbPullToRefreshView.onHeaderRefreshFinish();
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
							// The result message is itself a JSON array of courses; the TypeToken
							// keeps the generic element type for parsing.
							list = (List<Course>) AbJsonUtil.fromJson(
									result.getResultMessage(),
									new TypeToken<ArrayList<Course>>() {
									});
							// Storing the courses is what makes the later club/store and trainer
							// filters possible.
							CourseDao.getInstance(ctx).insertCourses(list);
							adapter = new CourseAdapter(ctx, list);
							listView.setAdapter(adapter);
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else if (result != null) {
							// A non-200 code shows the server's message; a response that does not
							// parse into a result shows nothing.
							AbToastUtil
									.showToast(ctx, result.getResultMessage());
						}
					}
				});
	}

	public void initPullToRefreshView() {
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A pull refresh repeats the same two loads as fillView.
						getTrainer();
						getMyCourse();
					}
				});

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// Only the header refresh is used; the list has no paging.
		mAbPullToRefreshView.setLoadMoreEnable(false);
	}

	public void initTitle() {
		tv_club.setText("俱乐部");
		tv_store.setText("门店");
		tv_trainer.setText("教练");

		clubCode = "0";
		storeCode = "0";
		TrainerCode = "0";
	}
	
	
	/**
	 * 获取教练信息
	 */
	private void getTrainer(){
		// No parameters are added, so the request covers all trainers.
		JsonParams params = new JsonParams();
		HttpUtil.postHttp(this, Constant.WEB_URL_GETALLTRAINER, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(MainSudentActivity.this, content);
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Any exception, including a null parse result, is swallowed and leaves the local
				// trainer table as it was.
				try {
					AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
					if (result.getResultCode() == 200) {
						List<Trainer> trainers = (List<Trainer>) AbJsonUtil
								.fromJson(
										result.getResultMessage(),
										new TypeToken<ArrayList<Trainer>>() {
										});
						if (trainers != null) {
							// Trainers are only stored locally here; the screen itself shows
							// nothing from this response.
							TrainerDao.getInstance(MainSudentActivity.this)
									.insertTrainers(trainers);
						}
					}
				} catch (Exception e) {
				}

			}});
	}
	
	/**
	 * Set by the first back press and cleared by a posted task, so exit needs two presses close
	 * together.
	 */
	boolean isExit=false;
	@Override
	public void onBackPressed() {
		// An open side menu takes the back press and closes, without arming the exit flag.
		if (menu.isMenuShowing()) {
			menu.showContent();
			return;
		}
		if (!isExit) {
			isExit = true;
			AbToastUtil.showToast(MainSudentActivity.this, "再按一次退出程序");
			// After 2000 ms the flag drops: presses at 0 s and 1.5 s exit, presses at 0 s and 2.5
			// s only show the toast again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Clears every activity tracked by the manager before finishing this one, so the whole
			// app closes.
			AbActivityManager.getInstance().clearAllActivity();
			super.onBackPressed();
		}
	}
}
