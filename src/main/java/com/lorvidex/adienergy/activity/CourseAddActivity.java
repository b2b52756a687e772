/*
 * Screen for creating a course, and for editing or deleting one passed in through the intent. A
 * "course" extra switches it into edit mode: fillCourse sets tag to 1, fills the form and hides
 * both actions once the start time is past. Store data comes from the local StoreDao. fillView
 * loads stores grouped by city, and initClubData keeps clubList in step with the chosen city name.
 * Field clicks open pickers that write back into the text views. Submit validates, then posts to
 * the create or update endpoint; delete posts the class id to the delete endpoint.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.StoreDao;
import com.lorvidex.adienergy.db.model.Course;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.Store;
import com.lorvidex.adienergy.dialog.ChangeDateDialog;
import com.lorvidex.adienergy.dialog.ChooseCityDialog;
import com.lorvidex.adienergy.dialog.ChooseClubDialog;
import com.lorvidex.adienergy.dialog.ChooseTimeDialog;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 课程管理
 * 
 */
public class CourseAddActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;

	@AbIocView(id = R.id.courseadd_btn)
	TextView courseadd_btn;

	@AbIocView(id = R.id.courseadd_cancel)
	TextView courseadd_cancel;

	@AbIocView(id = R.id.lv_list)
	ListView listView;

	@AbIocView(id = R.id.course_edit)
	EditText course_edit;
	@AbIocView(id = R.id.city_edit)
	TextView city_edit;

	@AbIocView(id = R.id.province_edit)
	TextView province_edit;
	
	@AbIocView(id = R.id.club_edit)
	TextView club_edit;

	@AbIocView(id = R.id.shop_edit)
	TextView shop_edit;

	@AbIocView(id = R.id.address_edit)
	TextView address_edit;

	@AbIocView(id = R.id.date_edit)
	TextView date_edit;

	@AbIocView(id = R.id.starttime_edit)
	TextView starttime_edit;
	@AbIocView(id = R.id.endtime_edit)
	TextView endtime_edit;

	/**
	 * City choices for ChooseCityDialog, loaded once in fillView from the stores grouped by city.
	 */
	private List<Store> storeList;
	private Context context = this;
	private StoreDao storeDao;
	/**
	 * Starts as the user's city and is replaced by the city dialog or by the edited course. In add
	 * mode initClubData uses it to pick a default store.
	 */
	private String cityCode;
	/**
	 * Mode flag: 0 means add, 1 means edit. Only fillCourse sets it to 1, and addcourse,
	 * deletCourse and initClubData all branch on it.
	 */
	private int tag;
	/**
	 * Used as the key for loading clubList and passed to ChooseClubDialog, so it must be set
	 * before the club picker can list anything.
	 */
	private String cityName;
	/**
	 * Sent to the server as StoreCode. It is set by the default store, the club picker or the
	 * edited course.
	 */
	private String storeCode;
	private Course course;
	
	/**
	 * Stores in the current city, reloaded by initClubData. An empty or null list blocks the club
	 * picker.
	 */
	private ArrayList<Store> clubList;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.fragment_coursechange_list);
	}

	@Override
	public void initView() {

		tv_title.setText("课程新增");
		storeDao = StoreDao.getInstance(context);
		cityCode = user.getUserCity();
		// The delete action is hidden in add mode; only fillCourse makes it visible again.
		courseadd_cancel.setVisibility(View.INVISIBLE);
		// 判断是否传递Bundle对象
		if (null != getIntent().getExtras()) {
			course = (Course) getIntent().getExtras().getSerializable("course");
			fillCourse();
		}
	}

	/**
	 * 设置监听
	 * 
	 */
	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		courseadd_btn.setOnClickListener(this);
		courseadd_cancel.setOnClickListener(this);
		starttime_edit.setOnClickListener(this);
		endtime_edit.setOnClickListener(this);
		date_edit.setOnClickListener(this);
		city_edit.setOnClickListener(this);
		club_edit.setOnClickListener(this);
		shop_edit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		// Taken fresh on each click so the date and time pickers default to the current moment.
		Calendar c = Calendar.getInstance();

		switch (v.getId()) {
		case R.id.city_edit:
			ChooseCityDialog mChangeAddressDialog = new ChooseCityDialog(context,storeList);
			mChangeAddressDialog.setCurrent(city_edit.getText().toString());
			mChangeAddressDialog.show();
			mChangeAddressDialog
			.setChooseItemListener(new ChooseCityDialog.OnChooseItemCListener() {
				public void onClick(Store city) {
					city_edit.setText(city.getCITY_NAME());
					cityCode = city.getCITY_CODE();
					cityName = city.getCITY_NAME();
					// Picking a city reloads clubList and, in add mode, resets club, shop and
					// address to that city's first store.
					initClubData();
				}
			});
			break;
		case R.id.club_edit:
		// The club and shop fields share one picker, which fills club, shop, address, city and
		// storeCode together.
		case R.id.shop_edit:
			if(clubList!=null && clubList.size()!=0){
				ChooseClubDialog mChooseClubDialog = new ChooseClubDialog(context, clubList,cityName);
				mChooseClubDialog.show();
				mChooseClubDialog.setChooseClubListener(new ChooseClubDialog.OnChooseClubCListener() {
					
					@Override
					public void onClick(Store club) {
						club_edit.setText(club.getCLUB_NAME());
						shop_edit.setText(club.getSTORE_NAME());
						address_edit.setText(club.getADDRESS());
						city_edit.setText(club.getCITY_NAME());
						storeCode = club.getSTORE_CODE();
					}
				});
			}else{
				AbToastUtil.showToast(context, "请先选择城市！");
			}
			break;
		case R.id.date_edit:
			ChangeDateDialog date = new ChangeDateDialog(context);
			// Calendar months are zero-based, so January (0) is passed to the dialog as 1.
			date.setDate(c.get(c.YEAR), c.get(c.MONTH) + 1, c.get(c.DAY_OF_MONTH));
			date.show();
			date.setBirthdayListener(new ChangeDateDialog.OnBirthListener() {
				public void onClick(String year, String month, String day) {
					String str = year + "-" + month + "-" + day;
					str = AbStrUtil.dateTimeFormat(str);
					date_edit.setText(str.trim());
				}
			});
			break;
		case R.id.starttime_edit:
			ChooseTimeDialog startTimeDialog = new ChooseTimeDialog(context);
			// A non-empty field is expected to hold "HH:mm" as the picker writes it. For example,
			// "09:30" reopens the picker at 9 and 30. An empty field falls back to the current
			// hour and minute.
			if(!isEmpty(starttime_edit)){
				String[] start = starttime_edit.getText().toString().split(":");
				startTimeDialog.setDate(Integer.parseInt(start[0]),Integer.parseInt(start[1]));
			}else{
				startTimeDialog.setDate(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE));
			}
			
			startTimeDialog.show();
			startTimeDialog.setTitle("选择开始时间");
			startTimeDialog.setTimePickerListener(new ChooseTimeDialog.OnTimePickerListener() {
				public void onClick(String hour, String mintue) {
					String str = hour + ":" + mintue;
					str = AbStrUtil.dateTimeFormat(str);
					starttime_edit.setText(str.trim());
				}
			});
			break;
		case R.id.endtime_edit:
			ChooseTimeDialog endTimeDialog = new ChooseTimeDialog(context);
			// Same reopening rule as the start time, applied to the end-time field.
			if(!isEmpty(endtime_edit)){
				String[] start = endtime_edit.getText().toString().split(":");
				endTimeDialog.setDate(Integer.parseInt(start[0]),Integer.parseInt(start[1]));
			}else{
				endTimeDialog.setDate(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE));
			}
			
			endTimeDialog.show();
			endTimeDialog.setTitle("选择结束时间");
			endTimeDialog.setTimePickerListener(new ChooseTimeDialog.OnTimePickerListener() {
				public void onClick(String hour, String mintue) {
					String str = hour + ":" + mintue;
					str = AbStrUtil.dateTimeFormat(str);
					endtime_edit.setText(str.trim());
				}
			});
			break;
		case R.id.courseadd_btn:
				// Nothing is sent unless checkInput passes. checkInput shows its own toast on
				// failure.
				if(checkInput()){
					addcourse();
				}
			break;
		case R.id.courseadd_cancel:
			AbDialogUtil.showAlertDialog(context, "删除课程",
					"确定删除该课程？",
					new AbAlertDialogFragment.AbDialogOnClickListener() {
						public void onPositiveClick() {
							deletCourse();
						}
						public void onNegativeClick() {

						}
					});
			break;
		case R.id.tv_back:
			onBackPressed();
			break;
		default:
			break;
		
		}

	}
	/**
	 * 添加或修改课程
	 */
	private void addcourse() {
		JsonParams params = new JsonParams();
		params.put("ClassName", course_edit.getText().toString());
		params.put("ClassDate", date_edit.getText().toString());
		params.put("ClassStartTime", starttime_edit.getText().toString());
		params.put("ClassEndTime", endtime_edit.getText().toString());
		params.put("StoreCode", storeCode);
		params.put("PlanPeople", "20");
		String url = Constant.WEB_URL_CREATECOURSE;
		if(tag==1){
			url = Constant.WEB_URL_UPDATECOURSE;
			params.put("ClassId",course.getCLASS_ID());
		}
		HttpUtil.postHttp(context,url,params,new AbStringHttpResponseListener() {
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.d("clay", content);
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							if(tag == 1){
								AbToastUtil.showToast(context, "课程修改成功！");
								finish();
							}else{
								if(AbStrUtil.isEmpty(result.getResultMessage())){
									AbToastUtil.showToast(context, "课程增加成功！请继续增加！");
									finish();
								}else{
									AbToastUtil.showToast(context, result.getResultMessage());
								}
							}
						} else if (result != null) {
							AbToastUtil.showToast(context,result.getResultMessage());
						}
					}

					// 开始执行前
					@Override
					public void onStart() {
						showProgressDialog("正在处理中，请稍后...");
					}

					// 完成后调用，失败，成功，
					@Override
					public void onFinish() {
						removeDialog();
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(context, content);
					}
				});
	}
	/**
	 * 删除课程
	 */
	private void deletCourse() {
		JsonParams params = new JsonParams();
		String url = Constant.WEB_URL_DELETECOURSE;
		if(tag==1){
			params.put("ClassId",course.getCLASS_ID());
		}
		HttpUtil.postHttp(context,url,params,new AbStringHttpResponseListener() {
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.d("clay", content);
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							if(tag==1){
								AbToastUtil.showToast(context, "删除成功！");
								finish();
							}
						} else if (result != null) {
							AbToastUtil.showToast(context,result.getResultMessage());
						}
					}

					// 开始执行前
					@Override
					public void onStart() {
						showProgressDialog("正在删除课程，请稍后...");
					}

					// 完成后调用，失败，成功，
					@Override
					public void onFinish() {
						removeDialog();
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(context, content);
					}
				});
	}

	@Override
	public void fillView() {
		// Store data is read from the local database, not the network. After that, initClubData
		// sets defaults and loads the club list.
		storeList = storeDao.getClubByGroupCity();
		initClubData();
	}

	/**
	 * Switches the screen to edit mode and copies every field of the course into the form. It also
	 * seeds cityCode, cityName and storeCode so that a submit without changes sends the same
	 * store.
	 */
	public void fillCourse() {
		tag = 1;
		courseadd_cancel.setVisibility(View.VISIBLE);
		tv_title.setText("课程修改");
		cityCode = course.getCITY_CODE();
		cityName = course.getCITY_NAME();
		storeCode = course.getSTORE_CODE();
		course_edit.setText(course.getCLASS_NAME());
		city_edit.setText(course.getCITY_NAME());
		club_edit.setText(course.getCLUB_NAME());
		shop_edit.setText(course.getSTORE_NAME());
		address_edit.setText(course.getADDRESS());
		date_edit.setText(course.getCLASS_DATE());
		starttime_edit.setText(course.getCLASS_START_TIME());
		endtime_edit.setText(course.getCLASS_END_TIME());
		// Parses the class date and start time as "yyyy-MM-dd HH:mm" and measures the hour offset
		// from now. A positive offset hides both submit and delete, leaving the form read-only in
		// effect.
		int timeoff = AbDateUtil.getOffectHour(new Date().getTime(), AbDateUtil.getDateByFormat(course.getCLASS_DATE()+" "+course.getCLASS_START_TIME(), "yyyy-MM-dd HH:mm").getTime());
		if(timeoff>0){
			courseadd_cancel.setVisibility(View.GONE);
			courseadd_btn.setVisibility(View.GONE);
		}
	}

	// 设置初始俱乐部数据
	public void initClubData() {
		if (tag == 0) {
			List<Store> list = storeDao.getStoreByCity(cityCode);
			if (list != null && list.size() > 0) {
				if (tag == 0) {
					Store temp = list.get(0);
					cityName = temp.getCITY_NAME();
					storeCode = temp.getSTORE_CODE();
					city_edit.setText(cityName);
					club_edit.setText(temp.getCLUB_NAME());
					shop_edit.setText(temp.getSTORE_NAME());
					address_edit.setText(temp.getADDRESS());
				}
			}
		}
		StoreDao	db = StoreDao.getInstance(this);
		clubList = (ArrayList<Store>) db.getAllStoreByCityName(cityName);
	}
	
	
	/**
	 * Requires a course name first, then city, club, date, start and end time. Shop and address
	 * are not checked, and nothing checks that the end time comes after the start time.
	 */
	public boolean checkInput() {
		// Only the first failing check shows a toast.
		boolean valid = true;
		
		if (isEmpty(course_edit)) {
			AbToastUtil.showToast(context, "请填写课程名称");
			valid = false;
		}else if(isEmpty(city_edit) || isEmpty(club_edit) 
				|| isEmpty(date_edit) || isEmpty(starttime_edit) || isEmpty(endtime_edit)){
			AbToastUtil.showToast(context, "请填写信息完整");
			valid = false;
		}
		return valid;
	}
}
