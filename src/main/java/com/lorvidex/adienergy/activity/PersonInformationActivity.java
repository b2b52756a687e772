/*
 * Edits the signed-in user's profile. fillView fills the form from the user object and a local
 * city lookup, then asks the server for the sport hobbies and preselects the ones already stored.
 * Taps on sex, province or city, birthday and hobby open pickers that write their choice back into
 * the form, and the hobby picker returns its list through onActivityResult. On submit, checkInput
 * validates the fields in order and registerdetail posts them. A 200 result copies the form into
 * the user object, saves it as JSON in shared preferences and closes the screen, while list,
 * hobbyCode and mCity carry picker state between these steps.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.Hobby;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.dialog.ChangeAddressDialog;
import com.lorvidex.adienergy.dialog.ChangeDateDialog;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人信息
 *
 */
public class PersonInformationActivity extends BaseActivity{
	
	/**
	 * Set to the activity itself in setContentview and used by every dialog, toast and HTTP call
	 * below.
	 */
	private Context context;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_submit)
	TextView tv_submit;
	@AbIocView(id = R.id.tv_sex)
	TextView tv_sex;
	@AbIocView(id = R.id.tv_name)
	EditText tv_name;
	@AbIocView(id = R.id.tv_city)
	TextView tv_city;
	@AbIocView(id = R.id.tv_province)
	TextView tv_province;
	@AbIocView(id = R.id.tv_birthday)
	TextView tv_birthday;
	@AbIocView(id = R.id.tv_email)
	EditText tv_email;
	@AbIocView(id = R.id.tv_address)
	EditText tv_address;
	@AbIocView(id = R.id.tv_psot_code)
	EditText tv_psot_code;
	@AbIocView(id = R.id.tv_hobby)
	TextView tv_hobby;
	/**
	 * Index 0 is the label that maps to sex code "1" on submit; the other label maps to "2".
	 */
	private String[] sex;
	/**
	 * Hobbies as received from the server, later replaced by the list returned from the hobby
	 * picker; their checked flags decide hobbyCode.
	 */
	private List<Hobby> list;
	/**
	 * Codes of the checked hobbies joined by "|" with no trailing separator, for example "2|10",
	 * and sent as SportHobby; it stays null until getSportHobby succeeds or a picker result
	 * arrives.
	 */
	String hobbyCode;
	/**
	 * Last city chosen, either looked up from the stored code or picked in the dialog; it supplies
	 * both CityCode and ProvinceCode.
	 */
	private City mCity;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_personinformation);
		context = this;
		// A flag reading "0" greys the birthday, and the tv_birthday click case returns early on
		// the same test, so the field becomes read-only; toString lets the flag compare as text
		// whatever its type.
		if(user.getBirthdayCanUpdate()!=null&&user.getBirthdayCanUpdate().toString().equals("0")){
			tv_birthday.setTextColor(context.getResources().getColor(R.color.gray_1));
		}
	}

	@Override
	public void initView() {
		tv_title.setText("个人信息");
		// These labels must match the "男" tests in fillView, registerdetail and onSuccess, because
		// sex is converted from the shown text.
		sex = new String[] { "男", "女" };
		
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_hobby.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sex:
			showDialog(tv_sex,sex);
			break;
		// Province and city open the same picker because one City carries both names and both
		// codes; each pick replaces mCity, so the submitted codes follow the latest choice.
		case R.id.tv_city:
		case R.id.tv_province:
			ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(context);
			mChangeAddressDialog.show();
			mChangeAddressDialog.setTitleName("选择城市");
			mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

				@Override
				public void onClick(City city) {
					mCity = city;
					tv_city.setText(city.getCITY_NAME());
					tv_province.setText(city.getPROVINCE_NAME());
				}
			});			break;
		case R.id.tv_birthday:
			if(user.getBirthdayCanUpdate()!=null&&user.getBirthdayCanUpdate().toString().equals("0")){
				return;
			}
			Calendar c = Calendar.getInstance();
			ChangeDateDialog startTimeDialog = new ChangeDateDialog(
					context);
			// Calendar.MONTH counts from zero, so March reads 2 and is passed as 3; the dialog
			// opens on today's date.
			startTimeDialog.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
			startTimeDialog.show();
			startTimeDialog.setBirthdayListener(new ChangeDateDialog.OnBirthListener() {
				
				@Override
				public void onClick(String year, String month, String day) {
					// The picked parts are joined as year-month-day, run through
					// AbStrUtil.dateTimeFormat and trimmed before they are shown and later sent.
					tv_birthday.setText(AbStrUtil.dateTimeFormat(year+"-"+month+"-"+day).trim());
				}
			});
			
			break;
		case R.id.tv_hobby:
			// list stays null until getSportHobby has succeeded, so a tap before the answer
			// arrives, or after it failed, only shows a toast.
			if(list==null||list.size()==0){
				AbToastUtil.showToast(context, "获取体育偏好失败");
				return;
			}
			Intent intent = new Intent(this,ChooseHobbyActivity.class);//跳转到体育偏好选择界面
			Bundle b  = new Bundle();
			// The list is cast to Serializable to fit in the Bundle; request code 1 is the value
			// onActivityResult checks for.
			b.putSerializable("hobbys", (Serializable)list);
			intent.putExtras(b);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_submit:
			if(checkInput()){
				registerdetail();
			}
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public void fillView() {
		// The hobby request is asynchronous, so the fields below are filled first and tv_hobby is
		// set later when the answer arrives.
		getSportHobby();
		tv_name.setText(user.getUserNameCN());
		// Code "1" shows 男 and any other value shows 女.
		tv_sex.setText(user.getSex().equals("1") ? "男" : "女");
		// If the stored code matches no city, province and city stay blank and checkInput blocks
		// submit until one is picked.
		mCity = CityDao.getInstance(this).getCityByCode(user.getUserCity());
		if(mCity!=null){
			tv_province.setText(mCity.getPROVINCE_NAME());
			tv_city.setText(mCity.getCITY_NAME());
		}
		tv_birthday.setText(user.getBirthday());
		tv_email.setText(user.getEmail());
		tv_address.setText(user.getAddress());
		tv_psot_code.setText(user.getZipCode());
	}

	/**
	 * 完善个人信息
	 */
	private void registerdetail() {
		// Mobile and password come from the stored user, not from the form.
		JsonParams params 	= new JsonParams();
		params.put("Mobile", 					user.getUserAccount());
    	params.put("UserName", 					tv_name.getText().toString());
    	params.put("Birthday", 					tv_birthday.getText().toString());
    	if(mCity!=null){
    		params.put("CityCode", 					mCity.getCITY_CODE());
    		params.put("ProvinceCode", 				mCity.getPROVINCE_CODE());
    	}else{
    		params.put("CityCode", 					"");
    		params.put("ProvinceCode", 				"");
    	}
    	// The shown label is mapped back to a code: 男 gives "1", anything else gives "2".
    	params.put("Sex", 						tv_sex.getText().toString().equals("男") ? "1" : "2");
		params.put("SubScriptionStatus", 		"Yes");
		params.put("Email", 					tv_email.getText().toString());
		params.put("Password", 					user.getPassword());
		params.put("Language", 					"");
		params.put("NativePlace", 				"");//籍贯
		params.put("Address", 					tv_address.getText().toString());
		params.put("ZipCode", 					tv_psot_code.getText().toString());
		params.put("ClubCode", 					"");//俱乐部Code
		params.put("SportHobby", 					hobbyCode);
		HttpUtil.postHttp(context, Constant.WEB_URL_USERCOMPLETEINFO,params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				showProgressDialog("正在完善个人信息，请稍后...");
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// Only resultCode 200 counts as success; any other code shows the server message,
				// and an unparsable body shows nothing.
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				if(result!=null){
					if(result.getResultCode()==200){
						// After a successful save, the flag becomes "0" (locking the birthday)
						// when the submitted birthday differs from the stored one.
						if(user.getBirthdayCanUpdate()!=null&&!tv_birthday.getText().toString().equals(user.getBirthday())){
							user.setBirthdayCanUpdate("0");
						}
						AbToastUtil.showToast(context, "修改个人信息成功！");
						// The local user is changed only after the server accepts, so a rejected
						// or failed save leaves the stored profile as it was.
						user.setUserNameCN(tv_name.getText().toString());
						user.setSex(tv_sex.getText().toString().equals("男") ? "1" : "2");//1：男，2：女
						
						user.setUserCity(mCity.getCITY_CODE());
						user.setBirthday(tv_birthday.getText().toString());
						user.setEmail(tv_email.getText().toString());
						user.setAddress(tv_address.getText().toString());
						user.setZipCode(tv_psot_code.getText().toString());
						user.setSportsHobby(hobbyCode);
						// The whole user is stored as JSON under the key "user", so later reads of
						// that key see the new values.
						AbSharedUtil.putString(context, "user", AbJsonUtil.toJson(user));
						finish();
					}else{
						AbToastUtil.showToast(context, result.getResultMessage());
					}
				}
			}
			
			@Override
			public void onFinish() {
				// Runs after success and failure alike, closing the progress dialog opened in
				// onStart.
				removeDialog();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On transport failure the raw response content is shown as the toast text.
				AbToastUtil.showToast(context, content);
			}
		});
	}


	/**
	 * Checks fields from top to bottom and toasts only the first problem; returns true only when
	 * every check passes, and the email is tested for emptiness before AbStrUtil.isEmail checks
	 * its format.
	 */
	public boolean checkInput(){
		boolean isOk = false;
		if (isEmpty(tv_name)) {
			AbToastUtil.showToast(context, "请填写您的姓名！");
		}else if (isEmpty(tv_sex)) {
			AbToastUtil.showToast(context, "请选择您的性别！");
		}else if (isEmpty(tv_city)) {
			AbToastUtil.showToast(context, "请选择您的城市！");
		}else if (isEmpty(tv_birthday)) {
			AbToastUtil.showToast(context, "请选择您的出生日期！");
		} else if (isEmpty(tv_email)) {
			AbToastUtil.showToast(context, "请填写您的电子邮箱！");
		}else if(!AbStrUtil.isEmail(tv_email.getText().toString())){
			AbToastUtil.showToast(context, "请填写正确格式的电子邮箱！");
		}else if (isEmpty(tv_address)) {
			AbToastUtil.showToast(context, "请填写您的常驻地址！");
		}else if(isEmpty(tv_psot_code)){
			AbToastUtil.showToast(context, "请填写您的电子邮编！");
		}else if(isEmpty(tv_hobby)){
			AbToastUtil.showToast(context, "请选择您的体育偏好！");
		}else{
			isOk = true;
		}
		return isOk;
	}

	 /**
	  * Shows a bottom dialog with one button per choice plus cancel; tapping a choice writes its
	  * label into view and closes the dialog. At least two choices are needed, and the third
	  * button and divider appear only when a third is given.
	  */
	 public void showDialog(final TextView view,final String... choice) {  
		   final View mView  = mInflater.inflate(R.layout.view_course_type, null);
		   LinearLayout choice_one_layout = (LinearLayout) mView.findViewById(R.id.choice_one_layout);
			LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) choice_one_layout.getLayoutParams();
			// The choice panel is given the inherited width value before the dialog is shown.
			params.width = width;
			choice_one_layout.setLayoutParams(params);
		   AbDialogUtil.showDialog(mView, Gravity.BOTTOM);
		   TextView btn_1 = (TextView) mView.findViewById(R.id.btn_1);
		   TextView btn_2 = (TextView) mView.findViewById(R.id.btn_2);
		   final TextView btn_3 = (TextView) mView.findViewById(R.id.btn_3);
		   View line = mView.findViewById(R.id.line);
		   TextView btn_cancel = (TextView) mView.findViewById(R.id.btn_cancel);
		   btn_1.setText(choice[0]);
		   btn_2.setText(choice[1]);
		   if(choice.length>2){
			   btn_3.setVisibility(View.VISIBLE);
			   line.setVisibility(View.VISIBLE);
			   btn_3.setText(choice[2]);
		   }
		   btn_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view.setText(choice[0]);
				AbDialogUtil.removeDialog(mView);
			}
		});
		   btn_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					view.setText(choice[1]);
					AbDialogUtil.removeDialog(mView);
				}
			});
		   btn_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					view.setText(choice[2]);
					AbDialogUtil.removeDialog(mView);
				}
			});
		   btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(mView);
				}
			});
	 }
	
	/**
	 * Shows a multi-select list of fixed hobby labels in a dialog half the inherited height tall;
	 * the positive button toasts the labels of the checked rows.
	 */
	private void showChoose() {
		
		LinearLayout mView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_button_listview, null);
		LinearLayout main_panel = (LinearLayout) mView.findViewById(R.id.main_panel);
		ViewGroup.LayoutParams params  =  main_panel.getLayoutParams();
		params.height = height/2;
		main_panel.setLayoutParams(params);
		final ListView listView = (ListView) mView.findViewById(R.id.list);
		AbDialogUtil.showAlertDialog("选择体育偏好",mView, new AbAlertDialogFragment.AbDialogOnClickListener() {

			@Override
			public void onPositiveClick() {
				String itemselected = "Selected items are :\n";
		        // Walks every row and appends the text of each checked one on its own line after
		        // the heading.
		        for (int i = 0; i < listView.getCount(); i++) {
		            if (listView.isItemChecked(i)) {
		                itemselected += listView.getItemAtPosition(i) + "\n";
		            }
		        }
		        AbToastUtil.showToast(context, itemselected);
			}
			
			@Override
			public void onNegativeClick() {
				
			}
		});
		String[] mStrings = new String[]{
				"篮球",
				"足球",
				"户外",
				"Swimming",
				"Yoga",
				"Games",
				"篮球",
				"足球",
				"户外",
				"Swimming",
				"Yoga",
				"Games",
				"篮球",
				"足球",
				"户外",
				"Swimming",
				"Yoga",
				"Games",
				"篮球",
				"足球",
				"户外",
				"Swimming",
				"Yoga",
				"Games"};
		listView.setAdapter(new ArrayAdapter(context, R.layout.dialog_list_item, mStrings));
		// Multiple-choice mode is what lets isItemChecked report more than one row.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Posts empty params; on 200 it parses resultMessage as a JSON array of Hobby, marks the
	 * stored ones checked, and builds both the shown names and hobbyCode. Transport failures are
	 * ignored silently.
	 */
	public void getSportHobby(){
		JsonParams json = new JsonParams();
		HttpUtil.postHttp(context, Constant.WEB_URL_GETSPORTHOBBY, json, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				AbLogUtil.d("sport", content);
				if(result!=null){
					if(result.getResultCode()==200){
						// Hobby codes are joined with "|". A hobby is preselected when its code
						// stands whole between separators in the stored SportsHobby string.
						list = (List<Hobby>) AbJsonUtil.fromJson(result.getResultMessage(), new TypeToken<ArrayList<Hobby>>(){});
						StringBuffer hoobyStr = new StringBuffer();
						String sportsHobby = user.getSportsHobby();
						hobbyCode ="";
						for(Hobby h : list){
							// Wrapping both sides in "|" stops prefix matches: stored "2|10"
							// becomes "|2|10|", which contains "|10|" but not "|1|", so code 1 is
							// not selected.
							if(!AbStrUtil.isEmpty(sportsHobby)&&("|"+sportsHobby+"|").contains("|"+h.getSPORTS_HOBBY_CODE()+"|")){
								hoobyStr.append(h.getSPORTS_HOBBY_NAME()+" ");
								h.setChecked(true);
								hobbyCode+=h.getSPORTS_HOBBY_CODE()+"|";
							}
						}
						// The loop leaves one trailing "|", which is cut here, turning "2|10|"
						// into "2|10"; an empty string has no "|" and stays empty.
						if(hobbyCode.contains("|")){
							hobbyCode = hobbyCode.substring(0, hobbyCode.length()-1);
						}
						// Names are separated by spaces and end with one.
						tv_hobby.setText(hoobyStr.toString());
					}else{
						AbToastUtil.showToast(context, result.getResultMessage()+"!");
					}
				}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 returning result code 1 is handled; any other result leaves list and
		// hobbyCode as they were. The picker sends its list back under "hobby", not the "hobbys"
		// key used when opening it.
		if(requestCode==1&&resultCode==1){
			list = (List<Hobby>) data.getExtras().getSerializable("hobby");
			StringBuffer hoobyStr = new StringBuffer();
			hobbyCode = "";
			// hobbyCode and the shown names are rebuilt from scratch out of the checked flags, in
			// the same format as getSportHobby produces.
			for(Hobby h : list){
				if(h.isChecked()){
					hoobyStr.append(h.getSPORTS_HOBBY_NAME()+" ");
					hobbyCode+=h.getSPORTS_HOBBY_CODE()+"|";
				}
			}
			if(hobbyCode.contains("|")){
				hobbyCode = hobbyCode.substring(0, hobbyCode.length()-1);
			}
			tv_hobby.setText(hoobyStr.toString());
		}
	}
}
