/*
 * Lets the user tick sports preferences in a list and hands the whole list back to the caller. The
 * list comes from the "hobbys" extra, used as given, or, when that is absent, from a server
 * request whose items are pre-checked against the user's stored hobby codes. Each Hobby carries
 * its own checked flag. Row taps and checkbox changes both write that flag through HobbyAdapter,
 * and onBackPressed returns the adapter's list, so the caller sees every change.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.Hobby;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseHobbyActivity extends BaseActivity implements
		View.OnClickListener {

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;

	@AbIocView(id = R.id.lv_list)
	ListView lv_list;
	private HobbyAdapter adapter;
	/**
	 * The same list object is handed to HobbyAdapter, so flags set through the adapter are set on
	 * these items too.
	 */
	private List<Hobby> list;
	private Context context;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	private String[] hobbyStr;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_choose_hobby);
		context = this;
	}

	@Override
	public void initView() {
		tv_title.setText("选择体育偏好");
		if(getIntent().getExtras()!=null){
		// A list passed in by the caller is used directly: there is no server call and no
		// pre-checking against the user's codes.
		list = (List<Hobby>) getIntent().getExtras().getSerializable("hobbys");
		}
		
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void fillView() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped item's flag; the adapter exists only once the list has been
				// shown.
				adapter.setSelect(position);
			}
		});
		if(list==null){
		getSportHobby();
		}else
		{
			adapter = new HobbyAdapter(context, list);
			lv_list.setAdapter(adapter);
		}
	}

	/**获取体育偏好列表信息 */

	public void getSportHobby() {
		// The request carries no parameters and shows no progress dialog. A failure leaves the
		// adapter unset, so going back sets no result.
		JsonParams json = new JsonParams();

		HttpUtil.postHttp(context, Constant.WEB_URL_GETSPORTHOBBY, json,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult ar = (AbResult) AbJsonUtil
								.fromJson(content, AbResult.class);
						if (ar != null) {
							if (ar.getResultCode() == 200) {
								// The TypeToken lets Gson build Hobby elements rather than untyped
								// maps.
								list = (List<Hobby>) AbJsonUtil.fromJson(
										ar.getResultMessage(),
										new TypeToken<ArrayList<Hobby>>() {
										});
								// For example, a stored "1|12" checks code "1" but not code "2",
								// since "|2|" does not occur in "|1|12|".
								String sportsHobby = user.getSportsHobby();
								if(list!=null){
									for (Hobby h : list) {
										// The stored codes are joined with "|", so each code is
										// matched whole between separators.
										if(!AbStrUtil.isEmpty(sportsHobby)&&("|"+sportsHobby+"|").contains("|"+h.getSPORTS_HOBBY_CODE()+"|")){
											h.setChecked(true);
										}
									}
								}
								 adapter = new HobbyAdapter(context, list);
								lv_list.setAdapter(adapter);
							} else {
								AbToastUtil.showToast(context,
										ar.getResultMessage() + "!");
							}
						}
					}
				});

	}

	/**
	 * Works on the list passed in rather than a copy, so every toggle changes the caller's Hobby
	 * objects.
	 */
	public class HobbyAdapter extends BaseAdapter {
		/**
		 * 上下文.
		 */
		Context context;
		/**
		 * 页面布局填充.
		 */
		LayoutInflater inflater;
		private List<Hobby> list;
		ViewHolder viewHolder;

		public HobbyAdapter(Context context, List<Hobby> list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * 清空列表项.
		 */
		public void clearAll() {
			if (list != null) {
				list.clear();
				notifyDataSetChanged();
			}
		}
		
		/**获取当前选中的体育偏好列表 */
		public List<Hobby> getSelectedHobby(){
			// Returns a new list of the checked items in list order; it is empty when none are
			// checked.
			List<Hobby> hobbies=new ArrayList<Hobby>();
			for (Hobby h : list) {
				if(h.isChecked()){
					hobbies.add(h);
				}
			}
			return hobbies;
		}
		
		/**  获取所有体育偏好列表*/
		public List<Hobby> getHobbyies(){
			
			return list;
		}

		public void setSelect(int position) {
			Hobby hobby = list.get(position);
			// Flips the flag and redraws so the row's checkbox shows the new state.
			hobby.setChecked(!hobby.isChecked());
			notifyDataSetChanged();
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_hobby, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.cb_checked = (CheckBox) convertView
						.findViewById(R.id.cb_checked);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Hobby hobby = list.get(position);
			
			viewHolder.tv_name.setText(hobby.getSPORTS_HOBBY_NAME());
				// The listener is replaced before setChecked. On a recycled row, the programmatic
				// change therefore reaches this row's hobby, which already holds that value, and
				// not the hobby the view showed before.
				viewHolder.cb_checked
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							hobby.setChecked(arg1);
						}
					});
			viewHolder.cb_checked.setChecked(hobby.isChecked());
			
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			CheckBox cb_checked;
		}

	}

	@Override
	public void onBackPressed() {
		// This returns the whole list with its checked flags, not only the selected items, under
		// "hobby" with result code 1. With no list loaded, no result is set.
		if (adapter != null) {
			Intent in=null;
			in = new Intent();
			Bundle extras = new Bundle();
			extras.putSerializable("hobby", (Serializable) adapter.getHobbyies());
			in.putExtras(extras);
			setResult(1, in);
		}

		// The result is set before super finishes the activity, so the caller receives it.
		super.onBackPressed();
	}
}
