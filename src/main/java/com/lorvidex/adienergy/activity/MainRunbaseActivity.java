package com.lorvidex.adienergy.activity;

import android.os.Handler;
import android.view.View;

import com.ab.global.AbActivityManager;
import com.ab.util.AbToastUtil;
import com.ab.view.slidingmenu.SlidingMenu;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.fragment.LeftMenuFragment;

/**
 * 跑步模块主页（用户类型3、4、5）：全部活动列表加侧滑菜单
 *
 */
public class MainRunbaseActivity extends AllActivitisActivity {
	private SlidingMenu menu;

	@Override
	public void setContentview() {
		// The parent sets its own fields first; the main screen's layout carries the menu button.
		super.setContentview();
		setAbContentView(R.layout.activity_allactiviy_main);
	}

	@Override
	public void initView() {
		super.initView();
		// Must run before any click or back press, because those dereference menu.
		setMenuFragments();
	}

	@Override
	public void onClick(View v) {
		// On the main screen tv_back opens and closes the menu instead of finishing.
		if (v.getId() == R.id.tv_back) {
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else {
				menu.showMenu();
			}
			return;
		}
		super.onClick(v);
	}

	/**
	 * 设置侧滑
	 */
	private void setMenuFragments() {
		menu = new SlidingMenu(this);
		// 参数 当前页面结构 滑出的方向
		menu.setMode(0);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(1);
		// 阴影的宽 和 颜色
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// 页面滑出的程度
		menu.setBehindOffset(width / 5);
		// 渐变程度 0.0f ~ 1.0f
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 1);
		menu.setMenu(R.layout.sliding_left_menu);
		// menu_frame lives in sliding_left_menu, so setMenu must come before this transaction.
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment()).commit();
	}

	/**
	 * Set by the first back press and cleared 2000 ms later. A second press inside that window
	 * closes every activity.
	 */
	boolean isExit = false;

	@Override
	public void onBackPressed() {
		// While the menu is open, back only closes it and does not count toward exiting.
		if (menu.isMenuShowing()) {
			menu.showContent();
			return;
		}
		if (!isExit) {
			isExit = true;
			AbToastUtil.showToast(MainRunbaseActivity.this, "再按一次退出程序");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			AbActivityManager.getInstance().clearAllActivity();
			super.onBackPressed();
		}
	}
}
