/*
 * Shows a WeChat QR code image. fillView posts an empty JsonParams to the WeChat endpoint.
 * onSuccess parses the result message as a list of WeChat entries and, when there are exactly two,
 * loads the first entry's picture into iv_qcode. The bundled adirunningqrcode drawable is passed
 * to the loader as its fallback. The progress dialog opened in onStart is closed in onFinish after
 * success or failure.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.WeChat;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AdiRunWeChatActivity extends BaseActivity implements View.OnClickListener{
	
	Context ctx;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	
	@AbIocView(id = R.id.iv_qcode)
	ImageView iv_qcode;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_adirun_wechat);
		ctx = this;
	}
	
	@Override
	public void initView() {
		tv_title.setText("微信推广");
	}
	
	@Override
	public void setListener() {
		tv_back.setOnClickListener(this); 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:finish();break;
		default:break;
		}
	}

	@Override
	public void fillView() {
		getWeChat();
	}
	
	private void getWeChat(){
		final JsonParams params = new JsonParams();
		HttpUtil.postHttp(ctx, Constant.WEB_URL_GetWeChat, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				final AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				
				AbLogUtil.d("adienergy", content);
				
				if(result!=null&&result.getResultCode()==200){
					// The result message is itself a JSON array, so it is parsed a second time
					// into WeChat objects.
					List<WeChat> wechats = (List<WeChat>) AbJsonUtil.fromJson(result.getResultMessage(),
							 new TypeToken<ArrayList<WeChat>>() {});
					// the first entry holds the adiRunning QR code
					if(wechats!=null && wechats.size()==2){
						WeChat weChat  = wechats.get(0);
						// Joins the image base URL with the stored path minus every "~". For
						// example, "~/upload/r.png" becomes WEB_URL_IMG + "/upload/r.png".
						String url = Constant.WEB_URL_IMG+weChat.getWECHAT_PIC().replace("~", "");
						AbImageLoader.getInstance(ctx).display(iv_qcode, url,R.drawable.adirunningqrcode);
					}
				}else if(result!=null){
					AbToastUtil.showToast(ctx, result.getResultMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On request failure, the raw response content is shown as the toast.
				AbToastUtil.showToast(ctx, content);
			}

			@Override
			public void onFinish() {
				removeDialog();
			}
		});
	}

}
