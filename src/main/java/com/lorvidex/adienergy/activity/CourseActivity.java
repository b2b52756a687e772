/*
 * Shows a course timetable for one city and lets the user narrow it by club, store and trainer.
 * fillView labels the user's city and sends two requests: one saves every trainer into TrainerDao,
 * and the other fetches the city's courses, saves them through CourseDao and lists them. Choosing
 * a city in the dialog fetches from the server again. Choosing a club, store or trainer only
 * filters the saved courses locally. Each server fetch first resets the three filter labels and
 * codes through initTitle, and a pull-down refresh repeats both requests.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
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
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity {
	
	/**
	 * The activity itself, used as the Context for the DAOs, dialogs, adapters and toasts.
	 */
	Context ctx 				= this;
	@AbIocView(id = R.id.listview)
	ListView listView;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
    @AbIocView(id = R.id.tv_right)
    TextView tv_right;   
	@AbIocView(id = R.id.tv_club)
    TextView tv_club;
	@AbIocView(id = R.id.tv_store)
	TextView tv_store;
	@AbIocView(id = R.id.tv_trainer)
	TextView tv_trainer;
	@AbIocView(id = R.id.ll_club)
	LinearLayout ll_club;
	@AbIocView(id = R.id.ll_store)
	LinearLayout ll_store;
	@AbIocView(id = R.id.ll_trainer)
    LinearLayout ll_trainer;
	@AbIocView(id = R.id.rl_advertise)
	RelativeLayout rl_advertise;
	
	@AbIocView(id = R.id.mPullRefreshView)
    private AbPullToRefreshView mAbPullToRefreshView;  //下拉
	
	/**
	 * Holds only the last list parsed in getMyCourse; getChosseCourse fills a local list of the
	 * same name instead.
	 */
	private List<Course> list;
	private CourseDao dao;
	private CourseAdapter adapter;
	/**
	 * cityCode is sent to the server, while the next three codes are matched locally by
	 * CourseDao.getChosseCourse and are set back to "0" by initTitle.
	 */
	private String cityCode = "0";
	private String clubCode = "0";
	private String storeCode = "0";
	/**
	 * Holds the chosen trainer's USER_ID, not a trainer name.
	 */
	private String TrainerCode = "0";
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_course_new);
    }

	@Override
	public void initView() {
		initPullToRefreshView();
		// Replaces the "0" default, so the first getMyCourse call asks for the user's own city.
		cityCode = user.getUserCity();
		tv_title.setText("课程表");
		dao = CourseDao.getInstance(ctx);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_club.setOnClickListener(this);
		// onClick handles tv_store in the same case as ll_club, so either one opens the club
		// dialog.
		tv_store.setOnClickListener(this);
		ll_trainer.setOnClickListener(this);
		rl_advertise.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right:
			ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(ctx);
			mChangeAddressDialog.show();
			mChangeAddressDialog.setTitleName("选择城市");
			// A city choice updates the label and code, then refetches; the fetch also clears any
			// club, store or trainer filter through initTitle.
			mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				@Override
				public void onClick(City city) {
					tv_right.setText(city.getCITY_NAME());
					cityCode = city.getCITY_CODE();
					getMyCourse();
				}
			});
			break;
		case R.id.ll_club:
		case R.id.tv_store:
			ChooseClubDialog2 mChooseClubDialog2 = new ChooseClubDialog2(ctx); 
			mChooseClubDialog2.show();
			// Club and store come from one Store, so both codes change together, and the saved
			// courses are refiltered with no request.
			mChooseClubDialog2.setChooseClubListener(new ChooseClubDialog2.OnChooseClubCListener(){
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
			ChooseTrainerDialog mChooseTrainerDialog = new ChooseTrainerDialog(ctx,"选择教练");
			mChooseTrainerDialog.show();
			// Only the trainer code changes, so a club and store picked earlier still apply in the
			// local query.
			mChooseTrainerDialog.setChooseTrainerListener(new ChooseTrainerDialog.OnChooseTrainerCListener(){
				@Override
				public void onClick(Trainer trainer) {
					tv_trainer.setText(trainer.getUSER_NAME());
					TrainerCode = trainer.getUSER_ID();
					getChosseCourse();
				}
			});
			break;
		case R.id.rl_advertise:
			// The advertising banner opens AdiGrilWeChatActivity.
			startActivity(new Intent(CourseActivity.this, AdiGrilWeChatActivity.class));
			break;
		}
	}
	@Override
	public void fillView() {
		// Looks the user's city up in the local CityDao; if it isn't found, tv_right keeps the
		// text it already had.
		City city = CityDao.getInstance(ctx).getCityByCode(user.getUserCity());
		if(city!=null){
			tv_right.setText(city.getCITY_NAME());
		}
		getTrainer();
		getMyCourse();
	}
	
	/**
	 * Filters the courses that getMyCourse last stored in CourseDao, not the server, by the three
	 * current codes. The list is rebuilt with a new adapter, and a null result clears the current
	 * one, if any.
	 */
	public void getChosseCourse(){
		List<Course> list = dao.getChosseCourse(clubCode,storeCode,TrainerCode);

		// Logs the three codes in use, e.g. "C1--S2 --0" when no trainer is chosen.
		AbLogUtil.d("clay", clubCode + "--" + storeCode + " --" + TrainerCode);
		if(list != null){
			adapter = new CourseAdapter(ctx,list);
			listView.setAdapter(adapter);
		}else if(adapter != null){
			adapter.clearAll();
		}
		
	}
	private void getMyCourse(){
		// Reset before the request, so the fresh unfiltered list is never shown under the labels
		// of an older filter.
		initTitle();
		JsonParams params = new JsonParams();
		params.put("KeyInfo", "");
		params.put("StartClassDate", "");
		params.put("EndClassDate", "");
		params.put("CityCode", cityCode);
		HttpUtil.postHttp(ctx, Constant.WEB_URL_GETCOURSE, params, new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
				showProgressDialog(); 
			}
			@Override
			public void onFinish() {
				removeDialog();
				// Also called here so the refresh header stops after a failure or another code.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(ctx, content);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// Only result code 200 replaces the list. Any other code shows the server's
				// message as a toast, e.g. code 500 leaves the old list on screen. A null parse
				// result does neither.
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				if (result != null && result.getResultCode() == 200) {
					// ResultMessage carries the JSON array text of the courses, which is parsed a
					// second time here.
					list = (List<Course>) AbJsonUtil.fromJson(result.getResultMessage(), new TypeToken<ArrayList<Course>>() {});
					// Saved so that later club, store or trainer choices can be filtered without
					// asking the server.
					CourseDao.getInstance(ctx).insertCourses(list);
					adapter = new CourseAdapter(ctx,list);
					listView.setAdapter(adapter);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}else if (result != null){
					AbToastUtil.showToast(ctx, result.getResultMessage());
				}
			}
		});
	}
	
	/**
	 * Called from initView; a pull on the header reloads trainers and courses.
	 */
	public void initPullToRefreshView(){
		//设置下拉刷新监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				getTrainer();
				getMyCourse();
			}
		});
		
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular)); 

		//关闭上拉加载
		mAbPullToRefreshView.setLoadMoreEnable(false); 
	}
	
	
	/**
	 * Puts the filter labels and their three codes back to the defaults; cityCode is left as it
	 * is.
	 */
	public void initTitle(){
		tv_club.setText("俱乐部");
		tv_store.setText("门店");
		tv_trainer.setText("教练");
		clubCode = "0";
		storeCode = "0";
		TrainerCode = "0";
	}
	
	/**
	 * Fetches all trainers with empty params and saves them to TrainerDao. It shows no progress
	 * dialog, and nothing on screen changes when it succeeds.
	 */
	private void getTrainer(){
		JsonParams params = new JsonParams();
		HttpUtil.postHttp(this, Constant.WEB_URL_GETALLTRAINER, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(CourseActivity.this, content);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result;
				// A null parse result or a parse error is caught and dropped silently, so the
				// trainer table is not updated.
				try {
					result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
					// Any code other than 200 is ignored without a message.
					if (result.getResultCode() == 200) { 
						List<Trainer> list = (List<Trainer>) AbJsonUtil.fromJson(result.getResultMessage(), new TypeToken<ArrayList<Trainer>>(){});
						if(list != null){
							TrainerDao.getInstance(CourseActivity.this).insertTrainers(list);
						}
					} 
				} catch (Exception e) {
				} 
			}
		});
	}
 
}
