/*
 * Requests a password reset for a mobile number. Clicking commit runs checkInput, and only when it
 * passes does GetPwd post the number through postHttp2. On a parsed response the server's
 * ResultMessage is toasted whatever the result code, and no progress dialog is shown.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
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
import com.lorvidex.adienergy.utils.HttpUtil;

/**
 * 找回密码界面
 */
public class ForgetPassWordActivity extends BaseActivity {

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;

	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.phone_number)
	EditText phone_number;

	@AbIocView(id = R.id.commit)
	Button commit;
	Context ctx = this;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_forgetpsw_new);
	}

	@Override
	public void initView() {
		tv_title.setText("找回密码");
		commit.setText("找回密码");
		tv_right.setVisibility(View.GONE);
	}

	@Override
	public void fillView() {
	}

	@Override
	public void setListener() {
		commit.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// The request is sent only after the number passes checkInput.
			if (checkInput()) {
				GetPwd(phone_number.getText().toString());
			}
			break;
		case R.id.tv_back:
			onBackPressed();
			break;
		}
	}

	private void GetPwd(String moblie) {
		JsonParams params = new JsonParams();
		// The same number is sent both as the account and as the mobile.
		params.put("UserAccount", moblie);
		params.put("Mobile", moblie);
		HttpUtil.postHttp2(ctx, Constant.WEB_URL_GETPWD, params,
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

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = AbJsonUtil.fromJson(content,
								AbResult.class);
						// Success and other codes show the same server message; a body that does
						// not parse as AbResult shows nothing.
						if (result != null && result.getResultCode() == 200) {
							AbToastUtil.showToast(ctx,
									result.getResultMessage());
						} else if (result != null) {
							AbToastUtil.showToast(ctx,
									result.getResultMessage());
						}
					}
				});
	}

	/**
	 * @Description:监测输入项
	 */
	private boolean checkInput() {
		boolean isInput = true;
		// The format check runs first, so the empty check only runs for text that isMobileNo
		// accepts.
		Boolean mobileNo = AbStrUtil
				.isMobileNo(phone_number.getText().toString());
		if (!mobileNo) {
			AbToastUtil.showToast(ForgetPassWordActivity.this, "请输入正确的手机号码!");
			isInput = false;
		} else if (isEmpty(phone_number)) {
			AbToastUtil.showToast(ForgetPassWordActivity.this, "请输入手机号!");
			isInput = false;
		}
		return isInput;
	}
}
