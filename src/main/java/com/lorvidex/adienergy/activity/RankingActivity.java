/*
 * Shows the signed-in user's name, avatar and point rankings, plus a month or year ranking list
 * chosen by a radio group. fillView starts two independent requests. getPointsRank fills the
 * user's month and year ranking numbers. getUserPointFlow loads both lists and shows the month
 * list first. The radio listener only swaps which of the two stored lists backs a new
 * RankingAdapter, so switching tabs makes no request.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.RankingAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.PointRank;
import com.lorvidex.adienergy.db.model.PointsBean;
import com.lorvidex.adienergy.db.model.PointsList;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.CircleImageView;

import java.util.List;

public class RankingActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.mListView)
	AbPullToRefreshView mAbPullListView;
	@AbIocView(id = R.id.list)
	ListView listView;
	@AbIocView(id = R.id.rg_ranking)
	private RadioGroup rg_ranking;
	@AbIocView(id = R.id.iv_aver)
	CircleImageView iv_aver;
	@AbIocView(id = R.id.tv_name)
	TextView tv_name;
	@AbIocView(id = R.id.sign_in_number)
	TextView sign_in_number;
	@AbIocView(id = R.id.integrate_number)
	TextView integrate_number;
	private RankingAdapter adapter;
	private MyApplication application;
	/**
	 * Both lists come from a single getUserPointFlow response and are kept, so the radio group can
	 * switch between them locally.
	 */
	private List<PointsBean> listMoth;
	private List<PointsBean> listYear;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_ranking);
	}

	@Override
	public void initView() {
		application = (MyApplication) abApplication;
		tv_title.setText("积分排行榜");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		rg_ranking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Each switch builds a new adapter over the stored list instead of updating the
				// existing one.
				switch (arg1) {
				case R.id.rb_month:
					adapter = new RankingAdapter(RankingActivity.this,listMoth);
					listView.setAdapter(adapter);
					break;
				case R.id.rb_year:
					adapter = new RankingAdapter(RankingActivity.this,listYear);
					listView.setAdapter(adapter);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void fillView() {
		tv_name.setText(user.getUserNameCN());
		if (!AbStrUtil.isEmpty(user.getUserImage())) {
			// The image path has every "~" removed before being appended to the image base URL.
			// With no image, the layout's own avatar stays.
			String url = Constant.WEB_URL_IMG
					+ user.getUserImage().replace("~", "");
			AbImageLoader.getInstance(this).display(iv_aver, url,
					R.drawable.personal_icon_default_avatar);
		}
		// The two requests do not depend on each other, so either may finish first.
		getPointsRank();
		getUserPointFlow();
	}

	/**
	 * Only this request shows a progress dialog and reports a transport failure. The user's
	 * moudleType selects which points are ranked.
	 */
	public void getUserPointFlow() {
		JsonParams json = new JsonParams();
		json.put("PointType", user.getMoudleType());
		HttpUtil.postHttp(this, Constant.WEB_URL_POINTRANK, json,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(RankingActivity.this, content);
					}

					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(
								content, AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							// The message carries JSON as a string, so backslashes are stripped
							// before the second parse into PointsList. An unparsable result leaves
							// the lists and screen unchanged.
							String points = result.getResultMessage()
									.replace("\\", "");
							PointsList list = (PointsList) AbJsonUtil.fromJson(
									points, PointsList.class);
							if (list == null) {
								return;
							}
							listMoth = list.getMonth();
							listYear = list.getYear();
							adapter = new RankingAdapter(RankingActivity.this,
									listMoth);
							listView.setAdapter(adapter);
						} else if (result != null)
							AbToastUtil.showToast(RankingActivity.this,
									result.getResultMessage() + "!");
					}
				});
	}

	/**
	 * This sends no parameters and updates the two ranking labels silently; transport failures are
	 * ignored.
	 */
	public void getPointsRank() {
		JsonParams json = new JsonParams();
		HttpUtil.postHttp(this, Constant.WEB_URL_USERPOINT, json,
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
					}

					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(
								content, AbResult.class);
						AbLogUtil.d("ranking", "积分：" + content);
						if (result != null && result.getResultCode() == 200) {
							PointRank rank = (PointRank) AbJsonUtil.fromJson(
									result.getResultMessage(), PointRank.class);
							if (rank != null) {
								// sign_in_number receives the running month ranking and
								// integrate_number the running year ranking, each followed by
								// "th".
								sign_in_number.setText(rank
										.getRunningMonthRanking() + "th");
								integrate_number
										.setText(rank.getRunningYearRanking()
												+ "th");
							}
						} else if (result != null)
							AbToastUtil.showToast(RankingActivity.this,
									result.getResultMessage() + "!");
					}
				});
	}
}
