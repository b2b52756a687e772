/*
 * Shows a two-wheel picker, with clubs on the left and the chosen club's stores on the right, both
 * loaded from StoreDao, and passes the picked Store to a listener when the user confirms. Callers
 * construct it, set the listener and show it. onCreate then calls initDatas to fill clubList and
 * storeList and set the default store, binds both lists to wheel adapters, and attaches one shared
 * change listener and one scroll listener to both wheels. Turning the club wheel rebuilds the
 * store list through initStores and gives the store wheel a new adapter. Both wheels write the
 * shared store field, which the confirm button reads.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.dao.StoreDao;
import com.lorvidex.adienergy.db.model.Store;
import com.lorvidex.adienergy.view.wheel.adapters.AbstractWheelTextAdapter;
import com.lorvidex.adienergy.view.wheel.views.OnWheelChangedListener;
import com.lorvidex.adienergy.view.wheel.views.OnWheelScrollListener;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

import java.util.ArrayList;

/**
  * 选择俱乐部Dialog
 */
public class ChooseClubDialog2 extends Dialog implements View.OnClickListener {

	private Context context;

	private View lyChangeClub, lyChangeClubChild;

	private TextView btnSure, btnCancel;

	private TextView tv_share_title;

	/**
	 * Replaced in initDatas by the DAO result; when that result is not empty, index 0 becomes the
	 * inserted "全部" entry, so real clubs start at index 1.
	 */
	private ArrayList<Store> clubList = new ArrayList<Store>();

	/**
	 * Replaced or cleared by initStores each time the club changes; index 0 is the inserted "全部"
	 * entry whenever the list is not empty.
	 */
	private ArrayList<Store> storeList = new ArrayList<Store>();

	// 俱乐部
	private WheelView wvGym;
	private ClubTextAdapter gymAdapter;
	/**
	 * Last club name shown; it only decides which item views are enlarged and is never passed to
	 * the listener.
	 */
	private String strGym = "";

	// 门店
	private WheelView wvStore;
	private StoreTextAdapter storeAdapter;
	private String strStore = "";


	private StoreDao dao; // 门店

	/**
	 * Value given to the listener on confirm. Choosing "全部" on the store wheel leaves it pointing
	 * at the club entry, with that entry's store fields set to "0" and "全部".
	 */
	private Store store;//选中的门店

	/**
	 * Sizes go both to the adapters and to TextView.setTextSize, which reads a plain float as sp.
	 */
	private int maxsize = 24;
	private int minsize = 14;

	/**
	 * 选择俱乐部的回调事件
	 */
	public interface OnChooseClubCListener {

		public void onClick(Store store);

	}

	private OnChooseClubCListener onChooseClubCListener;

	public ChooseClubDialog2(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_myinfo_changeaddress);
		// dao must be set before initDatas runs below, because initDatas and initStores both query
		// through it.
		dao = StoreDao.getInstance(context);
		
		wvGym = (WheelView) findViewById(R.id.wv_address_province);
		wvStore = (WheelView) findViewById(R.id.wv_address_city);

		lyChangeClub = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		tv_share_title = (TextView) findViewById(R.id.tv_share_title);
		tv_share_title.setText("选择俱乐部");

		lyChangeClub.setOnClickListener(this);
		lyChangeClubChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		initDatas();
		gymAdapter = new ClubTextAdapter(context, clubList, 0, maxsize, minsize);
		wvGym.setVisibleItems(5);
		// Only the club wheel wraps around; the store wheel stops at its ends.
		wvGym.setCyclic(true);
		wvGym.setViewAdapter(gymAdapter);
		// Index 1 matches the default store chosen in initDatas. The listeners are added further
		// down, so this initial position and the store wheel's index 0 do not trigger onChanged.
		wvGym.setCurrentItem(1);

		storeAdapter = new StoreTextAdapter(context, storeList, 0, maxsize, minsize);
		wvStore.setVisibleItems(5);
		wvStore.setViewAdapter(storeAdapter);
		wvStore.setCurrentItem(0);
		
		 OnWheelChangedListener listener = new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wvGym) {
					strGym = (String) gymAdapter.getItemText(wheel.getCurrentItem());
					// store refers to the entry object inside clubList, so the two setters below
					// change that club entry itself, and any later pick of this club starts with
					// its store fields at "0" and "全部".
					store = clubList.get(wheel.getCurrentItem());
					//store中存好了选中的club，为了实现在选择俱乐部的时候门店都会重置到初始状态"全部"，所以先把门店重置为全部
					store.setSTORE_CODE("0");
					store.setSTORE_NAME("全部");
					setTextviewSize(strGym, gymAdapter);
					// The inserted entry has code "0", which initStores turns into a list holding
					// only "全部". For example, with clubs [全部, A, B], picking B loads B's stores
					// and puts "全部" in front of them.
					String id=gymAdapter.getItemId(wheel.getCurrentItem());
					initStores(id);
					// A new adapter is needed because initStores may swap storeList for a new list
					// object, which the old adapter does not hold.
					storeAdapter = new StoreTextAdapter(context, storeList, 0, maxsize, minsize);
					wvStore.setVisibleItems(5);
					wvStore.setViewAdapter(storeAdapter);
					wvStore.setCurrentItem(0);
	            } else if (wheel == wvStore) {
					strStore = (String) storeAdapter.getItemText(wheel.getCurrentItem());
					// Index 0 of the store wheel means every store of the club, so the club entry
					// currently under the club wheel is used instead of storeList's own
					// placeholder entry.
					store = wheel.getCurrentItem() == 0 ? clubList.get(wvGym.getCurrentItem()) : storeList.get(wheel.getCurrentItem());

					setTextviewSize(strStore, storeAdapter);
				}
	            }
	        };

		
		wvGym.addChangingListener(listener);
		
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
	            public void onScrollingStarted(WheelView wheel) {
	            }
	            
	            // When a scroll settles, the highlight is reapplied from the wheel's current item.
	            // Unlike onChanged, this leaves store and storeList untouched.
	            public void onScrollingFinished(WheelView wheel) {
					if (wheel == wvGym) {
						strGym = (String) gymAdapter.getItemText(wheel.getCurrentItem());
						setTextviewSize(strGym, gymAdapter);
	            } else if (wheel == wvStore) {
					strStore = (String) storeAdapter.getItemText(wheel.getCurrentItem());
					
					setTextviewSize(strStore, storeAdapter);

				}
	            }
	        };
		wvGym.addScrollingListener(scrollListener);
		// The same listener instance serves both wheels and tells them apart by reference.
		wvStore.addChangingListener(listener);
		wvStore.addScrollingListener(scrollListener);

	}

	/**
	 * 设置字体大小
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {
		// Every view whose text equals the selected text gets maxsize and the rest get minsize.
		// Items with the same name are all enlarged, and curriteItemText must
		// not be null.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	private class ClubTextAdapter extends AbstractWheelTextAdapter {
		
		ArrayList<Store> list;

		/**
		 * Shows CLUB_NAME for each entry, and getItemId returns CLUB_CODE, which initStores takes
		 * as its key.
		 */
		protected ClubTextAdapter(Context context, ArrayList<Store> list, int currentItem, int maxsize, int minsize) {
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
			return list.get(index).getCLUB_NAME();
		}
		
		protected String getItemId(int index) {
			return list.get(index).getCLUB_CODE();
		}

	}

	private class StoreTextAdapter extends AbstractWheelTextAdapter {

		ArrayList<Store> list;

		protected StoreTextAdapter(Context context, ArrayList<Store> list, int currentItem, int maxsize, int minsize) {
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
			return list.get(index).getSTORE_NAME();
		}

		protected String getItemId(int index) {
			return list.get(index).getSTORE_CODE();
		}
	}

	/**
	 * 设置回调事件
	 * 
	 * @param onChooseClubCListener
	 */
	public void setChooseClubListener(OnChooseClubCListener onChooseClubCListener) {
		this.onChooseClubCListener = onChooseClubCListener;
	}

	@Override
	public void onClick(View v) {
		// 点击确定按钮
		if (v == btnSure) {
			// store is still null when the DAO returned no clubs, so confirming then only closes
			// the dialog.
			if (onChooseClubCListener != null&&store!=null) {
					onChooseClubCListener.onClick(store);
			}
		// 点击内容区域不退出
		} else if (v == lyChangeClubChild) {
			return;
		}
		//点击取消或背景空白区域退出
		dismiss();
	}


	/**
	 * 初始化俱乐部和门店列表
	 */
	private void initDatas() {
		// With no clubs nothing is added, store stays null, and confirming closes the dialog
		// without a callback. Otherwise the default is the club at index 1 with its stores at "全部",
		// as the store wheel opens there. Index 0 of each list is the inserted "全部" entry.
		clubList = (ArrayList<Store>) StoreDao.getInstance(context).getAllGym(); // 所有俱乐部
		if (clubList.size() > 0){
			// 增加一个全部
			clubList.add(0, new Store("0", "全部", "0", "全部"));
			// Index 1 is the first real club and matches the club wheel's starting position.
			store = clubList.get(1);
			strGym = store.getCLUB_NAME();
			if (clubList != null && clubList.size() > 0) {
				// 俱乐部默认选中position 1，所以门店列表取该俱乐部对应的门店
				storeList = (ArrayList<Store>) dao.getStoreByClub(clubList.get(1).getCLUB_CODE());

				// If the club has no stores, storeList stays empty and the default store keeps its
				// original store fields.
				if (storeList.size() > 0) {
					storeList.add(0, new Store("0", "全部", "0", "全部"));
					store.setSTORE_CODE("0");
					store.setSTORE_NAME("全部");
					strStore = store.getSTORE_NAME();
				}
			}
		}
	}
	
	/**
	 * 更新俱乐部列表
	 */
	public void initGyms() {
		// Reloads clubList and prepends "全部". Unlike initDatas, it adds that entry even when the
		// DAO returns nothing.
		clubList = (ArrayList<Store>) StoreDao.getInstance(context).getAllGym();
		clubList.add(0, new Store("0", "全部", "0", "全部"));
	}
	
	/**
	 * 根据俱乐部code更新门店
	 */
	public void initStores(String clubCode) {
		// "0" is the code of the inserted all-clubs entry, so its store list holds only "全部".
		// clear() keeps the same list object, while the other branch swaps in the DAO's list.
		if ("0".equals(clubCode)) {
			storeList.clear();
			storeList.add(0, new Store("0", "全部", "0", "全部"));
		} else {
			storeList = (ArrayList<Store>) dao.getStoreByClub(clubCode);
			storeList.add(0, new Store("0", "全部", "0", "全部"));
		}
	}
}
