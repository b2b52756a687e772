/*
 * Screen base class that measures the display, loads the stored login user and runs a fixed set of
 * setup hooks, in order, for each subclass. onCreate records the screen size and reads the "user"
 * JSON from shared preferences into the user field. It then calls setContentview, initView,
 * setListener and fillView in that order, so later hooks can rely on views found by earlier ones.
 * One static progress dialog reference is shared by every instance. Input checks move focus to
 * empty fields, and onResume and onPause report page time to the Umeng analytics agent.
 */
package com.lorvidex.adienergy.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbProgressDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.db.model.LoginUser;
import com.umeng.analytics.MobclickAgent;

/**
 * BaseActivity 基础类
 *
 *
 */
public abstract class BaseActivity extends AbActivity implements OnClickListener {

	/**
	 * Screen size in pixels, taken in onCreate from the activity's display metrics; both stay 0
	 * until then.
	 */
	public int height;
	public int width;

	/**
	 * Static, so one reference is shared by all BaseActivity instances; each showProgressDialog
	 * call overwrites it.
	 */
	public static AbProgressDialogFragment dialog = null;

	/**
	 * Held as a String, so checks against it must use equals rather than ==.
	 */
	public static final String SUCCESS_CODE = "200";
	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources mResources;
		// With no context, the system Resources are used; these give the default display's
		// metrics, not ones tied to an activity.
		if (context == null) {
			mResources = Resources.getSystem();
		} else {
			mResources = context.getResources();
		}
		DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
		return mDisplayMetrics;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics displayMetrics = BaseActivity.getDisplayMetrics(this);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		// Automatic activity duration tracking is turned off here, so page time comes only from
		// the onPageStart and onPageEnd calls in onResume and onPause.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);

		// Loaded before any hook runs, so subclass setup code can read user; it is null when no
		// user has been stored.
		this.user = this.getLoginUser();
		// The hook order matters: initView usually finds views inside the layout that
		// setContentview sets, and setListener and fillView use those views.
		setContentview();
		initView();
		setListener();
		fillView();
	}

	public LoginUser user;

	/**
	 * Each call reads the preference again and parses it; an absent or empty "user" string gives
	 * null instead of a parse.
	 */
	public LoginUser getLoginUser() {
		String strUser = AbSharedUtil.getString(this.getApplicationContext(), "user");
		LoginUser retUser = null;
		if (!AbStrUtil.isEmpty(strUser)) {
			retUser = (LoginUser) AbJsonUtil.fromJson(strUser, LoginUser.class);
		}
		return retUser;
	}

	abstract public void setContentview();

	abstract public void initView();

	abstract public void setListener();

	abstract public void fillView();

	protected AbProgressDialogFragment showProgressDialog() {
		// Passes the default "loading, please wait" message text.
		dialog = AbDialogUtil.showProgressDialog(this, 0, "加载中,请稍后...");
		return dialog;
	}

	protected AbProgressDialogFragment showProgressDialog(String message) {
		dialog = AbDialogUtil.showProgressDialog(this, 0, message);
		return dialog;
	}

	protected void removeDialog() {
		// The static field is never set back to null, so after the first show on any instance,
		// this check always passes.
		if(dialog!=null){
			AbDialogUtil.removeDialog(this);

		}
	}


	/**
	 * Empty default so that subclasses can register this as a click listener and override only
	 * when needed.
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * Overloads are chosen by the static type, so an EditText argument gets this version, which
	 * also moves focus and the cursor to the empty field.
	 */
	public boolean isEmpty(EditText editText) {
		String strText = editText.getText().toString();
		boolean result = AbStrUtil.isEmpty(strText);
		if (result) {
			this.requestFocus(editText);
		}
		return result;
	}


	/**
	 * Unlike the EditText version, this one only tests the text and leaves focus alone.
	 */
	public boolean isEmpty(TextView editText) {
		String strText = editText.getText().toString();
		boolean result = AbStrUtil.isEmpty(strText);
		return result;
	}

	public boolean isEqual(EditText editTextA, EditText editTextB) {
		String strTextA = editTextA.getText().toString();
		String strTextB = editTextB.getText().toString();

		// An empty first field counts as unequal and also takes focus, so two blank fields give
		// false; for example "" and "" return false, while "ab" and "ab" return true.
		if (isEmpty(editTextA)) {
			return false;

		}
		if (strTextA.equals(strTextB)) {
			return true;
		} else {
			return false;
		}
	}

	public void requestFocus(EditText editText) {
		String strText = editText.getText().toString();
		// Both focusable flags are set first, since requestFocus has no effect on a view that
		// cannot take focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Puts the cursor after the last character; for the text "abc" the selection index is 3.
		editText.setSelection(strText.length());

	}

	/**
	 * 布局沉浸处理
	 *
	 * @param view
	 */
	@SuppressLint("InlinedApi")
	protected void setImmerseLayout(View view) {
		// The translucent status flag exists from KitKat (API 19); on older versions the layout is
		// left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(this.getBaseContext());
			// Top padding equal to the status bar height keeps the view's content below the now
			// see-through status bar; this call also sets left, right and bottom padding to 0.
			view.setPadding(0, statusBarHeight, 0, 0);
		}
	}



	/**
	 * 获取状态栏高度
	 *
	 * @param context
	 * @return
	 */
	public int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is not found, so the height then stays 0 and
		// no padding is added.
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Subclasses set this to true before onResume to report only the activity session, without
	 * named page start and end events.
	 */
	public boolean isMain = false;

	@Override
	protected void onResume() {
		super.onResume();

		if (isMain) {
			MobclickAgent.onResume(this);
		} else {
			// 统计时长
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isMain) {
			MobclickAgent.onPause(this);
		} else {
			// 统计时长
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}

	}

	@Override
	public void finish() {
		super.finish();

	}

}
