/*
 * Shows the user manual that matches the signed-in user's type in a WebView. initView starts the
 * request, which posts empty parameters to the manual endpoint. On a 200 result the message is
 * parsed as a list of manuals, and each entry whose USER_TYPE equals the inherited user's type is
 * loaded as HTML. Other parsed results show the server message, and request failures show nothing.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.UserManualBean;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RuleDescriptionActivity extends BaseActivity {

	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.wv_content)
	WebView wv_content;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_rule_desc);
	}

	@Override
	public void initView() {
		// The request starts before the title is set; its progress dialog is shown in onStart and
		// removed in onFinish.
		getRuleDescription();
		
		tv_title.setText("使用手册");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void fillView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}

	public void getRuleDescription() {
		JsonParams json = new JsonParams();
		HttpUtil.postHttp2(this, Constant.WEB_URL_GETUSERMANUAL, json,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						showProgressDialog("");
					}

					@Override
					public void onFinish() {
						removeDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,
								AbResult.class);
						// 操作成功
						if (result != null && result.getResultCode() == 200) {
							// For a 200 result the message field holds the JSON array of manuals
							// rather than readable text.
							List<UserManualBean> list = (List<UserManualBean>) AbJsonUtil.fromJson(
									result.getResultMessage(),
									new TypeToken<ArrayList<UserManualBean>>() {
									});
							// If several entries match, each load replaces the previous page, so
							// the last match is what stays shown.
							for (UserManualBean role : list) {
								if (user.getUserType().equals(
										role.getUSER_TYPE())) {
									String encoding = "UTF-8";
									String mimeType = "text/html";
									wv_content.loadDataWithBaseURL("file://",role.getUSER_MANUAL(), 
											mimeType, encoding, "about:blank");
								}
							}
						} else if (result != null) {
							AbToastUtil.showToast(RuleDescriptionActivity.this,
									result.getResultMessage() + "!");
						}
					}
				});
	}
}
