/*
 * Shows a check-in success message with the points earned and lets the student like the class
 * trainer. The constructor splits the class id and the points out of one string. The cancel paths
 * notify the ButtonClickListener and close. Confirm posts TrainerId, ClassId and the current time
 * to the like endpoint. The listener is notified after every response or failure, but the dialog
 * closes itself only on a 200 result.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.util.Date;

/**
 * 类名称：自定义弹窗<br>
 */
public class TrainerLikeDialog extends Dialog implements View.OnClickListener {
	private ButtonClickListener listener;
	private TextView btn_sure, btn_cancel; // 确定 取消
	private ImageView iv_cancel; // 取消
	private Context context;
	/**
	 * ClassId and points are both parsed from the constructor's combined string. Both stay null
	 * when that string is empty or has no "|".
	 */
	private String ClassId;
	private String points;
	private TextView tv_share_title;
	private String TrainerId;
	

	public interface ButtonClickListener {
		public void onClick();
	}

	public TrainerLikeDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected TrainerLikeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * @param classId 课程id与积分，以"|"分隔
	 */
	public TrainerLikeDialog(Context context, int theme, String classId,String TrainerId) {
		super(context, theme);
		this.context = context;
		if(!AbStrUtil.isEmpty(classId)){
			if(classId.contains("|")){
				// split takes a regex, so the bar is escaped. For example, "12|5" gives ClassId
				// "12" and points "5".
				String[] split = classId.split("\\|");
				ClassId=split[0];
				points=split[1];
			}
		}
		this.TrainerId=TrainerId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_trainer_like);
		initView();
		fillView();
		setListener();
	}

	private void initView() {
		btn_sure = (TextView) this.findViewById(R.id.btn_sure);
		btn_cancel = (TextView) this.findViewById(R.id.btn_cancel);
		tv_share_title = (TextView) this.findViewById(R.id.tv_share_title);
		iv_cancel = (ImageView) this.findViewById(R.id.iv_cancel);
	}

	private void setListener() {
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
	}

	private void fillView() {
			tv_share_title.setText("打卡成功！获得"+points+"积分");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
		case R.id.btn_cancel:
			if (listener != null) {
				listener.onClick();
			}
			this.dismiss();
			break;
		case R.id.btn_sure:
			// No dismiss here. The response handler decides whether the dialog closes.
			studendTrainerLike();
			break;
		default:
			break;
		}
	}

	/**
	 * 学员对教练点赞
	 */
	public void studendTrainerLike() {
		JsonParams json = new JsonParams();
		MyApplication.getInstance().getUser(context);
		json.put("TrainerId", TrainerId);
		json.put("ClassId", ClassId);
		// Check-in time is the device's current time at minute precision, in yyyy-MM-dd HH:mm
		// form.
		String date= AbDateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm");
		json.put("CheckInTime",date);
		HttpUtil.postHttp(context, Constant.WEB_URL_STUDENDTRAINERLIKE, json, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				// The progress dialog spans the request, and onFinish removes it.
				AbDialogUtil.showProgressDialog(context, 0, "点赞中，请稍后...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(context);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On a network failure the dialog stays open, and the listener still fires.
				AbToastUtil.showToast(context, "点赞失败！");
				if (listener != null) {
					listener.onClick();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				// Only result code 200 closes the dialog. A null parse shows a generic failure
				// toast. Any other code shows the server's message with "!" appended. In both of
				// those cases the dialog stays open.
				if (result != null && result.getResultCode() == 200) {
					AbToastUtil.showToast(context, "点赞成功！");
					dismiss();
				} else if (result == null) {
					AbToastUtil.showToast(context, "点赞失败！");
				} else {
					AbToastUtil.showToast(context, result.getResultMessage() + "!");
				}
				// Runs for every response, successful or not.
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	public void setClickListener(ButtonClickListener listener) {
		this.listener = listener;
	}
}
