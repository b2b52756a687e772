/*
 * Runs a three-card lottery in which each draw costs the points of the Gift passed in the intent
 * under "gift". When filled, it shows that cost and loads a list of past awards from the server
 * into the list view. Tapping a card checks the locally cached user points against the cost, asks
 * for confirmation, posts the draw, then turns the card up with the prize amount the server
 * returns. Clicking through the success dialog re-reads the balance, which decides whether that
 * card turns face-down again. The gift field is read by fillView and by every draw, so the intent
 * must carry it.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.CommonAdapter;
import com.lorvidex.adienergy.adapter.ViewHolder;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.AwardRanking;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.dialog.AwardSuccessDialog;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LotteryDrawActivity extends BaseActivity{

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.rl_card1)
	RelativeLayout rl_card1;
	@AbIocView(id = R.id.rl_card2)
	RelativeLayout rl_card2;
	@AbIocView(id = R.id.rl_card3)
	RelativeLayout rl_card3;
	@AbIocView(id = R.id.rl_card_words1)
	RelativeLayout rl_card_words1;
	@AbIocView(id = R.id.rl_card_words2)
	RelativeLayout rl_card_words2;
	@AbIocView(id = R.id.rl_card_words3)
	RelativeLayout rl_card_words3;
	
	@AbIocView(id = R.id.tv_desc)
	TextView tv_desc;
	@AbIocView(id = R.id.tv_points)
	TextView tv_points;
	@AbIocView(id = R.id.ll_card)
	LinearLayout ll_card;
	@AbIocView(id = R.id.rl_record)
	RelativeLayout rl_record;
	@AbIocView(id = R.id.lv_list)
	ListView lv_list;
	@AbIocView(id = R.id.tv_money1)
	TextView tv_money1;
	@AbIocView(id = R.id.tv_money2)
	TextView tv_money2;
	@AbIocView(id = R.id.tv_money3)
	TextView tv_money3;
	/**
	 * Rows of the award list; replaced by a freshly parsed list each time getAwardGift succeeds.
	 */
	private List<AwardRanking> mList;
	private CommonAdapter adapter;
	
	Context context=this;
	/**
	 * Holds the draw item. POINTS is the cost of one draw, as a numeric string, and GIFT_ID names
	 * the draw on the server. It stays null when the intent has no extras.
	 */
	private Gift gift;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_lottery_draw);
		if(getIntent().getExtras() != null){
			gift=(Gift)getIntent().getExtras().getSerializable("gift");
		}
	}

	/**
	 * @see com.lorvidex.adienergy.common.BaseActivity#initView()
	 */
	@Override
	public void initView() {
		tv_title.setText("搏一搏");
		initLatoutParams(rl_card1);
		initLatoutParams(rl_card2);
		initLatoutParams(rl_card3);
		ViewGroup.LayoutParams layoutParams=rl_record.getLayoutParams();
		// Scales a 300-unit height from a 1136-unit design height. Multiplying before the integer
		// division keeps precision: a height of 1920 gives 576000/1136 = 507.
		layoutParams.height=300*height/1136;
		rl_record.setLayoutParams(layoutParams);
		mList = new ArrayList<AwardRanking>();
		
	}

	/**
	 * @see com.lorvidex.adienergy.common.BaseActivity#setListener()
	 */
	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		rl_card1.setOnClickListener(this);
		rl_card2.setOnClickListener(this);
		rl_card3.setOnClickListener(this);
	}

	/**
	 * @see com.lorvidex.adienergy.common.BaseActivity#fillView()
	 */
	@Override
	public void fillView() {
		// Formats the draw cost into the lottery_text string, then starts the award-list request.
		tv_points.setText(getResources().getString(R.string.lottery_text,gift.getPOINTS()));
		getAwardGift();
	}

	/**
	 * @see com.lorvidex.adienergy.common.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_card1:
			awardGift(rl_card1,rl_card_words1,tv_money1);
			break;
		case R.id.rl_card2:
			awardGift(rl_card2,rl_card_words2,tv_money2);
			break;
		case R.id.rl_card3:
			awardGift(rl_card3,rl_card_words3,tv_money3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sizes a card from the screen width alone: 167/640 of the width across and 0.35 of the width
	 * high. For a width of 1080 that gives 180360/640 = 281 by 378.
	 */
	public void initLatoutParams(View view){
		ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
		layoutParams.width=167*width/640;
		layoutParams.height=(int) (width*0.35);
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * Re-reads the balance from the server after a draw. If it still covers another draw, the card
	 * resets to its face-down state: the card gets its background back and the prize overlay is
	 * hidden.
	 */
	public void getCurrentPoints(final RelativeLayout card,final RelativeLayout prizeOverlay) {
		JsonParams params = new JsonParams();
		params.put("PointType", user.getMoudleType());
		HttpUtil.postHttp(context, Constant.WEB_URL_USERCURRENTPOINT,
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(
								content, AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							// The message is pipe-separated, and its first field is the new
							// balance. The pipe is escaped because split takes a regex.
							String msg[] = result.getResultMessage().split("\\|");
							user.setPoints(msg[0]);
							// Stores the updated user as JSON under "user", so the next awardGift
							// check sees the new balance.
							AbSharedUtil.putString(context, "user", AbJsonUtil.toJson(user));
							// parseInt throws on a non-numeric balance or cost. With a balance of
							// 150 and a cost of 100 the card resets; with 80 it stays face-up and
							// a toast appears.
							int points=Integer.parseInt(msg[0]);
							int giftPoints=Integer.parseInt(gift.getPOINTS());
							// Reset the card while the remaining points still cover another draw
							if(points>=giftPoints){
								card.setBackgroundResource(R.drawable.lottery_card1);
								prizeOverlay.setVisibility(View.GONE);
							}else{
								AbToastUtil.showToast(context,"您的积分不够了哦！");
							}
						} else if (result != null) {
							AbToastUtil.showToast(context, result
									.getResultMessage()
									+ "!");
						}
					}

					// Failures are ignored, so the card stays turned up.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}
	
	public void getAwardGift(){
		JsonParams params=new JsonParams();
		params.put("EnercyType",user.getMoudleType());
		HttpUtil.postHttp(context, Constant.WEB_URL_GetAwardGift, params, new AbStringHttpResponseListener(){
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result=(AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				AbLogUtil.d("devlog", content);
				if (result != null && result.getResultCode() == 200) {
					if(mList != null){
						mList.clear();
					}
					// The previous list was cleared above, and the new adapter is built on the
					// list parsed here.
					mList=(List<AwardRanking>) AbJsonUtil.fromJson(result.getResultMessage(),new TypeToken< ArrayList<AwardRanking>>(){});
					adapter=new CommonAdapter<AwardRanking>(context,mList,R.layout.item_award) {
						@Override
						public void convert(ViewHolder helper, AwardRanking item) {
							// Each row shows the user name, the creation time and the awarded
							// points.
							helper.setText(R.id.tv_name, item.getUSER_NAME());
							helper.setText(R.id.tv_time, item.getCREATE_TIME());
							helper.setText(R.id.tv_content, item.getPOINTS());
						}
					};
					lv_list.setAdapter(adapter);
				} else if (result != null) {
					AbToastUtil.showToast(context, result.getResultMessage()
							+ "!");
				}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				
			}
		});
	}
	
	/**
	 * Runs one draw for the tapped card, turning up its prize overlay with the prize amount.
	 */
	public void awardGift(final RelativeLayout card,final RelativeLayout prizeOverlay,final TextView moneyText){
		// Compares against the cached balance rather than asking the server. That cache is only
		// refreshed after a draw, through getCurrentPoints.
		int points=Integer.parseInt(user.getPoints());
		int giftPoints=Integer.parseInt(gift.getPOINTS());
		if(points < giftPoints){
			AbToastUtil.showToast(context, "您的积分余额不够哦！");
		}else{
			 // Confirmation shows the cost; cancelling does nothing and no request is sent.
			 AbDialogUtil.showAlertDialog(context, "搏一搏", "确认使用"+gift.getPOINTS()+"积分进行抽奖？", new AbAlertDialogFragment.AbDialogOnClickListener() {

					@Override
					public void onPositiveClick() {
						JsonParams jsonParams=new JsonParams();
						jsonParams.put("GiftId", gift.getGIFT_ID());
						HttpUtil.postHttp(context, Constant.WEB_URL_AwardGift, jsonParams, new AbStringHttpResponseListener() {
							
							@Override
							public void onSuccess(int statusCode, String content) {
								AbResult result=(AbResult) AbJsonUtil.fromJson(content, AbResult.class);
								if(result != null && result.getResultCode() == 200){
									// On success the result message is the prize amount, shown as
									// text on the card and in the dialog.
									final String money=result.getResultMessage();
									// Turns the card up: the lottery_card3 background plus the
									// visible prize overlay. getCurrentPoints undoes both when the
									// balance allows.
									card.setBackgroundResource(R.drawable.lottery_card3);
									prizeOverlay.setVisibility(View.VISIBLE);
									moneyText.setText(money);
									AwardSuccessDialog dialog = new AwardSuccessDialog(
											context, R.style.FullHeightDialog,
											money, new AwardSuccessDialog.ClickCallBack() {

												@Override
												public void onClick() {
													// Runs only when the dialog's callback fires. It
													// refreshes the balance and possibly resets this
													// card, then records "isLottery" as true in shared
													// preferences.
													getCurrentPoints(card,prizeOverlay);
													AbSharedUtil.putBoolean(context, "isLottery", true);
												}
											});
									dialog.show();
								}else if (result != null) {
									AbToastUtil.showToast(context, result
											.getResultMessage()
											+ "!");
								}
							}
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onFinish() {
								
							}
							
							// Network failures leave the card face-down and show nothing.
							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								
							}
						});
					}
					
					@Override
					public void onNegativeClick() {
						
					}
				});
		}
	}
}
