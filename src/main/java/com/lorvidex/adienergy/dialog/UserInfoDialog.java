/*
 * Shows one user's profile, parsed from a JSON string, in a dialog and reports the user's choice
 * through a single boolean callback. onCreate inflates the layout, looks up the views, fills them
 * from the parsed User, then attaches click handlers. The confirm button reports true, while the
 * cancel button and close icon report false, and each click dismisses the dialog. isMyPersonal
 * posts a check-in request and reports its outcome through the same listener. That listener must
 * be set with setClickListener before a click or a response arrives, or the result is not
 * reported.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.User;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.util.Date;

public class UserInfoDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Kept for the city database lookup, the HTTP call, the progress dialog and toasts.
	 */
	Context context;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_city;
	private TextView tv_date;
	private TextView tv_email;
	private TextView btn_sure;
	private TextView btn_cancel;
	private ImageView iv_cancel;
	/**
	 * Stays null unless the JSON constructor was used; fillView then leaves every text view at its
	 * layout default.
	 */
	private User user;
	
	public UserInfoDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected UserInfoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public UserInfoDialog(Context context, int theme,String userInfo) {
		super(context, theme);
		this.context = context;
		// Parsed once here, so onCreate only reads an object that already exists.
		this.user = (User)AbJsonUtil.fromJson(userInfo, User.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initView because findViewById searches this content, and
		// setListener runs last because it needs the button fields to be set.
		this.setContentView(R.layout.dialog_userinfo);
		 initView();
		 fillView();
		 setListener();
	}

	private void initView() {
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		btn_cancel =  (TextView)findViewById(R.id.btn_cancel);
		iv_cancel = (ImageView)findViewById(R.id.iv_cancel);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_city= (TextView)findViewById(R.id.tv_city);
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_email = (TextView)findViewById(R.id.tv_email);
	}
	
	private void setListener(){
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
	}
	
	private void fillView() {
		if(user!=null){
			tv_name.setText(user.getUserNameCN());
			// Only the exact string "1" shows 男; any other value, null included, shows 女.
			tv_sex.setText("1".equals(user.getSex())? "男":"女");
			// The stored city code is looked up in the local database; with no matching row, the
			// city view keeps its layout text.
			City mCity = CityDao.getInstance(context).getCityByCode(user.getUserCity());
			if(mCity!=null){
				tv_city.setText(mCity.getCITY_NAME());
			}
			tv_date.setText(user.getBirthday());
			tv_email.setText(user.getEmail());
		}
	}

	@Override
	public void onClick(View v) {
		// The cancel button and close icon share one branch. The listener is told before dismiss
		// runs.
		switch(v.getId()){
			case R.id.btn_cancel:
			case R.id.iv_cancel:
				if(listener!= null){
					listener.onClick(false);
				}
				dismiss();
				break;
			case R.id.btn_sure:
				if(listener!= null){
					listener.onClick(true);
				}
				dismiss();
				break;
		}
	}
	
	/**
	 * 提交当前时间作为 CheckInTime，并通过监听器回传结果
	 */
	public void isMyPersonal(){
		JsonParams json = new JsonParams();
		MyApplication.getInstance().getUser(context);

		// A minute-precision timestamp with no seconds, taken from the device clock when the call
		// is made.
		String viewTime=AbDateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm");
		json.put("CheckInTime", viewTime);
		
		HttpUtil.postHttp(context, Constant.WEB_URL_STUDENDTRAINERLIKE, json,new AbStringHttpResponseListener() {

		@Override
		public void onStart() {
			// Shown on start and removed in onFinish, so the progress dialog goes away whatever
			// the outcome.
			AbDialogUtil.showProgressDialog(context, 0, "请稍后...");
		}

		@Override
		public void onFinish() {
			AbDialogUtil.removeDialog(context);
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			if(listener!= null){
				listener.onClick(false);
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content,
						AbResult.class);
				// Only result code 200 counts as success. A body that does not parse reports false
				// and shows no toast.
				if (result != null&& result.getResultCode() == 200) {
					if(listener!= null){
						listener.onClick(true);
					}
				}else{
					if(listener!= null){
						listener.onClick(false);
					}
					if (result != null) {
						AbToastUtil.showToast(context, result.getResultMessage()+ "!");
					}
				}
				// Runs for every success callback, even when the server's result code was not 200.
				dismiss();
		}

		});
	}
	
	
	/**
	 * Shared by the button clicks and the request callbacks. When it is null, results are dropped
	 * without notice.
	 */
	private ButtonClickListener listener;

	
	public void setClickListener(ButtonClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * true means confirm or server success; false means cancel, failure or a non-200 result.
	 */
	public interface ButtonClickListener{
		public void onClick(boolean flag);
	}
}
