/*
 * Runs the points-exchange screen: three sliding tabs for redeemable gifts, the user's prizes and
 * exchange history, all filled from one server request. initView styles the tab bar and calls
 * getGiftByType(0), which builds the three ExchangeCenterFragment tabs. Later reloads pass tag 1,
 * which hands fresh lists to the existing fragments instead. Those reloads come from a successful
 * redemption reported by the adapter callback, or from onResume seeing the shared "isLottery"
 * flag. The flag is cleared as soon as it is read, so each set flag causes exactly one reload.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.sliding.AbSlidingSmoothFixTabView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.ExchangeCenterAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.GiftResult;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.fragment.ExchangeCenterFragment;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeActivity extends BaseActivity implements
		ExchangeCenterAdapter.RedempSuccessListener {
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;

	Context context;
	AbSlidingSmoothFixTabView mAbSlidingTabView;
	/**
	 * Assigned only in the tag 0 branch of getGiftByType; every later reload updates these same
	 * instances, so the tabs must have been built first.
	 */
	private ExchangeCenterFragment fragment1, fragment2, fragment3;

	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_integral_exchange);
		context = this;
		mAbSlidingTabView = (AbSlidingSmoothFixTabView) findViewById(R.id.mAbSlidingTabView);
	}

	@Override
	public void initView() {
		tv_title.setText("积分兑换");
		// A limit of 3 keeps all three tab pages alive while the user swipes, so a reload can push
		// data into fragments that are off screen.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);
		mAbSlidingTabView.setTabTextSize(15);
		mAbSlidingTabView.setTabColor(Color.GRAY);
		mAbSlidingTabView.setTabSelectedColor(Color.rgb(255, 255, 255));
		mAbSlidingTabView.setTabImgColor(Color.rgb(215, 64, 119));
		mAbSlidingTabView.setTabLayoutBackgroundColor(Color.rgb(50, 50, 50));
		LinearLayout indicatorLayout = mAbSlidingTabView.getTabLayout();
		ViewGroup.LayoutParams layoutParams = indicatorLayout.getLayoutParams();
		// The tab strip height is given as 40 dp and converted to pixels for this device's
		// density.
		layoutParams.height = (int) AbViewUtil.dip2px(this, 40);
		indicatorLayout.setLayoutParams(layoutParams);
		mAbSlidingTabView.setTabSlidingHeight(10);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
		getGiftByType(0);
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
	protected void onResume() {
		super.onResume();
		AbLogUtil.d("onResume", "onResume");
		// Another screen sets this flag, and it defaults to false when absent; it is reset to
		// false before reloading so that returning here again does not fetch twice.
		boolean isLottery = AbSharedUtil.getBoolean(context, "isLottery", false);
		if (isLottery) {
			AbSharedUtil.putBoolean(context, "isLottery", false);
			getGiftByType(1);
		}
	}

	@Override
	public void fillView() {
	}

	/**
	 * tag 0 means the first load, which creates and adds the tabs; any other value means a
	 * refresh, which only replaces each fragment's list. The request is filtered by the user's
	 * module type.
	 */
	private void getGiftByType(final int tag) {
		JsonParams json = new JsonParams();
		json.put("EnercyType", user.getMoudleType());
		HttpUtil.postHttp(context, Constant.WEB_URL_GETGIFTBYTYPE, json, new AbStringHttpResponseListener() {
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
				AbToastUtil.showToast(IntegralExchangeActivity.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				// A null result or any code other than 200 is silently ignored, leaving the tabs
				// as they were.
				if (result != null && result.getResultCode() == 200) {
					GiftResult gifts = (GiftResult) AbJsonUtil.fromJson(result.getResultMessage(), GiftResult.class);
					List<Gift> gift = gifts.getGift();
					final List<Gift> redemption = gifts.getRedemption();
					final List<Gift> comfirm = gifts.getComfirm();

					// 处理同一礼品有不同尺码的需要合并成一个
					List<String> giftIDList = new ArrayList<String>();
					for (Gift g : gift) {
						g.setGIFT_TYPE("0");
						if (!giftIDList.contains(g.getGIFT_ID())) {
							giftIDList.add(g.getGIFT_ID());
						}
					}
					List<Gift> finalIDList = new ArrayList<Gift>();
					for(String giftId : giftIDList){
						List<Gift> sameIDList = new ArrayList<Gift>();
						for(Gift g :gift){
							if(g.getGIFT_ID().equals(giftId)){
								sameIDList.add(g);
							}
						}
						// Rows sharing an ID are folded into the first one, with their sizes
						// joined by commas; for example, three rows with ID "A" and sizes S, M and
						// L become one gift with SIZE "S,M,L". A single row is kept unchanged.
						if(sameIDList.size() > 1){
							String sizeStr = "";
							for(Gift sameIdGift : sameIDList){
								if(sizeStr.equals("")){
									sizeStr = sameIdGift.getSIZE();
								}else{
									sizeStr = sizeStr + "," + sameIdGift.getSIZE();
								}
							}
							Gift finalGift = sameIDList.get(0);
							finalGift.setSIZE(sizeStr);
							finalIDList.add(finalGift);
						}else{
							finalIDList.add(sameIDList.get(0));
						}
					}
					
					gift = finalIDList;

					// 为我的奖品、兑换历史设置类型(0:兑换中心;1:我的奖品;2:兑换历史）
					for (Gift g : redemption) {
						g.setGIFT_TYPE("1");
					}
					for (Gift g : comfirm) {
						g.setGIFT_TYPE("2");
					}
					if (tag == 0) {
						// Only the exchange-centre fragment receives this activity, so only that
						// tab can report a successful redemption back through
						// redempSuccessListener.
						fragment1 = new ExchangeCenterFragment(0, gift, IntegralExchangeActivity.this);
						fragment2 = new ExchangeCenterFragment(1, redemption);
						fragment3 = new ExchangeCenterFragment(2, comfirm);
						mAbSlidingTabView.addItemView("兑换中心", fragment1);
						mAbSlidingTabView.addItemView("我的奖品", fragment2);
						mAbSlidingTabView.addItemView("兑换历史", fragment3);
					} else {
						fragment1.setUpdateData(gift);
						fragment2.setUpdateData(redemption);
						fragment3.setUpdateData(comfirm);
					}

				}
			}
		});
	}

	@Override
	public void redempSuccessListener() {
		getGiftByType(1);
	}
}
