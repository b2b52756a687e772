/*
 * Screen base class built on the auto layout activity, sharing the setup hooks, dialog helpers,
 * field checks and analytics of BaseActivity but not loading a stored user. After setContentview
 * it pads the view with id ll_top below the status bar and runs AutoLayout on the activity, and
 * only then calls initView, setListener and fillView. Its static dialog field is separate from
 * BaseActivity's. The ordering is fixed: the layout must be set before ll_top can be looked up.
 */
package com.lorvidex.adienergy.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.fragment.AbProgressDialogFragment;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.autolayout.AutoLayout;
import com.ab.view.autolayout.AutoLayoutActivity;
import com.lorvidex.adienergy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * BaseActivity 基础类
 *
 *
 */
public abstract class BaseAutoLayoutActivity extends AutoLayoutActivity implements OnClickListener {

	public int width;
	public int height;
	/**
	 * Static and shared by all instances of this class; it is a separate field from the one in
	 * BaseActivity.
	 */
	public static AbProgressDialogFragment dialog = null;

	public static final String SUCCESS_CODE = "200";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Width and height are in pixels and stay 0 until onCreate runs.
		DisplayMetrics displayMetrics = AbAppUtil.getDisplayMetrics(this);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		// Automatic activity tracking is turned off so that onResume and onPause can record named
		// pages by hand.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);

		setContentview();
		// Must come after setContentview, because findViewById needs the layout; on KitKat and
		// above the layout must contain ll_top, since a null view here would throw at setPadding.
		setImmerseLayout(this.findViewById(R.id.ll_top));
		// Runs after the content and padding are set and before initView, so subclass hooks work
		// on the processed layout.
		AutoLayout.getInstance().auto(this);
		initView();
		setListener();
		fillView();

	}

	abstract public void setContentview();

	abstract public void initView();

	abstract public void setListener();

	abstract public void fillView();

	protected AbProgressDialogFragment showProgressDialog() {
		// The default message is "querying, please wait", which differs from the one in
		// BaseActivity.
		dialog = AbDialogUtil.showProgressDialog(this, 0, "查询中,请稍后...");
		return dialog;
	}

	protected AbProgressDialogFragment showProgressDialog(String message) {
		dialog = AbDialogUtil.showProgressDialog(this, 0, message);
		return dialog;
	}

	protected void removeDialog() {
		// The field is never cleared, so once any instance has shown a dialog, this check always
		// passes.
		if(dialog!=null){
			AbDialogUtil.removeDialog(this);

		}
	}
	@Override
	public void onClick(View view) {

	}

	/**
	 * Chosen over the TextView overload when the argument's static type is EditText; it focuses
	 * the field when it is empty.
	 */
	public boolean isEmpty(EditText editText) {
		String strText = editText.getText().toString();
		boolean result = AbStrUtil.isEmpty(strText);
		if (result) {
			this.requestFocus(editText);
		}
		return result;
	}


	public boolean isEmpty(TextView editText) {
		String strText = editText.getText().toString();
		boolean result = AbStrUtil.isEmpty(strText);
		return result;
	}

	/**
	 * Plain string equality with no empty check and no focus change, so "" and "" give true here,
	 * while BaseActivity gives false for them.
	 */
	public boolean isEqual(EditText editTextA,EditText editTextB ) {
		String strTextA = editTextA.getText().toString();
		String strTextB = editTextB.getText().toString();
		boolean result = strTextA.equals(strTextB);
		return result;
	}

	public void requestFocus(EditText editText){
		String strText = editText.getText().toString();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Puts the cursor after the last character, for example at index 3 for "abc".
		editText.setSelection(strText.length());

	}
	/**
	 * 布局沉浸处理
	 *
	 * @param view
	 */
	@SuppressLint("InlinedApi")
	protected void setImmerseLayout(View view) {
		// The flag needs API 19; below that the view keeps its padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(this.getBaseContext());
			// This replaces all four padding values, leaving only a top inset equal to the status
			// bar height.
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
		// A missing resource gives an id of 0, so the method then returns 0.
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * When this is true, only the session is reported and no named page is started or ended.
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
