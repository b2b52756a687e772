/*
 * Lists lottery prizes and lets the user draw for a prize while it is open. The constructor scans
 * the list once and sets isLotteryDrawn if any prize is already drawn. fillView picks each row's
 * button state from isNotShow, isLotteryDrawn and the prize's start and end times. A tap on an
 * enabled button calls LotteryAction. That method posts the AwardId and, on result code 200,
 * removes the prize from the shared list and redraws.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.LotteryGift;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.util.Date;
import java.util.List;

public class RunningLotteryAdapter extends BaseAdapter {

    private Context contex;
    private List<LotteryGift> list;
    private ViewOnLayout holder;
    private LayoutInflater inflater;
    /**
     * Passed in by the caller. When true, it takes precedence over every other button rule in
     * fillView.
     */
    private Boolean isNotShow;
    /**
     * Set once in the constructor and never updated afterwards, not even after LotteryAction
     * removes a prize.
     */
    private Boolean isLotteryDrawn;

    public RunningLotteryAdapter(Context ctx, List<LotteryGift> giftList, Boolean isNotShow) {
        this.contex = ctx;
        this.list = giftList;
        this.isNotShow = isNotShow;
        isLotteryDrawn = false;
        // Stops at the first prize whose IS_LOTTERY_DRAW text equals "1". Every prize's
        // IS_LOTTERY_DRAW must be non-null, because toString is called on it.
        for (LotteryGift ltygift : giftList) {
            if (ltygift.getIS_LOTTERY_DRAW().toString().equals("1")) {
                isLotteryDrawn = true;
                break;
            }
        }
        inflater = LayoutInflater.from(ctx);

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
        if(convertView==null){
            holder=new ViewOnLayout();
            convertView = inflater.inflate(R.layout.runninglottery, null);

            holder.giftPic = (ImageView) convertView.findViewById(R.id.exchange_pic);
            holder.giftName = (TextView) convertView.findViewById(R.id.lottery_title);
            holder.giftDate = (TextView) convertView.findViewById(R.id.lottery_date);
            holder.giftDescription = (TextView) convertView.findViewById(R.id.lottert_descption);
            holder.giftLotteryButton = (TextView) convertView.findViewById(R.id.lottery_btn);


            convertView.setTag(holder);
        }else{
            holder = (ViewOnLayout) convertView.getTag();
        }

        LotteryGift ltyGift=list.get(position);
        fillView(ltyGift,holder);

        return  convertView;
    }

    public void fillView(final LotteryGift gift, ViewOnLayout holder) {


        // The prize image URL is the image base URL plus AWARD_PIC with every "~" removed. The
        // adidas_logo drawable is shown until the image loads.
        String imgURL = Constant.WEB_URL_IMG + gift.getAWARD_PIC().replace("~", "");
        AbImageLoader.getInstance(contex).display(holder.giftPic, imgURL, R.drawable.adidas_logo);
        holder.giftName.setText(gift.getAWARD_NAME());
        holder.giftDate.setText("抽奖时间：" + gift.getAWARD_START_DATE());

        holder.giftDescription.setText(gift.getAWARD_DESCRPTION());

        // With isNotShow set, every button looks disabled and ignores taps.
        if (isNotShow) {
            holder.giftLotteryButton.setBackgroundResource(R.drawable.lottery_button2);
            holder.giftLotteryButton.setClickable(false);
        } else {
            // Once any prize has been drawn, no button accepts taps. The drawn prize's button is
            // hidden, and the others stay visible with the inactive background.
            if (isLotteryDrawn) {
                holder.giftLotteryButton.setClickable(false);
                if (gift.getIS_LOTTERY_DRAW().toString().equals("1")) {
                    holder.giftLotteryButton.setVisibility(View.GONE);
                } else {
                    holder.giftLotteryButton.setVisibility(View.VISIBLE);
                    holder.giftLotteryButton.setBackgroundResource(R.drawable.lottery_button2);

                }

            } else {
                // Both dates are parsed with the "yyyy-MM-dd HH:mm:ss" pattern. The button is
                // enabled only when the current time is strictly after the start and strictly
                // before the end. A time exactly at either bound counts as outside the window.
                Date SdateByFormat = AbDateUtil.getDateByFormat(gift.getAWARD_START_DATE(), "yyyy-MM-dd HH:mm:ss");
                Date EdateByFormat = AbDateUtil.getDateByFormat(gift.getAWARD_END_DATE(), "yyyy-MM-dd HH:mm:ss");
                if (new Date().getTime() < EdateByFormat.getTime() && new Date().getTime() > SdateByFormat.getTime()) {

                    holder.giftLotteryButton.setClickable(true);
                    holder.giftLotteryButton.setVisibility(View.VISIBLE);
                    holder.giftLotteryButton.setBackgroundResource(R.drawable.lottery_button);
                    // The listener is attached only in this open-window branch. It captures the
                    // prize bound to this row now.
                    holder.giftLotteryButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            LotteryAction(gift);
                        }
                    });

                } else {
                    holder.giftLotteryButton.setBackgroundResource(R.drawable.lottery_button2);
                    holder.giftLotteryButton.setClickable(false);
                }
            }
        }

    }

    /**
     * Sends the prize's AwardId to the draw endpoint. A progress dialog is shown from onStart
     * until onFinish.
     */
    public void LotteryAction(final LotteryGift gift) {
        JsonParams param = new JsonParams();
        param.put("AwardId", gift.getAWARD_ID());
        HttpUtil.postHttp(contex, Constant.WEB_URL_RUNNINGLOTTERYACTION, param,
            new AbStringHttpResponseListener() {

                // 开始执行前
                public void onStart() {
                    AbDialogUtil.showProgressDialog(contex, 0, "抽奖中,请稍后...");
                }

                // 完成执行后
                public void onFinish() {
                    AbDialogUtil.removeDialog(contex);
                }

                @Override public void onFailure(int statusCode, String content, Throwable error) {
                    AbToastUtil.showToast(contex, "抽奖失败！");
                }

                public void onSuccess(int statusCode, String content) {
                    AbResult result = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
                    // A body that cannot be parsed falls back to the fixed failure text. Otherwise
                    // the server's message is used with backslashes stripped, and it is shown only
                    // when the code is not 200.
                    String msg = result == null ? "抽奖失败！" : result.getResultMessage().replace("\\", "");

                    if (result != null && result.getResultCode() == 200) {
                        AbToastUtil.showToast(contex, "抽奖成功！");
                        // The prize is removed from the same list object the constructor received,
                        // so the caller sees the removal. isLotteryDrawn keeps the value computed
                        // at construction.
                        list.remove(gift);

                        notifyDataSetChanged();

                    } else {

                        AbToastUtil.showToast(contex, msg);
                    }
                }
            });
    }

    class ViewOnLayout {
        ImageView giftPic;
        TextView giftName, giftDate, giftDescription, giftLotteryButton;

    }

}
