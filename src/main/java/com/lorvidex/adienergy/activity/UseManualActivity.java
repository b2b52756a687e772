/*
 * Shows the usage rules that belong to the current user's type. initView posts an empty request to
 * the rule-description endpoint and sets the title. On success, the entries returned are matched
 * on USER_TYPE against the `user` field inherited from BaseActivity, and the matching description
 * is rendered as HTML in the WebView. The back button finishes the screen.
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
import com.lorvidex.adienergy.db.model.RoleBean;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UseManualActivity extends BaseActivity {
	@AbIocView(id = R.id.wv_content)
	WebView wv_content;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_rule_desc);
	}

	@Override
	public void initView() {
		// The title is set right after the request call, and the WebView stays empty until
		// onSuccess loads a matching entry.
		this.getRuleDescription();
		tv_title.setText("使用规则");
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
	
	/**
	 * Sends a JsonParams with no keys. The dialog opened in onStart is removed in onFinish, and a
	 * failure leaves the page blank without any message.
	 */
	public void getRuleDescription() {
		JsonParams json = new JsonParams();
		HttpUtil.postHttp2(this, Constant.WEB_URL_GETRULEDESCRIPTION, json, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				showProgressDialog("正在加载，请稍后...");
			}

			@Override
			public void onFinish() {
				removeDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				
				AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
				// A non-200 code shows the server message as a toast, and a body that parses to
				// null shows nothing.
				if (result != null && result.getResultCode() == 200) {
					List<RoleBean> list = AbJsonUtil.fromJson(result.getResultMessage(), new TypeToken<ArrayList<RoleBean>>() {
					});
					// Every role whose USER_TYPE equals the user's type is loaded, so with
					// duplicates the last one loaded is what remains; with no match the page stays
					// blank.
					for(RoleBean role:list) {
						if(user.getUserType().equals(role.getUSER_TYPE())) {
							//加载文本
							String encoding="UTF-8";
							String mimeType="Text/html";
							// The description string is loaded as HTML text in UTF-8 with no base
							// URL and "about:blank" as the history URL.
							wv_content.loadDataWithBaseURL(null, role.getRULE_DESCRIPTION(), mimeType , encoding, "about:blank");
						}
					}
				} else if (result != null) {
					AbToastUtil.showToast(UseManualActivity.this, result.getResultMessage() + "!");
				}
			}

		});
	}
}
