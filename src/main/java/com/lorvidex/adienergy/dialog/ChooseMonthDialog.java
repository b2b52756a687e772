/*
 * Shows a wheel of twelve "yyyy-MM" month strings around the current month and passes the picked
 * entry to a listener when the user confirms. Each month is wrapped in a Trainer object whose
 * USER_NAME holds the month text, so the adapter, listener interface and fields all work with
 * Trainer. Callers set the month to preselect with setCurrent before the dialog is shown. onCreate
 * builds the list in initDatas, finds that month's index with getCurrentItem, and starts the wheel
 * there. setDialogTitle only works after onCreate has run, because that is where the title view is
 * found.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.dao.TrainerDao;
import com.lorvidex.adienergy.db.model.Trainer;
import com.lorvidex.adienergy.view.wheel.adapters.AbstractWheelTextAdapter;
import com.lorvidex.adienergy.view.wheel.views.OnWheelChangedListener;
import com.lorvidex.adienergy.view.wheel.views.OnWheelScrollListener;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
  * 更改对比的月份
 */
public class ChooseMonthDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private View lyChangeClub, lyChangeClubChild;

	private TextView btnSure, btnCancel;

	private TextView tv_share_title;

	/**
	 * Filled by initDatas with exactly 12 entries, one per month, in date order.
	 */
	private ArrayList<Trainer> trainerList = new ArrayList<Trainer>();

	// 月份
	private WheelView wv_trainer;
	private TrainerTextAdapter trainerAdapter;

	private TrainerDao dao; // 教练

	private Trainer trainer;

	/**
	 * Month text set through setCurrent. It must be set before onCreate so the wheel can open on
	 * it.
	 */
	private String value;

	private int maxsize = 24;
	private int minsize = 14;


	/**
	 * 选择月份的回调事件
	 */
	public interface OnChooseTrainerCListener {

		public void onClick(Trainer trainer);

	}

	private OnChooseTrainerCListener onChooseClubCListener;

	public ChooseMonthDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_myinfo_choose_trainer);
		dao = TrainerDao.getInstance(context);

		wv_trainer = (WheelView) findViewById(R.id.wv_trainer);

		lyChangeClub = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		tv_share_title = (TextView) findViewById(R.id.tv_share_title);

		lyChangeClub.setOnClickListener(this);
		lyChangeClubChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		initDatas();

		// getCurrentItem also sets trainer to the matched month, so confirming without scrolling
		// returns that month. If nothing matches, the result is 0 and trainer stays at the first
		// entry.
		trainerAdapter = new TrainerTextAdapter(context, trainerList, getCurrentItem(value), maxsize, minsize);
		wv_trainer.setVisibleItems(5);
		// Cyclic, so scrolling past the last month wraps round to the first one.
		wv_trainer.setCyclic(true);
		wv_trainer.setViewAdapter(trainerAdapter);
		wv_trainer.setCurrentItem(getCurrentItem(value));

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wv_trainer) {
					String strGym = (String) trainerAdapter.getItemText(wheel.getCurrentItem());
					// The only place trainer changes after setup; the scroll listener only
					// restyles the item text.
					trainer = trainerList.get(wheel.getCurrentItem());

					setTextviewSize(strGym, trainerAdapter);
				}
			}
		};

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				if (wheel == wv_trainer) {
					String strGym = (String) trainerAdapter.getItemText(wheel.getCurrentItem());
					setTextviewSize(strGym, trainerAdapter);

				}
			}
		};

		wv_trainer.addChangingListener(listener);

		wv_trainer.addScrollingListener(scrollListener);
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
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	private class TrainerTextAdapter extends AbstractWheelTextAdapter {

		ArrayList<Trainer> list;

		protected TrainerTextAdapter(Context context, ArrayList<Trainer> list, int currentItem, int maxsize, int minsize) {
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
			// USER_NAME holds the "yyyy-MM" text, which is shown and matched in getCurrentItem;
			// USER_ID holds the index as a string.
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
	public void setChooseTrainerListener(OnChooseTrainerCListener onChooseClubCListener) {
		this.onChooseClubCListener = onChooseClubCListener;
	}

	@Override
	public void onClick(View v) {
		// 点击确定按钮
		if (v == btnSure) {
			if (onChooseClubCListener != null) {
				// trainer is set in initDatas, so the listener gets an entry even if the wheel was
				// never moved.
				onChooseClubCListener.onClick(trainer);
			}
			// 点击内容区域不退出
		} else if (v == lyChangeClubChild) {
			return;
		}
		//点击取消或背景空白区域退出
		dismiss();
	}


	/**
	 * 初始化：当前月份前后共12个月
	 */
	private void initDatas() {

		Calendar c = Calendar.getInstance();
		// It steps back six months, and each loop pass first adds one, so the list runs from five
		// months before to six months after the current one. Index 5 is the current month.
		c.add(Calendar.MONTH, -6);
		for (int i = 0; i < 12; i++) {
			c.add(Calendar.MONTH, 1);
			String data = AbDateUtil.getStringByFormat(c.getTime(),"yyyy-MM");
			// The id is the loop index as text, "0" through "11", and the name is the formatted
			// month.
			trainerList.add(new Trainer(i+"",data));
		}

		// Default pick, which getCurrentItem replaces when value matches an entry.
		trainer = trainerList.get(0);

	}

	/**
	 * Linear search on the month text; it stops at the first match, and a null or unmatched value
	 * gives 0.
	 */
	public int getCurrentItem(String value){
		int position = 0;
		for (int i = 0; i < trainerList.size(); i++) {
			Trainer t = trainerList.get(i);
			if(t.getUSER_NAME().equals(value)){
				trainer = t;
				position = i;
				break;
			}
		}
		return position;
	}


	/**
	 * Takes effect only if it is called before onCreate, which is where the value is read.
	 */
	public void setCurrent(String value){
		this.value = value;
	}

	/**
	 * tv_share_title is assigned in onCreate, so this must be called after the dialog has been
	 * shown. onCreate sets no title text of its own.
	 */
	public void setDialogTitle(String title){
		tv_share_title.setText(title);
	}
}
