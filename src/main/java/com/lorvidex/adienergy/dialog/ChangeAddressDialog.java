/*
 * Two-wheel picker that fills a province wheel and a city wheel from CityDao. initDatas loads the
 * provinces and the first province's cities before onCreate builds the adapters. Turning the
 * province wheel swaps in a new city list and adapter. The chosen City is kept in city. Sure
 * passes it to the listener when both are set, and every click except one on the content area
 * dismisses the dialog. When a scroll finishes, the centred item's text is drawn at maxsize and
 * the others at minsize.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.view.wheel.adapters.AbstractWheelTextAdapter;
import com.lorvidex.adienergy.view.wheel.views.OnWheelChangedListener;
import com.lorvidex.adienergy.view.wheel.views.OnWheelScrollListener;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份、城市Dialog
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private View lyChangeAddress, lyChangeAddressChild;

	private TextView btnSure, btnCancel;

	private TextView tv_share_title;

	private ArrayList<City> provinceList = new ArrayList<City>();

	private ArrayList<City> cityList = new ArrayList<City>();

	// 省份
	private WheelView wvProvince;
	private AddressTextAdapter provinceAdapter;

	// 城市
	private WheelView wvCity;
	private AddressTextAdapter cityAdapter;

	private CityDao dao;

	/**
	 * Stays null when there are no provinces or the chosen province has no cities; Sure then only
	 * dismisses.
	 */
	private City city;//选中的城市

	/**
	 * Text sizes passed to both adapters and used by setTextviewSize for the centred item and for
	 * the rest.
	 */
	private int maxsize = 24;
	private int minsize = 14;

	/**
	 * 选择城市的回调事件
	 */
	public interface OnAddressCListener {

		public void onClick(City city);

	}

	private OnAddressCListener onAddressCListener;

	public ChangeAddressDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_myinfo_changeaddress);
		dao = CityDao.getInstance(context);

		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		wvCity = (WheelView) findViewById(R.id.wv_address_city);

		lyChangeAddress = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);

		lyChangeAddress.setOnClickListener(this);
		lyChangeAddressChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Must run before the adapters are built, because each adapter keeps a reference to the
		// list it is given.
		initDatas();
		provinceAdapter = new AddressTextAdapter(context, provinceList, true, 0, maxsize, minsize);
		wvProvince.setVisibleItems(5);
		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(0);

		// Holds the cityList object as it is now; initCitys later replaces that object, which is
		// why the province branch builds a new adapter.
		cityAdapter = new AddressTextAdapter(context, cityList, false, 0, maxsize, minsize);
		wvCity.setVisibleItems(5);
		wvCity.setViewAdapter(cityAdapter);
		wvCity.setCurrentItem(0);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wvProvince) {
					// 换了省份，城市列表换成该省的城市并回到第一个
					setTextviewSize(provinceAdapter.getItemText(wheel.getCurrentItem()), provinceAdapter);
					// initCitys assigns a fresh list, so the old cityAdapter would still show the
					// previous province's cities.
					initCitys(provinceList.get(wheel.getCurrentItem()).getPROVINCE_CODE());
					cityAdapter = new AddressTextAdapter(context, cityList, false, 0, maxsize, minsize);
					wvCity.setViewAdapter(cityAdapter);
					wvCity.setCurrentItem(0);
					// Matches the city wheel reset to item 0; an empty province leaves city null.
					city = cityList.isEmpty() ? null : cityList.get(0);
				} else if (wheel == wvCity) {
					// Indexes the same cityList that backs the current cityAdapter.
					city = cityList.get(wheel.getCurrentItem());
					setTextviewSize(cityAdapter.getItemText(wheel.getCurrentItem()), cityAdapter);
				}
			}
		};

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				AddressTextAdapter adapter = wheel == wvProvince ? provinceAdapter : cityAdapter;
				// Skips empty lists, where getItemText would index past the end.
				if (adapter.getItemsCount() > 0) {
					setTextviewSize(adapter.getItemText(wheel.getCurrentItem()), adapter);
				}
			}
		};
		wvProvince.addChangingListener(listener);
		wvProvince.addScrollingListener(scrollListener);
		wvCity.addChangingListener(listener);
		wvCity.addScrollingListener(scrollListener);
	}

	/**
	 * 设置字体大小：选中的文字 24，其余 14
	 */
	public void setTextviewSize(CharSequence curriteItemText, AbstractWheelTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		for (int i = 0; i < arrayList.size(); i++) {
			TextView textvew = (TextView) arrayList.get(i);
			// Matching is by text, so every visible view whose text equals the selected name gets
			// the large size.
			if (String.valueOf(curriteItemText).equals(textvew.getText().toString())) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	private class AddressTextAdapter extends AbstractWheelTextAdapter {

		ArrayList<City> list;

		boolean province;

		protected AddressTextAdapter(Context context, ArrayList<City> list, boolean province, int currentItem,
				int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.list = list;
			this.province = province;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The province flag picks which name field a row shows.
			return province ? list.get(index).getPROVINCE_NAME() : list.get(index).getCITY_NAME();
		}
	}

	/**
	 * 设置标题，在show()之后调用
	 */
	public void setTitleName(String title) {
		// onCreate sets tv_share_title at the first show(), so before that this call does nothing.
		if (tv_share_title != null) {
			tv_share_title.setText(title);
		}
	}

	/**
	 * 设置回调事件
	 */
	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		// 点击确定按钮
		if (v == btnSure) {
			// With no listener or no city, Sure still falls through to dismiss.
			if (onAddressCListener != null && city != null) {
				onAddressCListener.onClick(city);
			}
		// 点击内容区域不退出
		} else if (v == lyChangeAddressChild) {
			return;
		}
		//点击取消或背景空白区域退出
		dismiss();
	}

	/**
	 * 初始化省份列表，默认第一个省份的第一个城市
	 */
	private void initDatas() {
		List<City> provinces = dao.getAllProvince();
		// A null result from the DAO is treated as no provinces.
		if (provinces != null) {
			provinceList.addAll(provinces);
		}
		if (provinceList.size() > 0) {
			// Selects the first city of the first province, which matches both wheels starting at
			// item 0.
			initCitys(provinceList.get(0).getPROVINCE_CODE());
			city = cityList.isEmpty() ? null : cityList.get(0);
		}
	}

	/**
	 * 根据省份code更新城市
	 */
	private void initCitys(String provinceCode) {
		// A new list rather than clear(), so a list already held by an adapter is left unchanged.
		cityList = new ArrayList<City>();
		List<City> citys = dao.getCityByProvinceCode(provinceCode);
		if (citys != null) {
			cityList.addAll(citys);
		}
	}
}
