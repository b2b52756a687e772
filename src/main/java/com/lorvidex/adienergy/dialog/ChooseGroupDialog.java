/*
 * Shows a one-wheel picker of running groups loaded from GroupDao and passes the picked Group to a
 * listener when the user confirms. onCreate calls initDatas, which puts a "全部跑团" entry at the
 * front of the list and selects it by default. It then binds the list to a GroupTextAdapter and
 * attaches change and scroll listeners. The change listener updates the group field, and the
 * confirm click reads that field.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.dao.GroupDao;
import com.lorvidex.adienergy.db.model.Group;
import com.lorvidex.adienergy.view.wheel.adapters.AbstractWheelTextAdapter;
import com.lorvidex.adienergy.view.wheel.views.OnWheelChangedListener;
import com.lorvidex.adienergy.view.wheel.views.OnWheelScrollListener;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

import java.util.ArrayList;

/**
  * 选择跑团
 */
public class ChooseGroupDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private View lyChangeClub, lyChangeClubChild;

	private TextView btnSure, btnCancel;

	private TextView tv_share_title;

	/**
	 * Replaced in initDatas by the DAO result with the all-groups entry added at index 0, so the
	 * list always has at least one item.
	 */
	private ArrayList<Group> groupList = new ArrayList<Group>();

	// 跑团
	private WheelView wv_group;
	private GroupTextAdapter groupAdapter;

	private GroupDao dao; // 跑团

	/**
	 * Starts as the all-groups entry and follows the wheel through onChanged, so it is set by the
	 * time confirm can be pressed.
	 */
	private Group group;

	private int maxsize = 24;
	private int minsize = 14;


	/**
	 * 选择跑团的回调事件
	 */
	public interface OnChooseGroupCListener {

		public void onClick(Group group);

	}

	private OnChooseGroupCListener onChooseClubCListener;

	public ChooseGroupDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_myinfo_choose_trainer);
		dao = GroupDao.getInstance(context);

		wv_group = (WheelView) findViewById(R.id.wv_trainer);

		lyChangeClub = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		tv_share_title = (TextView) findViewById(R.id.tv_share_title);
		tv_share_title.setText("选择跑团");

		lyChangeClub.setOnClickListener(this);
		lyChangeClubChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		initDatas();
		groupAdapter = new GroupTextAdapter(context, groupList, 0, maxsize, minsize);
		wv_group.setVisibleItems(5);
		wv_group.setViewAdapter(groupAdapter);
		// Index 0 matches the default group from initDatas. The listeners are added below, so this
		// call does not fire onChanged.
		wv_group.setCurrentItem(0);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wv_group) {
					String strGym = (String) groupAdapter.getItemText(wheel.getCurrentItem());
					// Only this listener changes group; the scroll listener below only restyles
					// the item text.
					group = groupList.get(wheel.getCurrentItem());

					setTextviewSize(strGym, groupAdapter);
				}
			}
		};

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				if (wheel == wv_group) {
					// Reapplies the enlarged text once scrolling stops, based on the wheel's
					// settled position.
					String strGym = (String) groupAdapter.getItemText(wheel.getCurrentItem());
					setTextviewSize(strGym, groupAdapter);

				}
			}
		};

		wv_group.addChangingListener(listener);

		wv_group.addScrollingListener(scrollListener);
	}

	/**
	 * 设置字体大小
	 *
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			// Every view whose text equals the selected text gets maxsize and the rest get minsize.
			// Groups with the same name are all enlarged.
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	private class GroupTextAdapter extends AbstractWheelTextAdapter {

		ArrayList<Group> list;

		/**
		 * Shows each group's USER_NAME, and getItemId returns USER_ID.
		 */
		protected GroupTextAdapter(Context context, ArrayList<Group> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index).getUSER_NAME();
		}

		protected String getItemId(int index) {
			return list.get(index).getUSER_ID();
		}

	}



	/**
	 * 设置回调事件
	 *
	 * @param onChooseClubCListener
	 */
	public void setChooseGroupListener(OnChooseGroupCListener onChooseClubCListener) {
		this.onChooseClubCListener = onChooseClubCListener;
	}

	@Override
	public void onClick(View v) {
		// 点击确定按钮
		if (v == btnSure) {
			// group is never null here, so the listener always gets an entry, and the all-groups
			// entry if the wheel was not moved.
			if (onChooseClubCListener != null) {
				onChooseClubCListener.onClick(group);
			}
			// 点击内容区域不退出
		} else if (v == lyChangeClubChild) {
			return;
		}
		//点击取消或背景空白区域退出
		dismiss();
	}


	/**
	 * 初始化
	 */
	private void initDatas() {
		groupList = (ArrayList<Group>) dao.getAllGroup(); // 所有跑团
		// 增加一个全部，默认选择全部
		groupList.add(0, new Group("0", "全部跑团"));
		group = groupList.get(0);

	}


}
