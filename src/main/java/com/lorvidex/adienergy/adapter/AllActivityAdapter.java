/*
 * Binds a list of ActivityBean entries to recycled rows. getView reuses a ViewHolder kept in the
 * row's tag and sizes the background to a share of screen height. It then fills title, city,
 * booking count and time, and queues a background image download. Downloads run on one AbTaskQueue
 * created with the adapter. Each background view carries in a tag the URL it is waiting for, so a
 * result that arrives after the row was rebound is dropped.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskObjectListener;
import com.ab.task.thread.AbTaskQueue;
import com.ab.util.AbAppUtil;
import com.ab.util.AbImageUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.ActivityBean;

import java.util.List;

public class AllActivityAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityBean> list;
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the latest getView call; each call reassigns it.
	 */
	private ViewHolder holder;
	/**
	 * One queue shared by every row's image download for the adapter's lifetime.
	 */
	private AbTaskQueue task;

	public AllActivityAdapter(Context context, List<ActivityBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		task = AbTaskQueue.newInstance();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.allactivity_list, null);
			holder.activity_background = (RelativeLayout) convertView.findViewById(R.id.activity_background);
			holder.tv_ac_title = (TextView) convertView.findViewById(R.id.tv_ac_title);
			holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_offical_logo = (ImageView)convertView.findViewById(R.id.iv_offical_logo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		ViewGroup.LayoutParams params = holder.activity_background.getLayoutParams();
		// The height is 206/1136 of the screen height with integer division. On a 1920-pixel-tall
		// screen, 1920 * 206 / 1136 = 348.
		params.height = AbAppUtil.getDisplayMetrics(context).heightPixels * 206 / 1136; 
		holder.activity_background.setLayoutParams(params);
		ActivityBean activityBean = list.get(position);
		
		// RUNNING_TYPE "0" shows the logo. Any other value hides it but keeps its space, since
		// INVISIBLE still takes layout room.
		if(activityBean.getRUNNING_TYPE().equals("0")) {
			holder.iv_offical_logo.setVisibility(View.VISIBLE);
		} else  {
			holder.iv_offical_logo.setVisibility(View.INVISIBLE);
		}

		// The "~" is stripped from the stored icon path before it is appended to the image base
		// URL.
		String url = Constant.WEB_URL_IMG + activityBean.getRUNNING_ICO().replace("~", "");
		downImg(holder, url);
		holder.tv_ac_title.setText("# " + activityBean.getRUNNING_NAME() + " #");
		holder.tv_position.setText(activityBean.getCITY_NAME());
		// Concatenating with an empty string turns the count into text, whatever type the getter
		// returns.
		holder.tv_count.setText(activityBean.getBOOKINGCOUNT()+ "");
		// For base activities the count is hidden but keeps its space.
		if(activityBean.isIS_BASE()) {
			holder.tv_count.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_count.setVisibility(View.VISIBLE);
		}
		holder.tv_time.setText(
				activityBean.getRUNNING_DATE() + " " + activityBean.getRUNNING_START_TIME() + "-" + activityBean.getRUNNING_END_TIME());

		return convertView;
	}

	/**
	 * getObject fetches the bitmap on the queue. update then sets the bitmap as the row
	 * background, unless the row has been bound to another activity meanwhile.
	 */
	public void downImg(ViewHolder holder, String url) {
		// The URL tag is set before queuing. A later bind of the same view overwrites it, and the
		// older download then fails the check in update.
		holder.activity_background.setTag(R.id.activity_background, url);
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskObjectListener() {
			@Override
			public <T> void update(T obj) {
				if (!url.equals(holder.activity_background.getTag(R.id.activity_background))) {
					return;
				}

				holder.activity_background.setBackground(AbImageUtil.bitmapToDrawable((Bitmap) obj));
			}

			@Override
			public Bitmap getObject() {
				return AbImageUtil.getBitmap(url);
			}
		});
		task.execute(item);
	}

	class ViewHolder {
		RelativeLayout activity_background;
		TextView tv_ac_title, tv_position, tv_count, tv_time;
		ImageView iv_offical_logo;
	}
}
