/*
 * Shows a points ranking list, one row per PointsBean. Each row has a rank number, avatar, name,
 * point total and a progress bar scaled against the highest total in the list. The first three
 * positions also show a marker image.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.PointsBean;
import com.lorvidex.adienergy.view.CircleImageView;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private Context context;
    private List<PointsBean> list;
    private LayoutInflater inflater;// 界面显示

    public RankingAdapter(Context c, List<PointsBean> list) {
        context = c;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ranking_list, null);
            holder.ranking_number = (TextView)convertView.findViewById(R.id.ranking_number);
            holder.ranking_pic = (CircleImageView)convertView.findViewById(R.id.ranking_pic);
            holder.ranking_name = (TextView)convertView.findViewById(R.id.ranking_name);
            holder.ranking_champion = (ImageView)convertView.findViewById(R.id.ranking_champion);
            holder.ranking_num = (TextView)convertView.findViewById(R.id.ranking_num);

            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The maximum is recomputed over the whole list on every getView call, so each row's scale
        // follows the current list contents. For example, totals of 50, 30 and 10 set max 50, and
        // the row with 30 fills 60% of its bar. Every POINTS value must parse as an integer.
        int maxPoint = 0;
        for(PointsBean aBean:list){
            if(Integer.parseInt(aBean.getPOINTS())> maxPoint){
                maxPoint=Integer.parseInt(aBean.getPOINTS());
            }
        }
        holder.progressBar.setMax(maxPoint);
        PointsBean pointsBean = list.get(position);

        holder.progressBar.setProgress(Integer.parseInt(pointsBean.getPOINTS()));

        // The marker depends only on list position, not on the points or the No field. The list is
        // assumed to be in ranking order.
        if (position < 3) {
            holder.ranking_champion.setVisibility(View.VISIBLE);
        } else {
            holder.ranking_champion.setVisibility(View.GONE);
        }

        // The avatar URL is the image base URL plus USER_PHOTO with every "~" removed. A
        // placeholder resource id of 0 means no placeholder image.
        String picURL = Constant.WEB_URL_IMG
                + pointsBean.getUSER_PHOTO().replace("~", "");
        AbImageLoader.getInstance(context).display(holder.ranking_pic, picURL,
                0);
        holder.ranking_number.setText(pointsBean.getNo());
        holder.ranking_name.setText(pointsBean.getUSER_NAME());
        holder.ranking_num.setText(pointsBean.getPOINTS());
        return convertView;
    }

    static class ViewHolder {
        TextView ranking_number, ranking_name, ranking_num;
        ImageView ranking_champion;
        CircleImageView ranking_pic;
        ProgressBar progressBar;

    }

}
