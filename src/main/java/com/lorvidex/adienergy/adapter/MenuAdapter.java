package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.model.Menu;

import java.util.List;

/**
 * Grid adapter of the side menu. Each cell view takes its menu's id, which LeftMenuFragment
 * switches on when a cell is clicked.
 */
public class MenuAdapter extends BaseAdapter {
	private List<Menu> list;
	private LayoutInflater inflater;

	public MenuAdapter(Context context, List<Menu> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Menu menu = list.get(position);
		holder.iv_item.setImageResource(menu.getIcon());
		holder.tv_item.setText(menu.getName());
		// A recycled cell gets the id of the menu it now shows.
		convertView.setId(menu.getId());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_item;
		TextView tv_item;
	}
}
