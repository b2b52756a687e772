/*
 * Lists the prize gifts available in a points lottery. The list loads once from fillView and again
 * on each pull-down of the header. Loading more is disabled, so each load replaces the whole list.
 * Every non-empty response builds a new RunningLotteryAdapter from the parsed gifts, with a flag
 * set when the server's result code is 500.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.RunningLotteryAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.LotteryGift;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RunningLotteryActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.lv_list)
	ListView lotteryList;
	@AbIocView(id = R.id.mPullRefreshViewLottery)
	AbPullToRefreshView refreshView;
	private RunningLotteryAdapter adapter;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_running_lottery);
	}

	@Override
	public void initView() {

		tv_title.setText("积分抽奖");

		// Pulling the header reloads the entire list rather than adding a page.
		refreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						getLotteryList();
					}
				});

		refreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// 设置加载更多是否可见
		refreshView.setLoadMoreEnable(false);

	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void fillView() {
		getLotteryList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}

	public void getLotteryList() {
		JsonParams aJson = new JsonParams();
		HttpUtil.postHttp(this, Constant.WEB_URL_RUNNINGLOTTERY, aJson,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						showProgressDialog("正在加载中，请稍后...");
					}

					@Override
					public void onFinish() {
						// The header refresh is ended here for every outcome, including failures,
						// so the spinner does not stay open.
						removeDialog();
						refreshView.onHeaderRefreshFinish();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,
								AbResult.class);
						boolean isNotShow = false;
						// Code 500 does not stop processing: the message is still parsed as gifts,
						// and only the flag passed to the adapter changes.
						if (result != null && result.getResultCode() == 500) {
							isNotShow = true;
						}
						// A null result passes null content to the parser instead of reading its
						// message.
						List<LotteryGift> lotteryGifts = (List<LotteryGift>) AbJsonUtil
								.fromJson(
										result == null ? null : result.getResultMessage(),
										new TypeToken<ArrayList<LotteryGift>>() {
										});
						// An empty or missing list shows a toast and keeps the previous adapter,
						// so gifts loaded earlier stay visible.
						if (lotteryGifts != null && lotteryGifts.size() > 0) {
							adapter = new RunningLotteryAdapter(
									RunningLotteryActivity.this, lotteryGifts,
									isNotShow);
							lotteryList.setAdapter(adapter);

							refreshView.onHeaderRefreshFinish();
						} else {
							AbToastUtil.showToast(RunningLotteryActivity.this,
									"没有可供抽奖的礼品");
						}
					}
				});
	}
}
