/*
 * Backs a horizontal run of point bars built from PointDetails entries. Each bar's height scales
 * with its POINTS value relative to maxPoint, and only one entry can be selected at a time.
 * setChecked clears every entry's flag, sets the chosen one and redraws. getView then colours the
 * selected bar differently and hides bars whose POINTS is "0".
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.db.model.PointsDetailList;

import java.util.List;

public class PointsDetatilAdapter extends BaseAdapter {
    private Context context;
    private List<PointsDetailList.PointDetails> list;

    private LayoutInflater inflater;// 界面显示
    /**
     * Width in pixels of the area holding the bars. getView uses it to size every column.
     */
    int width;
    private int maxPoint;
    public PointsDetatilAdapter(Context c, List<PointsDetailList.PointDetails> list, int width,
                                int maxPoint) {
        context = c;
        this.list = list;
        this.width = width;
        this.maxPoint = maxPoint;
        // 此方法的意思调用xml文件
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
        return position;
    }

    /**
     * An entry with POINTS "0" always counts as checked, whatever its stored flag says. Other
     * entries report their own flag.
     */
    public boolean isChecked(int position) {
        if ("0".equals(list.get(position).getPOINTS())) {
            return true;
        } else {
            return list.get(position).isChecked();
        }
    }

    /**
     * Single selection: every flag is cleared before one is set, so at most one entry is ever
     * checked afterwards. The position must be within the list bounds or get throws.
     */
    public void setChecked(int position) {
        for (PointsDetailList.PointDetails pointDetails : list) {
            pointDetails.setChecked(false);
        }

        list.get(position).setChecked(true);

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_checkin_num, parent, false);
            holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
            holder.view_num = (TextView)convertView.findViewById(R.id.view_num);
            holder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        PointsDetailList.PointDetails pointsBean = list.get(position);
        holder.tv_num.setText(pointsBean.getPOINTS());

        ViewGroup.LayoutParams params1 = holder.rl_bg.getLayoutParams();
        // Every column gets the same width: one twelfth of the width after subtracting 69dp. For
        // example, width 1080 at density 3 gives (1080 - 207) / 12 = 72.75, truncated to 72 px.
        params1.width = (int)((width - AbViewUtil.dip2px(context, 69)) / 12f); //设置当前控件布局的宽度
        holder.rl_bg.setLayoutParams(params1);

        // A POINTS value of "0" hides both the bar and its label. Any other value must parse as an
        // integer, or parseInt throws below.
        if ("0".equals(pointsBean.getPOINTS())) {
            holder.view_num.setVisibility(View.GONE);
            holder.tv_num.setVisibility(View.GONE);
        } else {
            holder.view_num.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = holder.view_num.getLayoutParams();
            // With maxPoint 0, the height is 160dp × points × 0.154. Otherwise a bar equal to
            // maxPoint reaches 0.923 × 160dp. For example, at density 3 with maxPoint 40 and
            // points 20, the height is 480 × 20 × 0.923 / 40 = 221.52, so 221 px.
            if (maxPoint == 0) {
                params.height = (int)(AbViewUtil.dip2px(context, 160)
                        * Integer.parseInt(pointsBean.getPOINTS()) * 0.154);
            } else {
                params.height = (int)(AbViewUtil.dip2px(context, 160)
                        * Integer.parseInt(pointsBean.getPOINTS()) * 0.923 / maxPoint);
            }
            holder.view_num.setLayoutParams(params);

            // The selected entry gets the purple label image and a bar of rgb(131,151,240). All
            // others get the red image and rgb(242,71,113). Both branches set colours, so recycled
            // rows never keep stale ones.
            if (pointsBean.isChecked()) {
                holder.tv_num.setBackgroundResource(R.drawable.batpurpleimg);

                holder.view_num.setBackgroundColor(Color.rgb(131, 151, 240));
            } else {
                holder.tv_num.setBackgroundResource(R.drawable.batredimg);
                holder.view_num.setBackgroundColor(Color.rgb(242, 71, 113));
            }

        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rl_bg;
        TextView tv_num;
        TextView view_num;

    }

}
