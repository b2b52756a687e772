/*
 * Shows a titled dialog with a cyclic wheel of trainers loaded from TrainerDao, and reports the
 * chosen trainer to a registered listener. onCreate binds the views and loads the list through
 * initDatas. Only then does it build the adapter over that list, so the list must be loaded before
 * the adapter is made. Wheel change events keep the trainer field in step with the current item
 * and restyle the visible texts through setTextviewSize. The confirm button hands trainer to the
 * listener, and the dialog closes.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.dao.TrainerDao;
import com.lorvidex.adienergy.db.model.Trainer;
import com.lorvidex.adienergy.view.wheel.adapters.AbstractWheelTextAdapter;
import com.lorvidex.adienergy.view.wheel.views.OnWheelChangedListener;
import com.lorvidex.adienergy.view.wheel.views.OnWheelScrollListener;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

import java.util.ArrayList;

/**
 * 类名称：自定义弹窗<br>
 */
public class ChooseTrainerDialog extends Dialog implements View.OnClickListener {
	private View lyChangeClub, lyChangeClubChild;//最外层
	private TextView btnSure, btnCancel; //确定、取消
	private OnChooseTrainerCListener onChooseClubCListener;

	private Context context;
	private ArrayList<Trainer> trainerList = new ArrayList<Trainer>();
	private com.lorvidex.adienergy.view.wheel.views.WheelView wv_trainer;
	private TrainerDao dao;
	private TrainerTextAdapter trainerAdapter;
	/**
	 * Current selection. It stays null when initDatas finds no trainers, and then confirm only
	 * closes the dialog.
	 */
	private Trainer trainer;
	/**
	 * Text sizes for the selected item and for the other items. Both are passed to the adapter and
	 * used by setTextviewSize.
	 */
	private int maxsize = 24;
	private int minsize = 14;
	private TextView tv_share_title;
	private String name;

	public ChooseTrainerDialog(Context context, String name) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.name=name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_choose_trainer);
		dao = TrainerDao.getInstance(context);
		wv_trainer = (com.lorvidex.adienergy.view.wheel.views.WheelView) this.findViewById(R.id.wv_trainer);

		lyChangeClub = this.findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = this.findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) this.findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) this.findViewById(R.id.btn_myinfo_cancel);
		tv_share_title = (TextView) this.findViewById(R.id.tv_share_title);
		tv_share_title.setText(name);

		lyChangeClub.setOnClickListener(this);
		lyChangeClubChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Must run before the adapter is built, because initDatas replaces trainerList with a new
		// list and the adapter keeps whichever list it is handed.
		initDatas();
		trainerAdapter = new TrainerTextAdapter(context, trainerList, 0, maxsize, minsize);
		wv_trainer.setVisibleItems(5);
		wv_trainer.setCyclic(true);
		wv_trainer.setViewAdapter(trainerAdapter);
		// Index 1 is the first real trainer and matches the default chosen in initDatas, since
		// index 0 holds the prepended entry.
		wv_trainer.setCurrentItem(1);

		wv_trainer.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String strGym = (String) trainerAdapter.getItemText(wheel.getCurrentItem());
				// Keeps trainer in step with the wheel. Confirm reads this field, not the wheel.
				trainer = trainerList.get(wheel.getCurrentItem());
				setTextviewSize(strGym, trainerAdapter);

			}
		});
		wv_trainer.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String strGym = (String) trainerAdapter.getItemText(wheel.getCurrentItem());
				// Reapplies the sizes once scrolling stops, using the item the wheel settled on.
				setTextviewSize(strGym, trainerAdapter);

			}
		});

	}

	/**
	 * Enlarges every visible item whose text equals the selection to maxsize and shrinks the rest
	 * to minsize. Duplicate names are all enlarged.
	 */
	public void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			// Assumes every view the adapter reports is a TextView.
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();

			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}

	}

	public void setChooseTrainerListener(OnChooseTrainerCListener onChooseClubCListener) {
		this.onChooseClubCListener = onChooseClubCListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			// With no listener or no trainer, the tap only closes the dialog.
			if (onChooseClubCListener != null && (trainer != null)) {
				onChooseClubCListener.onClick(trainer);
			}
		} else if (v == btnCancel) {
			dismiss();
		} else if (v == lyChangeClubChild) {
			return;
		} else {
			dismiss();
		}
		dismiss();
	}

	private void initDatas() {
		trainerList = (ArrayList<Trainer>) dao.getAllTrainer();
		if (trainerList.size() > 0) {
			// Prepends an entry with id "0" and takes the first real trainer, now at index 1, as
			// the default. An empty result adds nothing and leaves trainer null.
			trainerList.add(0, new Trainer("0", "全部"));
			trainer = trainerList.get(1);
		}
	}

	/** 点击回调. */
	public interface OnChooseTrainerCListener {
		public void onClick(Trainer trainer);
	}

	private class TrainerTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<Trainer> list;

		protected TrainerTextAdapter(Context context, ArrayList<Trainer> list, int currentItem, int maxsize, int minsize) {
			// Items are inflated from item_birth_year, and their text goes into the tempValue
			// view.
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
			// Wheel labels are the trainers' user names.
			return list.get(index).getUSER_NAME();
		}

		protected String getItemId(int index) {
			return list.get(index).getUSER_ID();
		}

	}

	public void setTitleName(String name) {
		// Only valid after onCreate has bound tv_share_title. Before that the field is null and
		// this throws NullPointerException.
		tv_share_title.setText(name);

	}
	
}
