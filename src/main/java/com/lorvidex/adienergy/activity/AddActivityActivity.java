/*
 * Screen for publishing a new running activity or for editing and deleting an existing one. Which
 * mode applies depends on whether setContentview finds an ActivityBean under the "activity" intent
 * extra. initView and fillView use that bean to set the title, the delete button and the prefilled
 * fields. Without a bean, the organiser and city come from the current user. City, date and times
 * are picked through dialogs whose callbacks write the chosen values back into the text views. On
 * submit, checkInput gates CreateOrUpdateRunning, which posts the form to the create or update
 * URL, and a result code of 200 sets result 1 and closes the screen.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.model.ActivityBean;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.dialog.ChangeAddressDialog;
import com.lorvidex.adienergy.dialog.ChangeDateDialog;
import com.lorvidex.adienergy.dialog.ChooseTimeDialog;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.util.Calendar;

public class AddActivityActivity extends BaseActivity {

	private Context context;

	@AbIocView(id = R.id.et_ac_name)
	EditText et_ac_name;

	@AbIocView(id = R.id.et_ac_originer)
	TextView et_ac_originer;

	@AbIocView(id = R.id.et_address)
	EditText et_address;

	@AbIocView(id = R.id.et_descripe)
	EditText et_descripe;
	
	@AbIocView(id = R.id.et_plan_people)
	EditText et_plan_people;

	@AbIocView(id = R.id.tv_title)
	TextView tv_title;

	@AbIocView(id = R.id.tv_right)
	TextView tv_right;

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;

	@AbIocView(id = R.id.tv_city)
	TextView tv_city;

	@AbIocView(id = R.id.tv_date)
	TextView tv_date;

	@AbIocView(id = R.id.tv_end_time)
	TextView tv_end_time;

	@AbIocView(id = R.id.tv_start_time)
	TextView tv_start_time;

	@AbIocView(id = R.id.tv_submit)
	TextView tv_submit;

	@AbIocView(id = R.id.tv_cancel)
	TextView tv_cancel;
	
	@AbIocView(id = R.id.et_point)
	EditText et_point;
	
	@AbIocView(id = R.id.ll_point)
	LinearLayout ll_point;

	/**
	 * Activity being edited, or null when adding. CreateOrUpdateRunning (in edit mode) and
	 * deleteRunning both read its RUNNING_ID, so those paths need it non-null.
	 */
	private ActivityBean bean;

	private int tag;// 0(添加)1(编辑)

	/**
	 * Code sent as CityCode, since tv_city only shows the name. It is set by the city dialog, by
	 * the bean, or by the lookup of the user's city. It stays null if none of these ran.
	 */
	private String cityCode;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_add_activity);
		context = this;
		// Extras are absent when the screen is opened to add an activity, so bean stays null.
		if (getIntent().getExtras() != null) {
			bean = (ActivityBean) getIntent().getExtras().getSerializable(
					"activity");
		}
	}

	@Override
	public void initView() {
		if (bean != null) {
			// tag 1 makes CreateOrUpdateRunning switch to the update URL and send RunningId.
			tag = 1;
			tv_title.setText("修改活动");
			tv_cancel.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText("发布活动");
			tv_cancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Current date and time, used as the starting value for the date and time pickers.
		final Calendar c = Calendar.getInstance();

		switch (v.getId()) {
		case R.id.tv_city:
			final ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
					context);
			mChangeAddressDialog.show();
			mChangeAddressDialog.setTitleName("选择城市");
			mChangeAddressDialog
					.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

						@Override
						public void onClick(City city) {
							tv_city.setText(city.getCITY_NAME());
							// Name and code are updated together so the submitted CityCode matches
							// the shown city.
							cityCode = city.getCITY_CODE();
						}
					});

			break;
		case R.id.tv_date:
			final ChangeDateDialog date = new ChangeDateDialog(context);
			// Calendar.MONTH is zero-based, so March gives 2 and is passed to the dialog as 3.
			date.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH));
			date.show();
			date.setBirthdayListener(new ChangeDateDialog.OnBirthListener() {
				@Override
				public void onClick(String year, String month, String day) {
					tv_date.setText(AbStrUtil.dateTimeFormat(
							year + "-" + month + "-" + day).trim());
				}
			});
			break;
		case R.id.tv_start_time:
			final ChooseTimeDialog startTimeDialog = new ChooseTimeDialog(
					context);

			// Reopens the picker at the time already shown. For example, "08:30" splits into "08"
			// and "30" and is passed as 8 and 30. The text is expected in "hour:minute" form, as
			// written by the picker callback or the bean.
			if (!isEmpty(tv_start_time)) {
				String[] start = tv_start_time.getText().toString().split(":");
				startTimeDialog.setDate(Integer.parseInt(start[0]),
						Integer.parseInt(start[1]));
			} else {
				// Nothing chosen yet, so the picker starts at the current hour and minute.
				startTimeDialog.setDate(c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE));
			}
			startTimeDialog.show();
			startTimeDialog.setTitle("选择开始时间");
			startTimeDialog
					.setTimePickerListener(new ChooseTimeDialog.OnTimePickerListener() {
						@Override
						public void onClick(String hour, String mintue) {
							tv_start_time.setText(AbStrUtil.dateTimeFormat(
									hour + ":" + mintue).trim());
						}

					});
			break;
		case R.id.tv_end_time:
			final ChooseTimeDialog endTimeDialog = new ChooseTimeDialog(
					context);
			// Same as the start time: an existing "hour:minute" value is reopened, otherwise the
			// picker starts at the current time.
			if (!isEmpty(tv_end_time)) {
				String[] start = tv_end_time.getText().toString().split(":");
				endTimeDialog.setDate(Integer.parseInt(start[0]),
						Integer.parseInt(start[1]));
			} else {
				endTimeDialog.setDate(c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE));
			}
			endTimeDialog.show();
			endTimeDialog.setTitle("选择结束时间");
			endTimeDialog
					.setTimePickerListener(new ChooseTimeDialog.OnTimePickerListener() {
						@Override
						public void onClick(String hour, String mintue) {
							tv_end_time.setText(AbStrUtil.dateTimeFormat(
									hour + ":" + mintue).trim());
						}

					});
			break;

		case R.id.tv_submit:

			// checkInput shows a toast for the first missing field and returns false, so nothing
			// is posted.
			if (checkInput()) {
				CreateOrUpdateRunning();
			}

			break;
		case R.id.tv_cancel:
			// Asks for confirmation first. Only the positive button calls deleteRunning; the
			// negative button just closes the dialog.
			AbDialogUtil.showAlertDialog(context, "删除活动",
					"确认删除该活动？", new AbAlertDialogFragment.AbDialogOnClickListener() {
						@Override
						public void onPositiveClick() {
							deleteRunning();
						}

						@Override
						public void onNegativeClick() {
						}
					});
			break;
		case R.id.tv_back:
			finish();
			break;

		}
	}

	@Override
	public void fillView() {
		if (bean != null) {
			tv_city.setText(bean.getCITY_NAME());
			tv_date.setText(bean.getRUNNING_DATE());
			tv_start_time.setText(bean.getRUNNING_START_TIME());
			tv_end_time.setText(bean.getRUNNING_END_TIME());
			et_ac_originer.setText(bean.getUSER_NAME());
			et_ac_name.setText(bean.getRUNNING_NAME());
			et_address.setText(bean.getADDRESS());
			// Appending "" turns the planned headcount into text for the field.
			et_plan_people.setText(bean.getPLAN_PEOPLE() + "");
			et_point.setText(bean.getPOINTS());
			et_descripe.setText(bean.getREMARK());
			cityCode = bean.getCITY_CODE();
		} else {
			// New activity: the organiser is the current user, and the city defaults to the user's
			// city when CityDao finds it.
			et_ac_originer.setText(user.getUserNameCN()); 
			City cityByCode = CityDao.getInstance(context).getCityByCode(user.getUserCity());
			// If no city matches, tv_city stays empty and checkInput blocks submit until a city is
			// picked.
			if(cityByCode!=null){
				tv_city.setText(cityByCode.getCITY_NAME());
				cityCode = cityByCode.getCITY_CODE();
			}
		}
		
		// User type "4" cannot edit points. Every other type can, and the points row is shown in
		// both cases.
		if(user.getUserType().equals("4")){
			et_point.setEnabled(false);
		}else{
			et_point.setEnabled(true);
		}
		ll_point.setVisibility(View.VISIBLE);
	}

	public void CreateOrUpdateRunning() {
		final JsonParams json = new JsonParams();
		String url = Constant.WEB_URL_CREATERUNNING;
		if (tag == 1) {
			url = Constant.WEB_URL_UPDATERUNNING;
			json.put("RunningId", bean.getRUNNING_ID());
		}
		json.put("RunningName", et_ac_name.getText().toString());
		json.put("RunningDate", tv_date.getText().toString());
		json.put("RunningStartTime", tv_start_time.getText().toString());
		json.put("RunningEndTime", tv_end_time.getText().toString());
		json.put("Remark", et_descripe.getText().toString());
		json.put("PlanPeople", et_plan_people.getText().toString());
		// An empty points field is sent as "1". checkInput only demands points for user type "5".
		if (!AbStrUtil.isEmpty(et_point.getText().toString())){
			json.put("Points", et_point.getText().toString());
		}else{
			json.put("Points", "1");
		}
		
		json.put("Address", et_address.getText().toString());
		json.put("CityCode", cityCode);

		HttpUtil.postHttp(context, url, json, new AbStringHttpResponseListener() {
					@Override
					// 开始执行前
					public void onStart() {
						showProgressDialog();
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,AbResult.class);
						// A null parse result or any code other than 200 counts as failure.
						if (result != null && result.getResultCode() == 200) {
							if (tag == 1) {
								AbToastUtil.showToast(context, result.getResultMessage()
												+ "修改活动成功!");
							} else {
								AbToastUtil.showToast(context, result.getResultMessage()
												+ "增加活动成功!");
							}
							// Result code 1 tells the calling screen that the activity changed.
							setResult(1);
							finish();
						} else {
							// With no parsed result, the toast shows just "!".
							AbToastUtil.showToast(context, (result != null ? result.getResultMessage() : "")
									+ "!");
						}

					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						// Runs after both success and failure, closing the progress dialog opened
						// in onStart.
						removeDialog();
					}
				});

	}

	public void deleteRunning() {
		final JsonParams json = new JsonParams();
		String url = Constant.WEB_URL_DELETERUNNING;
		// Only the id is sent. bean is non-null here because the delete button is shown only in
		// edit mode.
		json.put("RunningId", bean.getRUNNING_ID());
		
		HttpUtil.postHttp(context, url, json, new AbStringHttpResponseListener() {
					@Override
					// 开始执行前
					public void onStart() {
						showProgressDialog();
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,AbResult.class);
						
						if (result != null && result.getResultCode() == 200) {
							// The toast appears only when tag is 1. The delete button is only
							// visible in that mode.
							if (tag == 1) {
								AbToastUtil.showToast(context, result.getResultMessage()
												+ "删除活动成功!");
							}
							setResult(1);
							finish();
						} else {
							AbToastUtil.showToast(context, (result != null ? result.getResultMessage() : "")
									+ "!");
						}

					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						removeDialog();
					}
				});

	}

	/**
	 * Checks fields in on-screen order and reports only the first empty one. For example, with
	 * both city and name empty, only "请选择城市" is shown. Points are required only when the user type
	 * is "5".
	 */
	public boolean checkInput() {
		boolean valid = true;

		if (isEmpty(tv_city)) {
			AbToastUtil.showToast(context, "请选择城市");
			valid = false;
		} else if (isEmpty(et_ac_name)) {
			AbToastUtil.showToast(context, "请填写活动名称");
			valid = false;
		} else if (isEmpty(tv_date)) {
			AbToastUtil.showToast(context, "请选择活动日期");
			valid = false;
		} else if (isEmpty(tv_start_time)) {
			AbToastUtil.showToast(context, "请选择开始时间");
			valid = false;
		} else if (isEmpty(tv_end_time)) {
			AbToastUtil.showToast(context, "请选择结束时间");
			valid = false;
		} else if (isEmpty(et_address)) {
			AbToastUtil.showToast(context, "请填写活动地点");
			valid = false;
		} else if (isEmpty(et_plan_people)) {
			AbToastUtil.showToast(context, "请填写限定人数");
			valid = false;
		} else if (user.getUserType().equals("5") && isEmpty(et_point)) {
			AbToastUtil.showToast(context, "请填写积分");
			valid = false;
		} else if (isEmpty(et_descripe)) {
			AbToastUtil.showToast(context, "请填写活动简介");
			valid = false;
		}
		return valid;
	}

}
