/*
 * Chooses the startup path from two inputs, the stored "updateCityFinished" flag and network
 * availability. Together they decide whether the city list is fetched before navigation. Only once
 * the in-memory flag is true does gotoNextPage schedule autoLogin. autoLogin either replays the
 * saved account through the login endpoint or hands over to LoginActivity. A successful login
 * saves the merged user as JSON and routes by user type to a main screen.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ab.global.AbActivityManager;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbAppUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.LoginUser;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen that downloads the city list once, then after a delay logs the saved user in, or opens the login
 * screen when none is saved for auto-login.
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Keeps this activity as a Context so loginToMainActivity can build intents from inside the
	 * HTTP callback.
	 */
	private Context ctx;
	/**
	 * In-memory gate for navigation. It starts from the stored value and is also set true without
	 * being stored when offline or when the download ends without success.
	 */
	boolean updateCityFinished = false;

	public void setContentview() {
		setAbContentView(R.layout.activity_welcome);
		ctx = this;
		// A stored true means the city table was filled on an earlier launch, so the download is
		// skipped and navigation starts at once.
		updateCityFinished = AbSharedUtil.getBoolean(this,"updateCityFinished",false);
		if (AbAppUtil.isNetworkAvailable(this)) {
			MobclickAgent.updateOnlineConfig(this);
			AnalyticsConfig.enableEncrypt(true);
			if(!updateCityFinished)getCity();
			else gotoNextPage();
		} else {
			// An offline start skips the download but does not store the flag, so the next online
			// launch tries again.
			updateCityFinished = true;
			gotoNextPage();
		}
	}
	
	/**
	 * This does nothing while updateCityFinished is false. The 1500 ms delay keeps the splash
	 * visible before login opens.
	 */
	void gotoNextPage(){
		if(updateCityFinished){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					autoLogin();
				}
			}, 1500);
		}
	}

	void autoLogin() {
		// Auto-login needs a saved user with autoLogin equal to 1. Otherwise LoginActivity opens
		// and the splash finishes.
		if (user != null && user.getAutoLogin() == 1) {
			login(user.getUserAccount(), user.getPassword());
			return;
		}
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, LoginActivity.class);
		WelcomeActivity.this.startActivity(intent);
		WelcomeActivity.this.finish();
	}

	/**
	 * Types "3", "4" and "5" share one main screen. Any other value starts no screen but still
	 * clears the managed activities.
	 */
	protected void loginToMainActivity(String userType) {
		switch (userType) {
		case "1":
			startActivity(new Intent(ctx, MainSudentActivity.class));
			AbActivityManager.getInstance().clearAllActivity();
			break;
		case "2":
			startActivity(new Intent(ctx, MainTrainerActivity.class));
			AbActivityManager.getInstance().clearAllActivity();
			break;
		case "3":
		case "4":
		case "5":
			startActivity(new Intent(ctx, MainRunbaseActivity.class));
			AbActivityManager.getInstance().clearAllActivity();
			break;
		default:
			AbActivityManager.getInstance().clearAllActivity();
			break;
		}
	}

	/**
	 * 获取所有城市
	 */
	private void getCity() {
		JsonParams params = new JsonParams();
		HttpUtil.postHttp(this, Constant.WEB_URL_GETCITY, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			// A failed download moves on as the offline start does: the flag is set in memory and
			// not stored, so the next launch downloads again.
			@Override
			public void onFinish() {
				// Checking the flag first stops navigation being scheduled a second time once
				// onSuccess has already set it and called gotoNextPage.
				if(!updateCityFinished){
					updateCityFinished = true;
					gotoNextPage();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(WelcomeActivity.this, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {

					AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
					// A null result makes getResultCode throw into the catch. That path, a non-200
					// code and a null list all store false, leaving onFinish to move on without
					// city data.
					if (result.getResultCode() == 200) {
						AbLogUtil.d("clay",result.getResultMessage());
						List<City> citys = AbJsonUtil.fromJson(result.getResultMessage(),
								new TypeToken<ArrayList<City>>() {
								});
						if(citys != null) {
							// The flag is stored only after insertCitys returns, so an exception
							// there falls into the catch and stores false for the next launch.
							CityDao.getInstance(WelcomeActivity.this).insertCitys(citys);
							AbSharedUtil.putBoolean(WelcomeActivity.this, "updateCityFinished", true);
							updateCityFinished = true;
							gotoNextPage();
						} else {
							AbSharedUtil.putBoolean(WelcomeActivity.this, "updateCityFinished", false);
						}
					} else {
						AbSharedUtil.putBoolean(WelcomeActivity.this, "updateCityFinished", false);
					}
				} catch (Exception e) {
					AbSharedUtil.putBoolean(WelcomeActivity.this, "updateCityFinished", false);
				}
			}

		});
	}
	
	private void login(String account,String password){
		JsonParams json = new JsonParams();
		json.put("UserAccount", account);
		json.put("Password", password);
		HttpUtil.postHttp(this, Constant.WEB_URL_USERLOGIN, json, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				// finish runs after the login completes whichever callback fired, so the splash
				// closes both when a main screen opens and when LoginActivity is shown.
				finish();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(WelcomeActivity.this,content);
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, LoginActivity.class);
				WelcomeActivity.this.startActivity(intent);
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				AbLogUtil.d("clay",content);
				// The multi-role "userType" entry is cleared before each login and written back
				// only when the returned type holds a comma, for example "1,2".
				AbSharedUtil.remove(WelcomeActivity.this,"userType");
				try{
					AbResult result = AbJsonUtil.fromJson(content, AbResult.class);

					if (result.getResultCode() == 200) {
						// 用户信息
						LoginUser loginUser = AbJsonUtil.fromJson(result.getResultMessage(), LoginUser.class);
						loginUser.setPassword(password);
						if (loginUser != null) {
							if (loginUser.getUserType().contains(",")) {
								// 一个用户多个角色
								AbSharedUtil.putString(WelcomeActivity.this, "userType", loginUser.getUserType());
							}
							// The server's user type and autoLogin are replaced by the saved
							// user's values, so routing uses the saved type rather than a
							// comma-joined list.
							loginUser.setUserType(user.getUserType());
							loginUser.setAutoLogin(user.getAutoLogin());
							// The merged user, including the password passed in, is stored as JSON
							// under "user".
							AbSharedUtil.putString(WelcomeActivity.this, "user", AbJsonUtil.toJson(loginUser));
							loginToMainActivity(user.getUserType());
						}

					} else {
						AbToastUtil.showToast(WelcomeActivity.this, result.getResultMessage());
						Intent intent = new Intent();
						// Opens the login screen with the saved account under the "Mobile" extra.
						intent.putExtra("Mobile", user.getUserAccount());
						intent.setClass(WelcomeActivity.this, LoginActivity.class);
						WelcomeActivity.this.startActivity(intent);
					}
					
				}catch(Exception e){
					AbToastUtil.showToast(WelcomeActivity.this, "自动登录失败，请稍后再试！");
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
					intent.putExtra("Mobile", user.getUserAccount());
					WelcomeActivity.this.startActivity(intent);
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void fillView() {
	}
}
