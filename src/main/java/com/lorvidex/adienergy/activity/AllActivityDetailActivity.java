/*
 * Shows one running event received as the serialized "activity" extra and lets the user book or
 * cancel it. fillView picks which controls appear from the user type and the event's flags, then
 * fills the texts and images from the bean. The bean's BOOKINGSTATUS drives both the button label
 * and which way a tap on tv_activity toggles, and a successful booking reply flips it and adjusts
 * the shown count. Any reply that reaches onSuccess sets isUpdate, so going back then returns
 * result code 1. Tapping the QR image opens a larger view of the QR URL that fillView built.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.ActivityBean;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;

public class AllActivityDetailActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.allactivitydetail_top)
	ImageView allactivitydetail_top;
	@AbIocView(id = R.id.allactivitydetail_text)
	TextView allactivitydetail_text;
	@AbIocView(id = R.id.tv_ac_name)
	TextView tv_ac_name;
	@AbIocView(id = R.id.tv_city)
	TextView tv_city;
	@AbIocView(id = R.id.tv_date)
	TextView tv_date;
	@AbIocView(id = R.id.tv_point)
	TextView tv_point;
	@AbIocView(id = R.id.tv_count2)
	TextView tv_count2;
	@AbIocView(id = R.id.tv_count1)
	TextView tv_count1;
	@AbIocView(id = R.id.tv_address)
	TextView tv_address;
	@AbIocView(id = R.id.tv_activity)
	TextView tv_activity;
	@AbIocView(id = R.id.tv_ac_detail)
	TextView tv_ac_detail;
	@AbIocView(id = R.id.tv_tag)
	TextView tv_tag;
	@AbIocView(id = R.id.iv_qcode)
	ImageView iv_qcode;
	@AbIocView(id = R.id.ll_qcode)
	LinearLayout ll_qcode;
	/**
	 * The activity itself, set in setContentview and used for toasts, intents and the image
	 * loader.
	 */
	private Context context;
	/**
	 * Stays null when the intent has no extras; fillView then shows a toast and finishes.
	 */
	private ActivityBean bean;
	/**
	 * Set in the booking request's onSuccess before the result code is checked; read only by
	 * onBackPressed.
	 */
	private boolean isUpdate;
	/**
	 * Built in fillView; until then it is null and goToBigQRCode does nothing.
	 */
	private String qrCodeUrl;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_allactivitydetail);
		context = this;
		if (getIntent().getExtras() != null) {
			bean = (ActivityBean) getIntent().getExtras().getSerializable("activity");
		}
	}

	@Override
	public void initView() {
		tv_title.setText("活动详情");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_activity.setOnClickListener(this);
		iv_qcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.onBackPressed();
			break;
		case R.id.tv_activity:
			getRunningBooking();
			break;
		case R.id.iv_qcode:
			goToBigQRCode();
			break;
		default:
			break;
		}
	}

	public void goToBigQRCode() {
		// Without a QR address there is nothing to enlarge, so the tap is ignored.
		if (qrCodeUrl == null || qrCodeUrl.isEmpty()) {
			return;
		}
		Intent in = new Intent(context, ActivityDetailQRImageActivity.class);
		Bundle extras = new Bundle();
		// The receiving screen reads the address under the key "qrurl".
		extras.putSerializable("qrurl", qrCodeUrl);
		in.putExtras(extras);
		startActivityForResult(in, 1);
	}

	@Override
	public void fillView() {
		// 根据用户类型显示二维码或报名按钮
		String userType = user.getUserType();
		// A String switch compares with equals. Type "5" removes the booking button from the
		// layout (GONE), while type "6" only hides it (INVISIBLE) and keeps its space. Checks
		// further down can still hide it for other users.
		switch (userType) {
		case "5":
			ll_qcode.setVisibility(View.VISIBLE);
			tv_activity.setVisibility(View.GONE);
			break;
		case "6":
			ll_qcode.setVisibility(View.VISIBLE);
			tv_activity.setVisibility(View.INVISIBLE);
			break;
		// 其他用户
		default:
			ll_qcode.setVisibility(View.GONE);
			tv_activity.setVisibility(View.VISIBLE);
			break;
		}

		if (bean != null) {// 判断活动类型
			// Only RUNNING_TYPE "0" shows the text over the top image. INVISIBLE keeps the space
			// so the layout does not shift.
			if (bean.getRUNNING_TYPE().equals("0")) {
				allactivitydetail_text.setVisibility(View.VISIBLE);
			} else {
				allactivitydetail_text.setVisibility(View.INVISIBLE);
			}
			// A base event has no booking button and no booked count and shows only the plan, e.g.
			// "30人". Otherwise it shows booked over planned, e.g. "12" and "/30人".
			if (bean.isIS_BASE()) {
				tv_activity.setVisibility(View.GONE);
				tv_count1.setVisibility(View.GONE);
				tv_count2.setText(bean.getPLAN_PEOPLE() + "人");
			} else {
				tv_count1.setText(bean.getBOOKINGCOUNT() + "");
				tv_count2.setText("/" + bean.getPLAN_PEOPLE() + "人");
			}
			// 用户类型为4且不是该活动的账号时隐藏报名按钮
			if (user.getUserType().toString().equals("4")) {
				if (!bean.getUSER_ACCOUNT().toString().equals(user.getUserAccount().toString())) {
					tv_activity.setVisibility(View.GONE);
				}
			}
			// Every "~" is stripped from the server path before WEB_URL_IMG is prefixed, e.g.
			// "~/img/a.png" becomes WEB_URL_IMG + "/img/a.png". The QR address below is built the
			// same way.
			String url = Constant.WEB_URL_IMG + bean.getRUNNING_ICO().replace("~", "");
			qrCodeUrl = Constant.WEB_URL_IMG + bean.getQR_CODE().replace("~", "");
			AbImageLoader.getInstance(context).display(allactivitydetail_top, url, R.drawable.adirunningdisplay);
			AbImageLoader.getInstance(context).display(iv_qcode, qrCodeUrl, 0);
			tv_ac_name.setText(bean.getRUNNING_NAME());
			tv_city.setText(bean.getCITY_NAME());
			tv_date.setText(bean.getRUNNING_DATE() + "  " + bean.getRUNNING_START_TIME() + "-"
					+ bean.getRUNNING_END_TIME());
			tv_address.setText(bean.getADDRESS());
			tv_point.setText(bean.getPOINTS());
			// 实现活动内容滚动
			tv_ac_detail.setMovementMethod(ScrollingMovementMethod.getInstance());
			// REMARK holds HTML markup, which is rendered rather than shown as raw tags.
			tv_ac_detail.setText(Html.fromHtml(bean.getREMARK()));
			// Only "Y" changes the label and shows the tag. For other values the label stays as
			// set in the layout.
			if (bean.getBOOKINGSTATUS().equals("Y")) {
				tv_activity.setText("取消报名");
				tv_tag.setVisibility(View.VISIBLE);
			}
		} else {
			AbToastUtil.showToast(context, "开小差了哦！请稍后再试");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (isUpdate) {
			// Result code 1 tells the caller that a booking changed while this screen was open.
			setResult(1);
		}
		super.onBackPressed();
	}

	/**
	 * 报名或取消报名
	 */
	public void getRunningBooking() {
		// Sends the opposite of the current state: an event already booked ("Y") sends "N" to
		// cancel, and any other state sends "Y".
		String bookStaus = "Y";
		if (bean.getBOOKINGSTATUS().equals("Y")) {
			bookStaus = "N";
		}
		JsonParams json = new JsonParams();
		json.put("RunningId", bean.getRUNNING_ID());
		json.put("BookingType", bookStaus);
		HttpUtil.postHttp(context, Constant.WEB_URL_RUNNINGBOOKING, json, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				// Runs before onSuccess flips the status, so the dialog text matches the direction
				// of this request.
				if (bean.getBOOKINGSTATUS().equals("Y")) {
					showProgressDialog("正在取消预订，请稍后...");
				} else {
					showProgressDialog("正在预订中，请稍后...");
				}
			}

			@Override
			public void onSuccess(int statusCode, final String content) {
				isUpdate = true;
				AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
				if (result != null && result.getResultCode() == 200) {
					// Counts from the number on screen, not from the bean, so repeated toggles
					// build on each other.
					int count = Integer.parseInt(tv_count1.getText().toString());
					if (bean.getBOOKINGSTATUS().equals("Y")) {
						// Type "4" users toggle the status without being counted, so the number
						// stays the same for them.
						if (!user.getUserType().toString().equals("4")) {
							count--;
						}
						bean.setBOOKINGSTATUS("N");
						tv_activity.setText("立即参加");
						tv_tag.setVisibility(View.GONE);
					} else {
						if (!user.getUserType().toString().equals("4")) {
							count++;
						}
						bean.setBOOKINGSTATUS("Y");
						tv_activity.setText("取消报名");
						tv_tag.setVisibility(View.VISIBLE);
					}
					// Keeps the count from going negative, e.g. cancelling when "0" is shown gives
					// -1, which is clamped back to 0.
					if (count < 0) {
						count = 0;
					}
					tv_count1.setText("" + count);
				} else if (result != null) {
					// A reply other than 200 leaves the booking state and labels unchanged and
					// only shows the server's message.
					AbToastUtil.showToast(context, result.getResultMessage() + "!");
				}
			}

			@Override
			public void onFinish() {
				removeDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Network or HTTP failures show the reply text as a toast and change nothing.
				AbToastUtil.showToast(context, content);
			}
		});
	}
}
