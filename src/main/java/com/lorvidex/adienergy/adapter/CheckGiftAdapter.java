/*
 * Lists Gift entries in recycled rows and lets each row confirm its gift with the server. fillView
 * binds image, name, size tag, expiry date, quantity and mobile number, and wires two clicks. The
 * picture opens GiftDetailActivity with the Gift as a serializable extra. The row posts its
 * DETAIL_ID to the confirm endpoint. On a 200 response confirmGift removes that Gift from the list
 * given to the constructor and refreshes, so that list is changed in place.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.GiftDetailActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.flowlayout.FlowLayout;
import com.lorvidex.adienergy.view.flowlayout.TagAdapter;
import com.lorvidex.adienergy.view.flowlayout.TagFlowLayout;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class CheckGiftAdapter extends BaseAdapter {

	private Context contex;
	private List<Gift> list;
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the latest getView call, reassigned on every call.
	 */
	private ViewHolder holder;

	private String userAccount;

	public CheckGiftAdapter(Context context, List<Gift> agift) {
		this.contex = context;
		this.list = agift;
		this.inflater = LayoutInflater.from(context);
		// get user account
		userAccount = MyApplication.getInstance().getUser(this.contex).getUserAccount();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.finalgiftcheck, null);
			holder.ll_exchange = (LinearLayout) convertView.findViewById(R.id.ll_exchange);
			holder.ll_size = (LinearLayout) convertView.findViewById(R.id.ll_size);
			holder.ll_count = (LinearLayout) convertView.findViewById(R.id.ll_count);
			holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
			holder.giftTitle = (TextView) convertView.findViewById(R.id.exchange_title);
			holder.giftQuantity = (TextView) convertView.findViewById(R.id.number_text);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.exchange_number);
			holder.expireDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.exchange_pic = (ImageView) convertView.findViewById(R.id.exchange_pic);
			holder.dateName=(TextView) convertView.findViewById(R.id.tv_dateName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Gift aGift = list.get(position);
		fillView(aGift, holder);
		return convertView;
	}

	public void fillView(final Gift agift, ViewHolder holder) {

		// Only the last path segment is URL-encoded, so the "/" separators survive. For example,
		// "~/upload/a b.jpg" splits into "", "upload", "a b.jpg" and becomes "/upload/a%20b.jpg". If
		// encoding throws, the file name is left out.
		List<String> urlArray = Arrays.asList(agift.getPIC().replace("~", "").split("/"));
		String utfStr = "";

		for (int i = 0; i < urlArray.size(); i++) {
			if (i != urlArray.size() - 1) {
				utfStr += urlArray.get(i) + "/";
			} else {
				try {
					utfStr += URLEncoder.encode(urlArray.get(i),"UTF-8").replace("+", "%20");
				} catch (Exception e) {
				}
			}
		}
		String url = Constant.WEB_URL_IMG + utfStr;

		AbImageLoader.getInstance(contex).display(holder.exchange_pic, url, R.drawable.adidas_logo);
		holder.giftTitle.setText(agift.getGIFT_NAME());
		// Quantity is first set from INVENTORY and later overwritten with GIFT_QUANTITY, so
		// GIFT_QUANTITY is what shows.
		holder.giftQuantity.setText(agift.getINVENTORY());
		holder.exchange_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent in = new Intent(contex, GiftDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("gift", agift);
				in.putExtras(bundle);
				contex.startActivity(in);

			}
		});
		// A non-empty SIZE shows a flow layout with auto-select turned off; an empty SIZE hides
		// it. ll_count is hidden in both branches.
		if (!AbStrUtil.isEmpty(agift.getSIZE())) {
			holder.ll_count.setVisibility(View.GONE);
			holder.ll_size.setVisibility(View.VISIBLE);
			holder.mFlowLayout.setmAutoSelectEffect(false);
			// The adapter gets a one-element array, so the flow layout builds exactly one tag, the
			// size text.
			holder.mFlowLayout.setAdapter(new TagAdapter<String>(new String[] { agift.getSIZE() }) {
				@Override
				public View getView(FlowLayout parent, int position, String t) {
					LayoutInflater mInflater = LayoutInflater.from(contex);
					// Inflating with the flow layout as parent but attach set to false gives the
					// tag that parent's layout params, and the flow layout adds the view itself.
					RelativeLayout rl_root = (RelativeLayout) mInflater.inflate(R.layout.tv, holder.mFlowLayout, false);
					TextView tv = (TextView) rl_root.findViewById(R.id.tv_tag);
					tv.setText(t);
					return rl_root;

				}
			});
		} else {
			holder.ll_count.setVisibility(View.GONE);
			holder.ll_size.setVisibility(View.GONE);
		}
		// Only null hides the date. An empty string still shows the label, with blank text.
		if (agift.getEFFECTIVE_DATE() == null) {
			holder.expireDate.setVisibility(View.GONE);
			holder.dateName.setVisibility(View.GONE);
		} else {
			holder.expireDate.setVisibility(View.VISIBLE);
			holder.dateName.setVisibility(View.VISIBLE);
			holder.expireDate.setText(agift.getEFFECTIVE_DATE());
		}
		holder.giftQuantity.setText(agift.getGIFT_QUANTITY());

		holder.phoneNumber.setTextColor(contex.getResources().getColor(R.color.pink));

		holder.phoneNumber.setText(agift.getMOBILE());
		holder.ll_exchange.setBackgroundResource(R.drawable.exchange_list_background2);
		// Both click listeners are reset on every bind, so a recycled row acts on the gift it
		// shows now.
		holder.ll_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmGift(agift);
			}
		});

	}

	public void confirmGift(final Gift gift) {
		JsonParams param = new JsonParams();
		// Only the gift's DETAIL_ID is sent to the confirm endpoint.
		param.put("DetailId", gift.getDETAIL_ID());
		HttpUtil.postHttp(contex, Constant.WEB_URL_GIFTCONFIRM, param, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(contex, 0, "核销中,请稍后...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(contex);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(contex, "核销失败！");
			}

			@Override
			public void onSuccess(final int statusCode, final String json) {
				AbResult result = AbJsonUtil.fromJson(json, AbResult.class);
				// Backslashes are stripped from the server message, and a null result gives an
				// empty message for the toast.
				String msg = result != null ? result.getResultMessage().replace("\\", "") : "";
				if (result != null && result.getResultCode() == 200) {
					AbToastUtil.showToast(contex, "核销成功！");
					// remove(Object) drops the first entry equal to this Gift.
					// notifyDataSetChanged then rebinds the rows so the confirmed gift disappears.
					list.remove(gift);
					notifyDataSetChanged();
				} else {
					AbToastUtil.showToast(contex, msg);
				}
			}

		});
	}

	class ViewHolder {
		LinearLayout ll_exchange,ll_size,ll_count;
		TagFlowLayout mFlowLayout;
		TextView giftTitle, giftQuantity, phoneNumber, expireDate,dateName;
		ImageView exchange_pic;
	}

}
