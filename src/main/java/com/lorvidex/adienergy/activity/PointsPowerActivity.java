/*
 * Shows the user's energy point total and expiry details and animates a wave view whose level
 * parameter follows that total. fillView picks the request path: if a stored "userType" preference
 * is non-empty, it requests point types "0" and "1" separately; otherwise it makes one request for
 * the user's own moudleType. The two-request callbacks each store their half in shared fields, and
 * addWaveToBody() combines them once both halves are present. Every redraw cancels the current
 * WaveHelper and starts a new one, and onPause/onResume stop and restart whichever helper is
 * current.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.utils.WaveHelper;
import com.lorvidex.adienergy.view.WaveView;

public class PointsPowerActivity extends BaseActivity {
	Context context;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;

	@AbIocView(id = R.id.iv_point_detail)
	ImageView iv_point_detail;
	@AbIocView(id = R.id.iv_gift_exchange)
	ImageView iv_gift_exchange;
	@AbIocView(id = R.id.iv_point_ranking)
	ImageView iv_point_ranking;
	@AbIocView(id = R.id.tv_point1)
	TextView tv_point1;
	@AbIocView(id = R.id.tv_desc)
	TextView tv_desc;
	@AbIocView(id = R.id.v_hear)
	View v_hear;
	@AbIocView(id = R.id.ll_body)
	WaveView waveView;

	/**
	 * point1 and pointDetail1 hold the type "0" (training) total and expiry text, and point2 and
	 * pointDetail2 hold the other type (running). Only the getCurrentPoints(String) callbacks fill
	 * them, and only addWaveToBody() reads them.
	 */
	private String point1;
	private String point2;
	private String pointDetail1;
	private String pointDetail2;
	private WaveHelper mWaveHelper;
	private int mBorderColor = Color.parseColor("#44FFFFFF");
	private int mBorderWidth = 0;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_points_power);
		context = this;
	}

	@Override
	public void initView() {
		tv_title.setText("能量积分");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		iv_point_detail.setOnClickListener(this);
		iv_gift_exchange.setOnClickListener(this);
		iv_point_ranking.setOnClickListener(this);
	}

	@Override
	public void fillView() {
		// With the preference set, both point types are fetched and merged. Without it, only the
		// user's own type is fetched and shown alone.
		String userType = AbSharedUtil.getString(context, "userType");
		if (!AbStrUtil.isEmpty(userType)) {
			getCurrentPoints("0");
			getCurrentPoints("1");
		} else
			getCurrentPoints();

		// Only user types "2" and "3" get a ranking entry, matching the two ranking screens that
		// onClick can open.
		if (user.getUserType().equals("2") || user.getUserType().equals("3")) {
			iv_point_ranking.setVisibility(View.VISIBLE);
		} else
			iv_point_ranking.setVisibility(View.GONE);

		// 设置控件便宜尺寸
		ViewGroup.LayoutParams params = waveView.getLayoutParams();
		// The sizes are scaled from a 640 by 1136 reference with integer math. For example, a
		// width of 1080 gives 1080 * 365 / 640 = 615.
		params.width = width * 365 / 640;
		params.height = height * 605 / 1136;
		waveView.setLayoutParams(params);

		ViewGroup.LayoutParams params1 = v_hear.getLayoutParams();
		params1.width = width * 164 / 640;
		params1.height = height * 43 / 1136;
		v_hear.setLayoutParams(params1);

		mBorderColor = Color.parseColor("#b8f1ed");
		waveView.setBorder(mBorderWidth, mBorderColor);

		waveView.setShapeType(WaveView.ShapeType.SQUARE);
		// The helper is created at the minimum level before any points arrive, so onResume and the
		// cancel calls in both addWaveToBody methods always find an instance.
		mWaveHelper = new WaveHelper(waveView, 0.05f);
	}

	/**
	 * 显示水球
	 */

	public void addWaveToBody() {
		// The two responses can arrive in either order, so the first one returns here and only the
		// second draws.
		if (AbStrUtil.isEmpty(point1) || AbStrUtil.isEmpty(point2))
			return;
		float p1 = Float.parseFloat(point1);
		float p2 = Float.parseFloat(point2);
		float point = p1 + p2;
		// The sum is rounded for the headline. For example, 12.5 + 3.0 = 15.5 shows as 16, while
		// the detail line keeps the raw text of each half.
		tv_point1.setText("当前有" + Math.round(point) + "积分");
		tv_desc.setText("(" + point1 + "个训练积分的有效期至" + pointDetail1 + "\n " + point2
				+ "个跑步积分的有效期至" + pointDetail2 + ")");
		// The old helper is cancelled before being replaced, so only one animation drives the
		// view.
		mWaveHelper.cancel();
		// The level is the total over 500, with a floor of 0.05. For example, 250 points give 0.5,
		// and 10 points give 0.02, which is raised to 0.05.
		if (point / 500 < 0.05) {
			mWaveHelper = new WaveHelper(waveView, 0.05f);
		} else {
			mWaveHelper = new WaveHelper(waveView, point / 500);
		}
		mWaveHelper.start();
	}

	/**
	 * This is the single-type variant. It applies the same divide-by-500 and 0.05 floor to one
	 * point string, without touching the stored halves.
	 */
	public void addWaveToBody(String point) {
		double value = Double.parseDouble(point);
		mWaveHelper.cancel();
		if (value / 500 < 0.05) {
			mWaveHelper = new WaveHelper(waveView, 0.05f);
		} else {
			mWaveHelper = new WaveHelper(waveView, (float) (value / 500));
		}
		mWaveHelper.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_point_detail:
			startActivity(new Intent(context, CheckInDetailsActivity.class));
			break;
		case R.id.iv_gift_exchange:
			startActivity(new Intent(context, IntegralExchangeActivity.class));
			break;
		case R.id.iv_point_ranking:
			// The button is hidden for other roles, but this branch still hides it and explains
			// why, in case it is clicked.
			if (user.getUserType().equals("2")) {
				startActivity(new Intent(context, LikeRankingActivity.class));
			} else if (user.getUserType().equals("3")) {
				startActivity(new Intent(context, RankingActivity.class));
			} else {
				iv_point_ranking.setVisibility(View.GONE);
				AbToastUtil.showToast(context, "该角色没有排行榜");
			}
			break;
		}
	}

	/**
	 * The result message is "points|expiry". Type "0" fills the training half, and any other value
	 * fills the running half. A failed request changes nothing on screen.
	 */
	public void getCurrentPoints(String moudleType) {
		JsonParams json = new JsonParams();
		json.put("PointType", moudleType);
		HttpUtil.postHttp(this, Constant.WEB_URL_USERCURRENTPOINT, json,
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
						if (result != null && result.getResultCode() == 200) {
							String points = result.getResultMessage();
							String[] point = points.split("\\|");
							if (moudleType.equals("0")) {
								point1 = point[0];
								pointDetail1 = point[1];
							} else {
								point2 = point[0];
								pointDetail2 = point[1];
							}
							addWaveToBody();
						} else if (result != null)
							AbToastUtil.showToast(PointsPowerActivity.this,
									result.getResultMessage() + "!");
					}
				});
	}

	/**
	 * This asks only for the user's moudleType and writes the screen directly from the response,
	 * without the shared fields.
	 */
	public void getCurrentPoints() {
		JsonParams json = new JsonParams();
		json.put("PointType", user.getMoudleType());
		HttpUtil.postHttp(this, Constant.WEB_URL_USERCURRENTPOINT, json,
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
						if (result != null && result.getResultCode() == 200) {
							String points = result.getResultMessage();
							String[] point = points.split("\\|");
							tv_point1.setText("当前有" + point[0] + "积分");
							// The description wording follows the user's type: "0" reads as
							// training points, and anything else as running points.
							if (user.getMoudleType().equals("0")) {
								tv_desc.setText("(" + point[0] + "个训练积分的有效期至"
										+ point[1] + ")");
							} else
								tv_desc.setText("(" + point[0] + "个跑步积分的有效期至"
										+ point[1] + ")");
							addWaveToBody(point[0]);
						} else if (result != null)
							AbToastUtil.showToast(PointsPowerActivity.this,
									result.getResultMessage() + "!");
					}
				});
	}

	/**
	 * 在 activity 结束和开始的时候，控制水球的动画
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The animation stops while the screen is hidden and restarts when it returns.
		if (mWaveHelper != null)
			mWaveHelper.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWaveHelper != null)
			mWaveHelper.start();
	}
}
