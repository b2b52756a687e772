/*
 * Offers a user who holds two roles a choice between the running side and the training side, then
 * logs in under the chosen role. The stored "userType" value is read in setContentview and split
 * on commas in fillView. Each of the two rows picks from that pair the entry that is, or is not,
 * contained in "345". loginToMainActivity then saves the user with auto login and the chosen type,
 * opens the matching main screen and clears the tracked activities.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.global.AbActivityManager;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;

public class ChooseRuleActivity extends BaseActivity {

	private Context ctx;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_choose_login);
		this.userTypeStr = AbSharedUtil.getString(this, "userType");
		ctx = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// The on-screen back drops the saved "RegisterInfo" before closing; the hardware back
			// key in onKeyDown only finishes.
			AbSharedUtil.remove(this, "RegisterInfo");
			this.finish();
			break;
		case R.id.rl_running:
			// The running row takes the first type if "345" contains it, otherwise the second; the
			// trainer row does the reverse. Both need fillView to have produced at least two
			// entries.
			if("345".contains(this.userType[0])){
				loginToMainActivity(this.userType[0]);
			}else{
				loginToMainActivity(this.userType[1]);
			}
			
			break;
		case R.id.rl_trainer:
			if("345".contains(this.userType[0])){
				loginToMainActivity(this.userType[1]);
			}else{
				loginToMainActivity(this.userType[0]);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		tv_title.setText("功能选择");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		rl_running.setOnClickListener(this);
		rl_trainer.setOnClickListener(this);
	}

	@AbIocView(id = R.id.rl_running)
	RelativeLayout rl_running;

	@AbIocView(id = R.id.rl_trainer)
	RelativeLayout rl_trainer;

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;

	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	private String userTypeStr;
	private String[] userType;

	@Override
	public void fillView() {
		if (!AbStrUtil.isEmpty(userTypeStr)) {
			// With an empty stored value, userType stays null.
			userType = userTypeStr.split(",");
		}
	}

	/**
	 * 成功登录 ，则更换user 并回到mainactivity
	 * 
	 * @param userType
	 *            登录使用的用户类型。
	 */
	protected void loginToMainActivity(String userType) {
		// The user is saved as JSON under "user" with auto login on and the chosen type, before
		// the next screen starts.
		user.setAutoLogin(1);// 自动登陆
		user.setUserType(userType);
		AbSharedUtil.putString(ctx, "user", AbJsonUtil.toJson(user));

		// Type 2 opens MainTrainerActivity, 3, 4 and 5 MainRunbaseActivity. Any other value starts
		// nothing, but the activities are still cleared.
		switch (userType) {
		case "1":
			// Type 1 opens MainSudentActivity.
			startActivity(new Intent(ctx, MainSudentActivity.class));
			break;
		case "2":
			startActivity(new Intent(ctx, MainTrainerActivity.class));

			break;
		case "3":
			startActivity(new Intent(ctx, MainRunbaseActivity.class));
			break;
		case "4":
			startActivity(new Intent(ctx, MainRunbaseActivity.class));

			break;
		case "5":
			startActivity(new Intent(ctx, MainRunbaseActivity.class));
			break;
		}

		// Runs after startActivity, so the next screen is already requested when the tracked
		// activities are cleared.
		AbActivityManager.getInstance().clearAllActivity();

	}

	/*
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key by finishing at once and consuming the event; all other keys go to
		// the default handling.
		if (keyCode == event.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
