/*
 * Runs the first registration step: the user enters a phone number, a password twice and an SMS
 * code, then moves to RegisterDetailActivity. The send button runs checkInput(false) and requests
 * a code. On success, a 60-second countdown disables that button. The commit button runs
 * checkInput(true) and posts the number, code and password. A 200 result opens the detail screen
 * with the values it needs. Both requests go through HttpUtil.postHttp2 and show the server
 * message as a toast when the result code is not 200.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.UserInfo;
import com.lorvidex.adienergy.utils.HttpUtil;

public class RegisterActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.phone_number)
	EditText phone_number;
	@AbIocView(id = R.id.et_passwd)
	EditText et_passwd;
	@AbIocView(id = R.id.et_sure_passwd)
	EditText et_sure_passwd;
	@AbIocView(id = R.id.number)
	EditText number;
	@AbIocView(id = R.id.sending)
	TextView sending;
	@AbIocView(id = R.id.commit)
	Button commit;
	private String userType = "1";
	Context ctx = this;
	/**
	 * This holds the countdown from the latest successful code request, so onDestroy can cancel
	 * it.
	 */
	private MyCountDown countdown;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_register1);
	}

	@Override
	public void initView() {
		tv_title.setText("立即注册");
		commit.setText("下一步");
	}

	@Override
	public void setListener() {
		commit.setOnClickListener(this);
		sending.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void fillView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// Registration reads the phone and code here, but reads the password inside register
			// itself.
			if (checkInput(true)) {
				register(phone_number.getText().toString(), number.getText()
						.toString());
			}
			break;
		case R.id.sending:
			// Requesting a code needs a valid phone number and matching passwords, but no code
			// yet.
			if (checkInput(false))
				GetRegisterSMS();
			break;
		case R.id.tv_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Only a 200 result moves forward. Any other result, or a transport failure, shows the server
	 * text and keeps the user on this screen.
	 */
	private void register(String moblie, String number) {
		JsonParams params = new JsonParams();
		params.put("Mobile", moblie);
		params.put("IdentifyingCode", number);
		params.put("Password", et_passwd.getText().toString());
		HttpUtil.postHttp2(ctx, Constant.WEB_URL_USERREGISTER, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						showProgressDialog("正在获取信息，请稍后...");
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
						AbResult result = (AbResult) AbJsonUtil.fromJson(
								content, AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							UserInfo userInfo = (UserInfo) AbJsonUtil
									.fromJson(result.getResultMessage(),
											UserInfo.class);
							// The next screen receives the phone number, the password and the
							// three server fields under these exact keys, so renaming a key
							// changes what it gets. A message that does not parse sends the three
							// server fields as empty text.
							Bundle bundle = new Bundle();
							bundle.putString("Mobile", phone_number.getText()
									.toString());
							bundle.putString("passwd", et_passwd.getText()
									.toString());
							bundle.putString("protocol", userInfo == null ? "" : userInfo.getCRM());
							bundle.putString("protocol2", userInfo == null ? "" : userInfo.getRunning());
							bundle.putString("userinfo", userInfo == null ? "" : userInfo.getUserinfo());
							Intent intent = new Intent(ctx,
									RegisterDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (result != null)
							AbToastUtil.showToast(ctx,
									result.getResultMessage());
					}
				});
	}

	/**
	 * The password is sent with the phone number when asking for a code, so the passwords must
	 * already match.
	 */
	private void GetRegisterSMS() {
		JsonParams params = new JsonParams();
		params.put("Mobile", phone_number.getText().toString());
		params.put("Password", et_passwd.getText().toString());
		HttpUtil.postHttp2(ctx, Constant.WEB_URL_GETREGISTERSMS, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(ctx, content);
					}

					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(
								content, AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							AbToastUtil.showToast(ctx,
									result.getResultMessage());
							// Sixty seconds in one-second ticks. The timer is started only after
							// the server accepts the request, so a refused request leaves the
							// button usable.
							countdown = new MyCountDown(60000, 1000);
							countdown.start();
						} else if (result != null)
							AbToastUtil.showToast(ctx,
									result.getResultMessage());
					}
				});

	}

	/**
	 * needCode states whether the verification code is also required. Registering passes true and
	 * requesting the SMS passes false. The checks run in order and only the first failure is
	 * shown, so isOk stays false unless every check passes.
	 */
	private boolean checkInput(boolean needCode) {
		boolean isOk = false;
		Boolean isMobile = AbStrUtil.isMobileNo(phone_number.getText().toString());
		if (!isMobile) {
			AbToastUtil.showToast(this, "请输入正确的手机号码!");
		} else if (isEmpty(et_passwd)) {
			AbToastUtil.showToast(this, "请输入密码!");
		} else if (!isEqual(et_passwd, et_sure_passwd)) {
			AbToastUtil.showToast(this, "两次输入密码不一致!");
		} else if (needCode) {
			if (isEmpty(number))
				AbToastUtil.showToast(this, "请输入验证码");
			else
				isOk = true;
		} else
			isOk = true;
		return isOk;
	}

	@Override
	protected void onDestroy() {
		// A countdown still running would go on updating this closed screen.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Drives the send button's cooldown. Construction disables it, each tick shows the seconds
	 * left, and finishing restores it.
	 */
	class MyCountDown extends CountDownTimer {

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The button is disabled as soon as the timer is built, before start() runs.
			sending.setClickable(false);
			sending.setTextColor(getResources().getColor(R.color.gray));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The division truncates. For example, 59400 ms remaining shows as 59.
			sending.setText(millisUntilFinished / 1000 + "s后重新获取");
		}

		@Override
		public void onFinish() {
			// This restores the original label, re-enables clicking and returns the text to black,
			// undoing the constructor.
			sending.setText(R.string.send_verification);
			sending.setClickable(true);
			sending.setTextColor(getResources().getColor(R.color.black));
		}
	}
}
