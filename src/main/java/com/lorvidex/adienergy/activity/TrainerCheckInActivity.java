/*
 * Shows the current user's name, QR code image and avatar for course check-in; only the back
 * button has a listener.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.view.CircleImageView;

public class TrainerCheckInActivity extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;

	@AbIocView(id = R.id.iv_qcode)
	ImageView iv_qcode;
	@AbIocView(id = R.id.iv_aver)
	CircleImageView iv_aver;
	@AbIocView(id = R.id.tv_name)
	TextView tv_name;
	@AbIocView(id = R.id.tv_role)
	TextView tv_role;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_trainer_check_in);
	}

	@Override
	public void initView() {
		tv_title.setText("课程签到");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void fillView() {
		tv_name.setText(user.getUserNameCN());
		// Image URLs are the user's server paths with every "~" removed, appended to WEB_URL_IMG;
		// for example, "~/qr/7.png" becomes WEB_URL_IMG + "/qr/7.png". The drawable passed to
		// display is the placeholder image.
		String url = Constant.WEB_URL_IMG
				+ user.getQRCode().replace("~", "");
		AbImageLoader.getInstance(this).display(iv_qcode, url,
				R.drawable.adirunningqrcode);

		// The avatar follows the same path rule, with its own placeholder.
		String url2 = Constant.WEB_URL_IMG
				+ user.getUserImage().replace("~", "");
		AbImageLoader.getInstance(this).display(iv_aver, url2,
				R.drawable.aver_trainer);

	}
}
