/*
 * Shows the user's like ranking. fillView puts the user's name and avatar in the header, then
 * starts two independent requests: one fills the year ranking list and the other fills the user's
 * own rank. The two can finish in any order because each updates its own views. getCurrentPoints
 * posts the same account plus the module type, but only logs the reply or toasts an error message.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.widget.ListView;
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
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.PointRank;
import com.lorvidex.adienergy.db.model.PointsBean;
import com.lorvidex.adienergy.db.model.PointsList;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.CircleImageView;

import java.util.List;

public class LikeRankingActivity extends BaseActivity {

    @AbIocView(id = R.id.tv_title)
    TextView tv_title;
    @AbIocView(id = R.id.tv_back)
    TextView tv_back;
    @AbIocView(id = R.id.tv_right)
    TextView tv_right;
	@AbIocView(id = R.id.tv_name)
	TextView tv_name;
	@AbIocView(id = R.id.iv_aver)
	CircleImageView iv_aver;
	@AbIocView(id = R.id.list)
	ListView listView;
	@AbIocView(id = R.id.mListView)
	 AbPullToRefreshView mAbPullListView;
	@AbIocView(id = R.id.sign_in_number)
	TextView sign_in_number;
	private RankingAdapter adapter;
	/**
	 * Holds the year ranking from the latest successful response, and is the same list the adapter
	 * was built with.
	 */
	private List<PointsBean> listYear;

    @Override
    public void setContentview() {
        this.setAbContentView(R.layout.activity_ranking_like);
    }

    @Override
    public void initView() {
        tv_title.setText("点赞排行榜");
    }

	@Override
    public void setListener() {
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void fillView() {
		tv_name.setText(user.getUserNameCN());
		if (!AbStrUtil.isEmpty(user.getUserImage())) {
			// The stored image path has every "~" removed and is appended to the image base URL;
			// when there is no path, the layout's default avatar stays.
			String url = Constant.WEB_URL_IMG+ user.getUserImage().replace("~", "");
			AbImageLoader.getInstance(this).display(iv_aver, url, R.drawable.personal_icon_default_avatar);
		}
		// Both requests go out together and neither waits for the other.
		getPointsRank();
		getlikeRanking();
    }

	public void getlikeRanking() {
		JsonParams json = new JsonParams();
		json.put("UserAccount", user.getUserAccount());
		// This is the only request here that shows the progress dialog; onStart and onFinish show
		// and remove it around the call.
		HttpUtil.postHttp(this, Constant.WEB_URL_LIKERANK, json, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				showProgressDialog();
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
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				if (result != null && result.getResultCode() == 200) {
					// 成功
					PointsList pointsList = (PointsList) AbJsonUtil.fromJson(result.getResultMessage(), PointsList.class);
					// A new adapter is built on each success rather than updating an old one, so
					// every call replaces the whole list.
					listYear = pointsList.getYear();
					adapter = new RankingAdapter(LikeRankingActivity.this, listYear);
					listView.setAdapter(adapter);
				} else if (result != null) {
					// Non-200 replies toast the server's message with "!" appended; a reply that
					// cannot be parsed into a result shows nothing.
					AbToastUtil.showToast(LikeRankingActivity.this, result.getResultMessage() + "!");
				}
			}
		});
	}

	public void getCurrentPoints() {
		JsonParams json = new JsonParams();
		json.put("UserAccount", user.getUserAccount());
		json.put("PointType", user.getMoudleType());
		HttpUtil.postHttp(this, Constant.WEB_URL_USERCURRENTPOINT, json, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			// Only logs the raw reply; a 200 result is not parsed or displayed.
			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				AbLogUtil.d("debug", "当前积分：" + content);
				if (result != null && result.getResultCode() == 200) {
					// 成功
				} else if (result != null) {
					AbToastUtil.showToast(LikeRankingActivity.this, result.getResultMessage() + "!");
				}
			}
		});
	}

	public void getPointsRank() {
		JsonParams json = new JsonParams();
		json.put("UserAccount", user.getUserAccount());

		HttpUtil.postHttp(this, Constant.WEB_URL_USERPOINT, json, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				AbLogUtil.d("debug", "积分：" + content);
				if (result != null && result.getResultCode() == 200) {
					// 成功
					PointRank pointRank = (PointRank) AbJsonUtil.fromJson(result.getResultMessage(), PointRank.class);
					if (pointRank != null) {
						// The rank number is shown with a literal "th" suffix; for example, 12
						// becomes "12th". This is skipped when the message does not parse into a
						// PointRank.
						sign_in_number.setText(pointRank.getTrainerYearLikeRanking() + "th");
					}
				} else if (result != null) {
					AbToastUtil.showToast(LikeRankingActivity.this, result.getResultMessage() + "!");
				}
			}
		});
	}
}
