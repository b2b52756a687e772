/*
 * Shows gifts waiting for redemption to be confirmed, and confirms one when its row is tapped.
 * getView inflates a row or reuses one whose ViewHolder is cached in the view tag, then passes the
 * Gift and holder to initView. initView fills the row, links the picture to GiftDetailActivity and
 * links the row to confirmGift. confirmGift posts the gift's DetailId to the server. On result
 * code 200 it removes the gift from the list given to the constructor and redraws, so the caller's
 * list object shrinks as well.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.GiftDetailActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.flowlayout.FlowLayout;
import com.lorvidex.adienergy.view.flowlayout.TagAdapter;
import com.lorvidex.adienergy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class GiftCheckAdapter extends BaseAdapter {
    private Context context;
    private List<Gift> list;
    /**
     * Reassigned on every getView call and passed to initView as a parameter. Only the instance
     * that getView just created or pulled from the view tag is used for a given row.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;// 界面显示
    private String userAccount;

    public GiftCheckAdapter(Context c, List<Gift> list) {
        context = c;
        this.list = list;
        // 此方法的意思调用xml文件
        inflater = LayoutInflater.from(c);
        userAccount = MyApplication.getInstance().getUser(c).getUserAccount();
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

            // A new row is inflated only when the ListView has no recycled view to offer.
            // Otherwise the existing view and its tagged holder are reused.
            convertView = inflater.inflate(R.layout.exchange_list, null);
            holder.ll_exchange = (LinearLayout)convertView.findViewById(R.id.ll_exchange);
            holder.ll_count=(LinearLayout)convertView.findViewById(R.id.ll_count);
            holder.ll_size=(LinearLayout)convertView.findViewById(R.id.ll_size);
            holder.mFlowLayout=(TagFlowLayout)convertView.findViewById(R.id.id_flowlayout);
            holder.exchange_title = (TextView)convertView.findViewById(R.id.exchange_title);
            holder.number_text = (TextView)convertView.findViewById(R.id.number_text);
            holder.exchange_number = (TextView)convertView.findViewById(R.id.exchange_number);
            holder.tv_1=(TextView)convertView.findViewById(R.id.tv_1);
            holder.tv_2= (TextView)convertView.findViewById(R.id.tv_2);
            holder.tv_dateName = (TextView)convertView.findViewById(R.id.tv_dateName);
            holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
            holder.iv_mark = (ImageView)convertView.findViewById(R.id.iv_mark);
            holder.exchange_pic = (ImageView)convertView.findViewById(R.id.exchange_pic);


            // Caching the holder in the tag lets recycled rows skip every findViewById lookup in
            // the else branch below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Gift gift = list.get(position);
        initView(gift, holder);

        return convertView;
    }

    public void initView(final Gift gift, final ViewHolder holder) {
        // The image URL is the image base URL plus PIC with every "~" removed. For example, a PIC
        // of "~/up/a.jpg" appends "/up/a.jpg". The adidas_logo drawable is the placeholder until
        // the download completes.
        String url = Constant.WEB_URL_IMG+gift.getPIC().replace("~", "");
        AbImageLoader.getInstance(context).display(holder.exchange_pic, url,R.drawable.adidas_logo);
        holder.exchange_title.setText(gift.getGIFT_NAME());
        holder.number_text.setText(gift.getINVENTORY());
        holder.exchange_number.setText(gift.getPOINTS());
        // The listener is replaced on every bind, so a recycled row always opens the gift now
        // shown rather than the one it first displayed. The Gift goes to GiftDetailActivity as a
        // Serializable extra under the key "gift".
        holder.exchange_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(context, GiftDetailActivity.class);
                Bundle b=new Bundle();
                b.putSerializable("gift", gift);
                in.putExtras(b);
                context.startActivity(in);
            }
        });
        // A non-empty SIZE shows the size area with one tag. An empty or null SIZE hides it.
        // ll_count is hidden in both branches.
        if (!AbStrUtil.isEmpty(gift.getSIZE())) {
            holder.ll_count.setVisibility(View.GONE);
            holder.ll_size.setVisibility(View.VISIBLE);
            holder.mFlowLayout.setmAutoSelectEffect(false);
            // The adapter is backed by a one-element array, so the flow layout always holds
            // exactly one tag: the SIZE string.
            holder.mFlowLayout.setAdapter(new TagAdapter<String>(new String[]{gift.getSIZE()})
            {
                @Override
                public View getView(FlowLayout parent, int position, String t)
                {
                    LayoutInflater mInflater = LayoutInflater.from(context);
                    RelativeLayout rl_root = (RelativeLayout) mInflater.inflate(
                            R.layout.tv,
                            holder.mFlowLayout, false);
                    TextView tv = (TextView) rl_root.findViewById(R.id.tv_tag);
                    tv.setText(t);

                    return rl_root;
                }
            });
        } else {
            holder.ll_count.setVisibility(View.GONE);
            holder.ll_size.setVisibility(View.GONE);
        }
        // This row slot shows the gift's MOBILE value in pink, next to a fixed label.
        holder.tv_date.setText(gift.getMOBILE());
        holder.tv_dateName.setText("电话号码：");
        holder.tv_date.setTextColor(context.getResources().getColor(R.color.pink));
        // This replaces the INVENTORY text set earlier in this method, so the row ends up showing
        // GIFT_QUANTITY.
        holder.number_text.setText(gift.getGIFT_QUANTITY());
        holder.tv_1.setText("核");
        holder.tv_2.setText("销");
        holder.iv_mark.setVisibility(View.GONE);

        // Every row gets the same background and the same tap action. There is no per-row check
        // before confirmGift is called.
        holder.ll_exchange.setBackgroundResource(R.drawable.exchange_list_background2);
        holder.ll_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                confirmGift(gift);

            }

        });

    }

    /**
     * Runs asynchronously through HttpUtil. A progress dialog covers the request from onStart
     * until onFinish. Only the success callback changes the list.
     */
    public void confirmGift(final Gift gift) {
        JsonParams param = new JsonParams();
        param.put("DetailId",gift.getDETAIL_ID());
        HttpUtil.postHttp(context, Constant.WEB_URL_GIFTCONFIRM, param, new AbStringHttpResponseListener() {

                    // 开始执行前
                    public void onStart() {
                        AbDialogUtil.showProgressDialog(context, 0, "核销中,请稍后...");
                    }

                    // 完成执行后
                    public void onFinish() {
                        AbDialogUtil.removeDialog(context);
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        AbToastUtil.showToast(context, "核销失败！");
                    }

                    public void onSuccess(int statusCode, String content) {
                        AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
                        // The server's message, with backslashes stripped, is shown only when the
                        // parsed result exists but its code is not 200. An unparseable body falls
                        // back to the fixed failure text.
                        String msg = result == null ? "核销失败！" : result.getResultMessage().replace("\\", "");

                        if (result != null && result.getResultCode() == 200) {
                            AbToastUtil.showToast(context, "核销成功！");
                            // List.remove(Object) removes by equals, which is identity unless Gift
                            // overrides it. notifyDataSetChanged then rebuilds the rows, so the
                            // confirmed gift disappears.
                            list.remove(gift);
                            notifyDataSetChanged();

                        } else {

                            AbToastUtil.showToast(context, msg);
                        }


                    }
                }
        );
    }

    class ViewHolder {
        LinearLayout ll_exchange;
        ImageView exchange_pic;
        TextView exchange_title, number_text, exchange_number, tv_1, tv_2, tv_dateName, tv_date;
        ImageView iv_mark;
        LinearLayout ll_count, ll_size;
        TagFlowLayout mFlowLayout;

    }

}
