/*
 * Lists prizes waiting to be checked off for the current user's module type, with an optional
 * search keyword. The first fill and every pull-down refresh request the list with an empty
 * keyword, while the search button sends the typed text. The reply's result message carries a JSON
 * array of Gift, which replaces the list through a new adapter each time. A progress dialog covers
 * each request, and onFinish closes it and ends the refresh header whatever the outcome.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.CheckGiftAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖品核销页面
 * 
 */
public class CheckGiftActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.et_keyinfo)
	EditText et_keyinfo;
	@AbIocView(id = R.id.tv_search)
	TextView tv_search;
	@AbIocView(id = R.id.lv_list)
	private ListView lv_list;
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Only ever assigned the empty string here. Searches pass the typed text straight to
	 * getCheckingGift and never store it.
	 */
	private String Phone = "";
	private CheckGiftAdapter adapter;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_gift_check);
	}

	@Override
	public void initView() {
		tv_title.setText("奖品核销");
		initPullToRefreshView();
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// An empty box does not request the unfiltered list; it only prompts the user. The
			// keyword goes to the server under "Phone", although the prompt asks for a name or a
			// phone number.
			if (!AbStrUtil.isEmpty(et_keyinfo.getText().toString())) {
				getCheckingGift(et_keyinfo.getText().toString());
			} else {
				AbToastUtil.showToast(CheckGiftActivity.this, "请输入姓名或手机号！");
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
		Phone = "";
		getCheckingGift(Phone);
	}

	/**
	 * 初始化PullToRefreshView
	 */
	public void initPullToRefreshView() {
		// Pull-down always reloads the unfiltered list, dropping any search that is shown.
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(final AbPullToRefreshView view) {
				Phone = "";
				getCheckingGift(Phone);
			}
		});
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// Everything arrives in one response, so only the header refresh is enabled.
		mAbPullToRefreshView.setLoadMoreEnable(false);
	}

	/**
	 * 获取可以核销的奖品
	 */
	private void getCheckingGift(String Phone) {
		JsonParams json = new JsonParams();
		json.put("Phone", Phone);
		// The user's module type is sent under the key "EnercyType".
		json.put("EnercyType", user.getMoudleType());
		HttpUtil.postHttp(CheckGiftActivity.this, Constant.WEB_URL_GETCONFIRMGIFT, json,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						showProgressDialog("正在加载中，请稍后...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
						AbLogUtil.d("CheckGift", content);
						if (result != null && result.getResultCode() == 200) {
							// The result message is itself JSON text. The anonymous TypeToken
							// keeps the element type so Gson builds Gift objects, not maps.
							List<Gift> giftsByType = AbJsonUtil.fromJson(result.getResultMessage(),
									new TypeToken<ArrayList<Gift>>() {
									});
							// An empty list also takes the earlier results off the screen.
							if (giftsByType != null && giftsByType.size() > 0) {
								adapter = new CheckGiftAdapter(CheckGiftActivity.this, giftsByType);
								lv_list.setAdapter(adapter);
								mAbPullToRefreshView.onHeaderRefreshFinish();
							} else {
								lv_list.setAdapter(null);
								AbToastUtil.showToast(CheckGiftActivity.this, "没有待核销礼品哦！");
							}
						} else if (result != null) {
							AbToastUtil.showToast(CheckGiftActivity.this, result.getResultMessage() + "!");
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(CheckGiftActivity.this, content);
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the dialog and the refresh
						// header never stay open.
						removeDialog();
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
				});
	}
}
