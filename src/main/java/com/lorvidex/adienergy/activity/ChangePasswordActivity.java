/*
 * Changes the logged-in user's password. On a tap of the change button, the three fields are
 * checked locally first, and only if every check passes are the new and current passwords posted.
 * A reply with result code 200 updates the password in the inherited user object and saves that
 * whole object as JSON in shared preferences under "user", so the stored copy matches the server.
 * Either way, the server's message is shown.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;

/**
 * 修改密码
 * 
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.et_now_pwd)
	EditText currentPwd;
	@AbIocView(id = R.id.et_newpwd)
	EditText newPwd;
	@AbIocView(id = R.id.et_newpwd1)
	EditText confirmPwd;
	@AbIocView(id = R.id.btn_changepwd)
	TextView update;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_change_pwd);
	}

	@Override
	public void initView() {
		tv_title.setText("修改密码");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		update.setOnClickListener(this);
	}

	@Override
	public void fillView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.btn_changepwd:// 判断输入信息是否正确
			if (checkInput()) {
				changePasswd();
			}
			break;
		}
	}

	/**
	 * 判断输入信息是否正确
	 */
	private boolean checkInput() {
		// Each check returns at the first failure, so only one toast appears at a time. The order
		// is current, new, confirm, then whether new and confirm match.
		boolean isInput = true;

		if (isEmpty(currentPwd)) {
			AbToastUtil.showToast(this, "请输入当前密码!");
			return false;
		} else if (isEmpty(newPwd)) {
			AbToastUtil.showToast(this, "请输入新密码!");
			return false;
		} else if (isEmpty(confirmPwd)) {
			AbToastUtil.showToast(this, "请再次输入新密码!");
			return false;
		} else if (!isEqual(newPwd, confirmPwd)) {
			AbToastUtil.showToast(this, "密码输入不一致!");
			return false;
		}
		return isInput;
	}

	/**
	 * 修改密码
	 */
	private void changePasswd() {
		JsonParams params = new JsonParams();
		// The new password is sent as "Password" and the current one as "HistoryPassword".
		params.put("Password", newPwd.getText().toString());
		params.put("HistoryPassword", currentPwd.getText().toString());
		HttpUtil.postHttp(ChangePasswordActivity.this, Constant.WEB_URL_CHANGEPWD, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							// Only a 200 reply updates the local copy, so a rejected change leaves
							// the saved password as it was.
							user.setPassword(newPwd.getText().toString());
							// Overwrites the whole stored "user" entry with the updated object
							// serialized as JSON.
							AbSharedUtil.putString(ChangePasswordActivity.this, "user", AbJsonUtil.toJson(user));
							AbToastUtil.showToast(ChangePasswordActivity.this, result.getResultMessage());
						} else if (result != null) {
							AbToastUtil.showToast(ChangePasswordActivity.this, result.getResultMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// Transport failures show the reply text. No progress dialog is opened in
						// onStart or closed in onFinish.
						AbToastUtil.showToast(ChangePasswordActivity.this, content);
					}

					@Override
					public void onFinish() {

					}
				});

	}
}
