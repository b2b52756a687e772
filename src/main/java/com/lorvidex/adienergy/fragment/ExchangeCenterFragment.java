/*
 * Lists gifts for one tab of an exchange center and, on tab 0, also fetches and shows the user's
 * current points. The gift list reaches the fragment through a constructor or setUpdateData and is
 * drawn by refreshTask, which runs when the fragment's load listener fires. Both paths build an
 * ExchangeCenterAdapter over the same list the item-click handler indexes into, so tapping row n
 * opens GiftDetailActivity with element n. getCurrentPoints writes the fetched points back into
 * the stored user JSON under the "user" key, the same key getUser reads. getGiftByType fetches all
 * three lists from the server, tags each gift with its state and keeps the one matching
 * fragmentNumber.
 */
package com.lorvidex.adienergy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.GiftDetailActivity;
import com.lorvidex.adienergy.adapter.ExchangeCenterAdapter;
import com.lorvidex.adienergy.common.BaseFragment;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.GiftResult;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.LoginUser;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：兑换中心Fragment
 * 
 */
public class ExchangeCenterFragment extends BaseFragment {
	// 下拉刷新控件
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView lv_list;
	private TextView tv_point;
	
	/**
	 * Selects the tab: 0 is redeemable gifts and shows the points line, 1 is redeemed and 2 is
	 * confirmed. When the system recreates the fragment through the no-arg constructor, it stays
	 * at its default of 0.
	 */
	private int fragmentNumber;
	private ExchangeCenterAdapter adapter;
	/**
	 * Null after the no-arg constructor, so refreshTask shows the refresh view until setUpdateData
	 * supplies a list.
	 */
	private List<Gift> giftsByType;
	/**
	 * Passed to each adapter built in refreshTask and setUpdateData so a redemption can be
	 * reported to the owner.
	 */
	private ExchangeCenterAdapter.RedempSuccessListener listener;

	/**
	 * For the system, which recreates a fragment from saved state through this constructor.
	 */
	public ExchangeCenterFragment() {
	}

	/**
	 * Arguments are held only in fields, so they are lost if the system recreates the fragment
	 * from saved state.
	 */
	public ExchangeCenterFragment(int fragmentNumber) {
		this.fragmentNumber = fragmentNumber;
	}
	
	public ExchangeCenterFragment(int fragmentNumber, List<Gift> giftsByType) {
		this.fragmentNumber = fragmentNumber;
		this.giftsByType = giftsByType;
	}
	
	public ExchangeCenterFragment(int fragmentNumber, List<Gift> giftsByType,ExchangeCenterAdapter.RedempSuccessListener listener) {
		this.fragmentNumber = fragmentNumber;
		this.giftsByType = giftsByType;
		this.listener = listener;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root parameters are not applied against the
		// container.
		View view = inflater.inflate(R.layout.fragment_exchangecenter, null);
		init(view);
		// 设置加载
		setAbFragmentOnLoadListener(new AbFragment.AbFragmentOnLoadListener() {
			@Override
			public void onLoad() {
				// 加载
				refreshTask();
			}
		});
		return view;
	}
	
	private void init(View view){
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		tv_point = (TextView) view.findViewById(R.id.tv_point);
		initPullToRefreshView();
		lv_list = (ListView) view.findViewById(R.id.lv_list);
	}

	// 关闭下拉刷新和上拉加载
	public void initPullToRefreshView() {
		// Both gestures are off; the list changes only through refreshTask, setUpdateData or
		// getGiftByType.
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.setLoadMoreEnable(false);
	}
	
	private void refreshTask(){
		// Only tab 0 fetches points; the request finishes later and fills tv_point on its own.
		if (fragmentNumber ==0) {
			getCurrentPoints();
			tv_point.setVisibility(View.VISIBLE);
		}else{
			tv_point.setVisibility(View.GONE);
		}
		try {
			// A null or empty list skips adapter setup and falls to the refresh view.
			if (giftsByType != null && giftsByType.size() >0) {
				lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent in = new  Intent(context,GiftDetailActivity.class);
						Bundle b = new Bundle();
						// arg2 is the tapped position. It indexes the field, which holds the same
						// list the adapter was built from, so row and gift match. Gift must be
						// Serializable to go into the Bundle.
						b.putSerializable("gift", giftsByType.get(arg2));
						in.putExtras(b);
						context.startActivity(in);
					}
					
				});
				adapter = new ExchangeCenterAdapter(context, giftsByType, fragmentNumber);
				adapter.setRedempSuccessListener(listener);
				lv_list.setAdapter(adapter);
				// Ends any header-refresh state before the content view is shown.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				showContentView();
			}else{
				showRefreshView();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	public void getCurrentPoints() {
		JsonParams json = new JsonParams();
		// The user's module type is sent as PointType, so the server returns points for that
		// module.
		json.put("PointType", MyApplication.getInstance().getUser(context).getMoudleType());
		HttpUtil.postHttp(context, Constant.WEB_URL_USERCURRENTPOINT,json, new AbStringHttpResponseListener() {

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

			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content,
						AbResult.class);
				if (result != null
						&& result.getResultCode() == 200) {
					// The message is split on a literal pipe and only the first piece is used. For
					// "120|30", the points become "120".
					String[] split = result.getResultMessage().split("\\|");
					LoginUser user = MyApplication.getInstance().getUser(context);
					user.setPoints(split[0]);
					// Persisting the updated user keeps the stored JSON in step with the points
					// just shown.
					AbSharedUtil.putString(context, "user",AbJsonUtil.toJson(user));
					tv_point.setText("您当前的有效积分为"+split[0]+"分，请按照您的积分选择可兑换的礼品");
				}else if (result != null) {
					AbToastUtil.showToast(context, result.getResultMessage() + "!");
				}
			}

		});
	}
	
	/**
	 * 描述：根据礼品的类型来选择相应的礼品，并显示它的兑换信息
	 */
	private void getGiftByType(){
		LoginUser user = getUser();
		JsonParams params = new JsonParams();
		params.put("EnercyType", user.getMoudleType());
		HttpUtil.postHttp(context, Constant.WEB_URL_GETGIFTBYTYPE, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content,AbResult.class);
				if (result != null && result.getResultCode() == 200) {
					// The result message is itself JSON holding the three lists.
					GiftResult gifts = (GiftResult) AbJsonUtil.fromJson(result.getResultMessage(),GiftResult.class);
					List<Gift> gift =gifts.getGift();
					List<Gift> redemption =gifts.getRedemption();
					List<Gift> comfirm =gifts.getComfirm();
					// Each gift is tagged with its state: "0" redeemable, "1" redeemed, "2"
					// confirmed.
					for (Gift mGift : gift) {
						mGift.setGIFT_TYPE("0");//可兑换
					}
					for (Gift mGift : redemption) {
						mGift.setGIFT_TYPE("1");//兑换成功
					}
					for (Gift mGift : comfirm) {
						mGift.setGIFT_TYPE("2");//已经确认
					}
					List<Gift> giftsByType = null;
					// Any fragmentNumber other than 0, 1 or 2 leaves the list null, which leads to
					// the refresh view.
					switch (fragmentNumber) {
					case 0:
						giftsByType = gift;
						break;
					case 1:
						giftsByType = redemption;
						break;
					case 2:
						giftsByType = comfirm;
						break;
					}
					// The switch assigns the local more than once, so it is not effectively final;
					// this final copy is what the anonymous click listener can capture.
					final List<Gift> giftsByType1 = giftsByType;
					
					try {
						if (giftsByType1 != null && giftsByType1.size() >0) {
							lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									Intent in = new  Intent(context,GiftDetailActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("gift", giftsByType1.get(arg2));
									in.putExtras(b);
									context.startActivity(in);
								}
								
							});
							adapter = new ExchangeCenterAdapter(context, giftsByType, fragmentNumber);
							lv_list.setAdapter(adapter);
							mAbPullToRefreshView.onHeaderRefreshFinish();
							showContentView();
						}else{
							showRefreshView();
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
			}
			
			@Override
			public void onFinish() {
				// Runs after success or failure, so the dialog is removed on every outcome.
				removeDialog();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				
			}
		});
	}
	
	
	public LoginUser getUser() {
		// Returns null when nothing is stored under "user" or the string is empty, so callers that
		// dereference the result need a stored login.
		String userJson = AbSharedUtil.getString(context, "user");
		LoginUser user = null;
		if (!AbStrUtil.isEmpty(userJson)) {
			user = (LoginUser) AbJsonUtil.fromJson(userJson, LoginUser.class);
		}
		return user;
	}
	
	/**
	 * Call only after onCreateContentView, because tv_point and lv_list must already exist. The
	 * list is kept in the field, so a later refreshTask shows it.
	 */
	public void setUpdateData(List<Gift> giftsByType){
		// The anonymous listener below captures this same list through the parameter, so clicks
		// index the list the adapter shows.
		this.giftsByType = giftsByType;
		if (fragmentNumber ==0) {
			getCurrentPoints();
			tv_point.setVisibility(View.VISIBLE);
		}else{
			tv_point.setVisibility(View.GONE);
		}
		
		try {
			if (giftsByType != null && giftsByType.size() >0) {
				lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent in = new  Intent(context,GiftDetailActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("gift", giftsByType.get(arg2));
						in.putExtras(b);
						context.startActivity(in);
					}
					
				});
				adapter = new ExchangeCenterAdapter(context, giftsByType, fragmentNumber);
				adapter.setRedempSuccessListener(listener);
				lv_list.setAdapter(adapter);
				// Unlike refreshTask, onHeaderRefreshFinish is not called here before the content
				// view is shown.
				showContentView();
			}else{
				showRefreshView();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Only delegates to the base class; visibility changes start no reload here.
	 */
	@Override    
    public void setUserVisibleHint(boolean isVisibleToUser) {    
        super.setUserVisibleHint(isVisibleToUser);  
        
    }
}
