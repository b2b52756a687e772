/*
 * A single-wheel picker that lets the user choose one Store, by city name, from a list the caller
 * supplies, and hands the choice to a registered listener on confirm. The caller may call
 * setCurrent before the dialog is first shown, and onCreate uses that name to preselect a
 * position. The store field holds the shared selection: initDatas seeds it with the first entry,
 * getCurrentItem overwrites it when a name matches, and the change listener updates it as the
 * wheel moves.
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
import java.util.List;

public class ChooseCityDialog extends Dialog implements android.view.View.OnClickListener {

	private View lyChangeClub, lyChangeClubChild;
	private WheelView wv_trainer;
	private TextView btnSure, btnCancel;
	private StoreDao dao;
	private StoreTextAdapter trainerAdapter;
	private List<Store> storeList;

	private int maxsize = 24;
	private int minsize = 14;
	private OnChooseItemCListener onChooseClubCListener;
	private Store store;

	private String value;
	private Context context;
	
	/**
	 * The list is used as given and read by index, so it needs at least one entry before onCreate
	 * runs.
	 */
	public ChooseCityDialog(Context context, List<Store> storeList) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.storeList = storeList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_myinfo_choose_trainer);
		dao = StoreDao.getInstance(context);
		wv_trainer = (WheelView) findViewById(R.id.wv_trainer);
		lyChangeClub = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		lyChangeClub.setOnClickListener(this);
		lyChangeClubChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// initDatas runs before getCurrentItem, so when no name matches, the first store stays
		// selected rather than store being left null.
		initDatas();
		// The adapter and the wheel start on the same preselected index, which is 0 when value is
		// null or matches no city.
		trainerAdapter = new StoreTextAdapter(context, storeList, getCurrentItem(value), maxsize, minsize);
		wv_trainer.setVisibleItems(5);
		wv_trainer.setViewAdapter(trainerAdapter);
		wv_trainer.setCurrentItem(getCurrentItem(value));

		wv_trainer.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String strGym = (String) trainerAdapter.getItemText(wheel
						.getCurrentItem());
				// Keeps the confirmed selection in step with the wheel position; storeList is the
				// same list object the adapter was given, so the indices agree.
				store = storeList.get(wheel.getCurrentItem());
				setTextviewSize(strGym, trainerAdapter);

			}
		});
		wv_trainer.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String strGym = (String) trainerAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(strGym, trainerAdapter);
			}
		});
	}

	/**
	 * Highlights by text, not position. Every view whose text equals the centred item gets
	 * maxsize and the rest get minsize, so duplicate names are all enlarged.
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
	public void setChooseItemListener(
			OnChooseItemCListener onChooseClubCListener) {
		this.onChooseClubCListener = onChooseClubCListener;
	}

	public interface OnChooseItemCListener {
		public void onClick(Store store);
	}

	@Override
	public void onClick(View v) {
		// Confirm passes the current store to the listener and cancel adds nothing, and both then
		// reach the dismiss at the end. A tap on the inner content panel returns early and keeps
		// the dialog open, while a tap on the outer layout dismisses it.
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
		store = storeList.get(0);
	}

	// Returns the position of the city named value, or 0 when it is not in the list
	public int getCurrentItem(String value) {
		// Also sets store to the matched entry as a side effect. The first match wins, so
		// duplicate names resolve to the lowest index: with names A, B, B and value B, the result
		// is 1.
		int position = 0;
		Store t;
		for (int i = 0; i < storeList.size(); i++) {
			t = storeList.get(i);
			if(t.getCITY_NAME().equals(value)){
				store = t;
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * This only takes effect if it is called before the dialog is first shown, because onCreate
	 * reads value once.
	 */
	public void setCurrent(String value){
		this.value = value;
	}
	
	/**
	 * Shows each store's city name in the shared item layout, and getItemId returns the city code
	 * for the same index.
	 */
	private class StoreTextAdapter extends AbstractWheelTextAdapter {

		List<Store> list;

		protected StoreTextAdapter(Context context, List<Store> list,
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
			return list.get(index).getCITY_NAME();
		}

		protected String getItemId(int index) {
			return list.get(index).getCITY_CODE();
		}

	}
}
