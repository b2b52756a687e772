/*
 * Handles phone and password login. setContentview removes any saved "user" record and picks up an
 * optional "Mobile" extra, which fillView then puts in the name field. After checkLogin passes,
 * login posts the credentials. On success it stores the returned user in shared preferences and
 * routes on the user type: a comma-separated type goes to role selection, and a single type goes
 * straight to that role's main screen, after which all tracked activities are cleared.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.global.AbActivityManager;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.LoginUser;
import com.lorvidex.adienergy.utils.HttpUtil;

public class LoginActivity extends BaseActivity {
	@AbIocView(id = R.id.login_name)
	EditText login_name;
	@AbIocView(id = R.id.login_psw)
	EditText login_psw;
	@AbIocView(id = R.id.login_btn)
	TextView login_btn;
	@AbIocView(id = R.id.login_register)
	TextView login_register;
	@AbIocView(id = R.id.login_forget)
	TextView login_forget;
	Context ctx = this;
	private String phoneNumber;
	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_login_new);
		if(getIntent().getExtras() != null){
			phoneNumber = getIntent().getExtras().getString("Mobile");
		}
		// Clearing the saved user here means reaching this screen always ends the stored session,
		// even if the user backs out.
		AbSharedUtil.remove(this, "user");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			if (checkLogin()) {
				login(login_name.getText().toString(), login_psw.getText().toString());
			}
			break;
		case R.id.login_register:
			Intent intent = new Intent(ctx, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_forget:
			startActivity(new Intent(ctx,ForgetPassWordActivity.class));
			break;
		}
	}

	private void login(String account, final String password) {
		JsonParams json = new JsonParams();
		json.put("UserAccount", account);
		json.put("Password", password);

		HttpUtil.postHttp(this, Constant.WEB_URL_USERLOGIN, json, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				// The button is disabled for the whole request and enabled again in onFinish,
				// which blocks duplicate submissions.
				login_btn.setClickable(false);
				showProgressDialog("登录中,请稍后...");
			}

			@Override
			public void onFinish() {
				login_btn.setClickable(true);
				removeDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(LoginActivity.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbLogUtil.d("debug", content);
				// The old "userType" entry is dropped first; only the multi-role branch writes it
				// back.
				AbSharedUtil.remove(LoginActivity.this, "userType");
				// The catch covers a reply that cannot be parsed, including a null result, whose
				// getResultCode call would throw; both show a generic failure toast.
				try {
					AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
					// 成功 登录成功获取用户信息
					if (result.getResultCode() == 200) {
						LoginUser user = (LoginUser) AbJsonUtil.fromJson(result.getResultMessage(), LoginUser.class);
						if (user != null) {
							// The entered password is attached to the user object before it is
							// serialized into preferences.
							user.setPassword(password);
							// A type such as "1,2" means the account has several roles, so the
							// user picks one on ChooseRuleActivity and this screen is finished.
							// Auto-login is set only in the single-role branch.
							if(user.getUserType().contains(",")){
								AbSharedUtil.putString(LoginActivity.this,"user", AbJsonUtil.toJson(user));
								AbSharedUtil.putString(LoginActivity.this, "userType", user.getUserType());
								Intent intent =  new Intent(LoginActivity.this,ChooseRuleActivity.class);
								startActivity(intent);
								finish();
							}else{
								user.setAutoLogin(1);
								AbSharedUtil.putString(LoginActivity.this, "user", AbJsonUtil.toJson(user));
								loginToMainActivity(user.getUserType());
							}
						}
					} else {
						AbToastUtil.showToast(LoginActivity.this, result.getResultMessage());
					}
				} catch (Exception e) {
					AbToastUtil.showToast(LoginActivity.this, "登录失败，请联系管理员！");
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Maps type "1" to the student main screen and "2" to the trainer main screen; "3", "4" and
	 * "5" all open MainRunbaseActivity. Any other value starts no screen, but the activity stack
	 * is still cleared.
	 */
	protected void loginToMainActivity(String type) {
		switch (type) {
		case "1":
			startActivity(new Intent(ctx,MainSudentActivity.class));
			break;
		case "2":
			startActivity(new Intent(ctx,MainTrainerActivity.class));
			break;
		case "3":
			startActivity(new Intent(ctx,MainRunbaseActivity.class));
			break;
		case "4":
			startActivity(new Intent(ctx,MainRunbaseActivity.class));
			break;
		case "5":
			startActivity(new Intent(ctx,MainRunbaseActivity.class));
			break;
		default:
			
			break;
		}
		// 关闭所有已打开的Activity
		AbActivityManager.getInstance().clearAllActivity();
	}

	/**
	 * Only an empty phone field or an empty password returns false, each with its own toast. The
	 * mobile-format branch leaves res true, so an account that is not a phone number is still
	 * sent.
	 */
	private boolean checkLogin() {
		boolean res = true;
		Boolean isMobile = AbStrUtil.isMobileNo(login_name.getText().toString());
		if (isEmpty(login_name)) {
			AbToastUtil.showToast(LoginActivity.this, "请输入您的手机号码!");
			res = false;
		} else if (isEmpty(login_psw)) {
			AbToastUtil.showToast(LoginActivity.this, "请输入密码!");
			res = false;
		} else if (!isMobile) {
			res = true;
		}
		return res;
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		login_btn.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_forget.setOnClickListener(this);
	}

	@Override
	public void fillView() {
		if(!AbStrUtil.isEmpty(phoneNumber)){
			login_name.setText(phoneNumber);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

}
