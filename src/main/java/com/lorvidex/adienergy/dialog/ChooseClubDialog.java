/*
 * A two-wheel picker: the first wheel lists clubs from the caller's list, and the second lists the
 * stores of the centred club, loaded from StoreDao and limited to cityName when one is given.
 * initDatas seeds both lists and the selection from the first club before the adapters are built.
 * Scrolling the club wheel reloads storeList, builds a new store adapter and resets the store
 * wheel to its first entry, while scrolling the store wheel updates store. On confirm, the
 * registered listener receives store, the Store row under the store wheel.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.dao.StoreDao;
import com.lorvidex.adienergy.db.model.Store;
import com.lorvidex.adienergy.view.wheel.adapters.AbstractWheelTextAdapter;
import com.lorvidex.adienergy.view.wheel.views.OnWheelChangedListener;
import com.lorvidex.adienergy.view.wheel.views.OnWheelScrollListener;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

import java.util.ArrayList;

public class ChooseClubDialog extends Dialog implements View.OnClickListener {

	private View lyChangeClub, lyChangeClubChild;
	private WheelView wvGym, wvStore;
	private TextView btnSure, btnCancel, tv_share_title;

	private ClubTextAdapter gymAdapter;
	private StoreTextAdapter storeAdapter;
	private StoreDao dao;

	private ArrayList<Store> clubList = new ArrayList<Store>();
	private ArrayList<Store> storeList = new ArrayList<Store>();
	private String strGym = "";
	private String strStore = "";
	private Store store;
	private int maxsize = 24;
	private int minsize = 14;

	private OnChooseClubCListener onChooseClubCListener;
	private Context context;
	private String cityName;
	/**
	 * clubList needs at least one club, and each club that gets selected needs at least one store,
	 * because initDatas and the club change listener both read index 0 of these lists.
	 */
	public ChooseClubDialog(Context context, ArrayList<Store> clubList, String cityName) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.clubList = clubList;
		this.cityName = cityName;
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_myinfo_changeaddress);
		dao = StoreDao.getInstance(context);
		wvGym = (WheelView) findViewById(R.id.wv_address_province);
		wvStore = (WheelView) findViewById(R.id.wv_address_city);
		lyChangeClub = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		tv_share_title = (TextView)findViewById(R.id.tv_share_title);
		tv_share_title.setText("选择俱乐部");
		lyChangeClub.setOnClickListener(this);
		lyChangeClubChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// This has to run before the adapters are created, because storeList starts empty and is
		// only filled here.
		initDatas();
		gymAdapter = new ClubTextAdapter(context, clubList, 0, maxsize,
				minsize);
		wvGym.setVisibleItems(5);
		wvGym.setViewAdapter(gymAdapter);
		wvGym.setCurrentItem(0);

		// The store adapter holds whichever list object it is given. initStores later assigns a
		// new list instead of refilling this one, which is why the club listener builds a fresh
		// adapter each time.
		storeAdapter = new StoreTextAdapter(context, storeList, 0, maxsize,
				minsize);
		wvStore.setVisibleItems(5);
		wvStore.setViewAdapter(storeAdapter);
		wvStore.setCurrentItem(0);

		wvGym.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				strGym = (String) gymAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(strGym, gymAdapter);
				// Reload the stores of the newly selected club
				initStores(gymAdapter.getItemId(wheel.getCurrentItem()));
				// Resets the selection to the first store of the new club, matching the store
				// wheel being set back to position 0 below.
				store = storeList.get(0);
				storeAdapter = new StoreTextAdapter(context, storeList, 0,
						maxsize, minsize);
				wvStore.setVisibleItems(5);
				wvStore.setViewAdapter(storeAdapter);
				wvStore.setCurrentItem(0);
			}
		});
		wvGym.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				strGym = (String) gymAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(strGym, gymAdapter);
			}
		});

		wvStore.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				strStore = (String) storeAdapter.getItemText(wheel
						.getCurrentItem());
				// The index is valid in storeList because storeAdapter was built from this same
				// list object at the last club change.
				store = storeList.get(wheel.getCurrentItem());
				setTextviewSize(strStore, storeAdapter);
			}
		});
		wvStore.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				strStore = (String) storeAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(strStore, storeAdapter);
			}
		});
	}

	/**
	 * Enlarges every cached item view whose text equals the centred item to maxsize and shrinks
	 * the rest to minsize. Matching is by text, so equal names in one wheel are all enlarged.
	 */
	public void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {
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

	/**
	 * @param onChooseClubCListener
	 *            the onChooseClubCListener to set
	 */
	public void setChooseClubListener(
			OnChooseClubCListener onChooseClubCListener) {
		this.onChooseClubCListener = onChooseClubCListener;
	}

	public interface OnChooseClubCListener {
		public void onClick(Store store);
	}

	@Override
	public void onClick(View v) {
		// Confirm passes store to the listener when one is set, and cancel adds nothing; both then
		// fall through to the final dismiss. Taps on the inner panel return early and keep the
		// dialog open, while taps on the outer layout dismiss it.
		if (v == btnSure) {
			if (null != onChooseClubCListener)
				onChooseClubCListener.onClick(store);
		} else if (v == btnCancel) {
			 
		} else if (v == lyChangeClubChild) {
			return;
		} else {
			dismiss();
		}
		dismiss();
	}

	private void initDatas() {
		// store starts as the first club record and is then replaced by the first store of that
		// club, so after this method it refers to a store row.
		store = clubList.get(0);
		strGym = store.getCLUB_NAME();
		if (clubList != null && clubList.size() > 0) {
			if(AbStrUtil.isEmpty(cityName)){
				// When AbStrUtil.isEmpty reports cityName as empty, all stores of the club are
				// loaded; otherwise only the club's stores in that city are loaded.
				storeList = (ArrayList<Store>) dao.getStoreByClub(clubList.get(0).getCLUB_CODE());
			}else{
				storeList = (ArrayList<Store>) dao.getStoreByClubAndCity(clubList
					.get(0).getCLUB_CODE(), cityName);
			}
			store = storeList.get(0);
			strStore = store.getSTORE_NAME();
		}
	}

	/**
	 * Replaces storeList with a new list instead of filling the old one, so an adapter built
	 * earlier still holds the previous club's stores.
	 */
	public void initStores(String clubCode) {
		if(AbStrUtil.isEmpty(cityName)){
			storeList = (ArrayList<Store>) dao.getStoreByClub(clubCode);
		}else{
			storeList = (ArrayList<Store>) dao.getStoreByClubAndCity(clubCode, cityName);
		}	
	}

	/**
	 * The club wheel adapter shows CLUB_NAME, and its getItemId returns CLUB_CODE, which the club
	 * change listener passes to initStores.
	 */
	private class ClubTextAdapter extends AbstractWheelTextAdapter {

		ArrayList<Store> list;

		protected ClubTextAdapter(Context context, ArrayList<Store> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize,
					minsize);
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

	/**
	 * The store wheel adapter works over the current storeList, showing STORE_NAME and using
	 * STORE_CODE as the id.
	 */
	private class StoreTextAdapter extends AbstractWheelTextAdapter {

		ArrayList<Store> list;

		protected StoreTextAdapter(Context context, ArrayList<Store> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize,
					minsize);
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

}
