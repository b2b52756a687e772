/*
 * Shows one Gift passed in the intent extras under "gift": its picture, name, points, a stock
 * count, its HTML description and optional size tags. setContentview reads the gift and sets
 * context, and fillView renders every field from it, so fillView needs that extra to be present.
 * The description is rendered in a WebView, while the TextView copy is filled but hidden.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.view.flowlayout.FlowLayout;
import com.lorvidex.adienergy.view.flowlayout.TagAdapter;
import com.lorvidex.adienergy.view.flowlayout.TagFlowLayout;

public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.exchange_pic)
	ImageView exchange_pic;
	@AbIocView(id = R.id.exchange_title)
	TextView exchange_title;
	@AbIocView(id = R.id.exchange_number)
	TextView exchange_number;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.number_text)
	TextView number_text;
	@AbIocView(id = R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;
	@AbIocView(id = R.id.ll_size)
	LinearLayout ll_size;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;
	@AbIocView(id = R.id.tv_desc)
	TextView tv_desc;
	@AbIocView(id = R.id.wv_desc)
    WebView wv_desc;

	/**
	 * Set in setContentview; the tag adapter's getView inflates with it.
	 */
	private Context context;
	private Gift gift;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_gift_detail);
		context = this;
		if (getIntent().getExtras() != null) {
			gift = (Gift) getIntent().getExtras().getSerializable("gift");
		}
	}

	@Override
	public void initView() {
		tv_title.setText("礼品详情");
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void fillView() {
		// Every "~" is removed from PIC before appending it to WEB_URL_IMG, e.g. "~/upload/a.jpg"
		// becomes "/upload/a.jpg"; test_1 is shown until the image loads.
		String url = Constant.WEB_URL_IMG + gift.getPIC().replace("~", "");
		AbImageLoader.getInstance(context).display(exchange_pic, url,
				R.drawable.test_1);
		exchange_title.setText(gift.getGIFT_NAME());
		exchange_number.setText(gift.getPOINTS());
		tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
		// 使用网页显示
		tv_desc.setText(Html.fromHtml(gift.getGIFT_CONTENT()));
		tv_desc.setVisibility(View.GONE);
		

		String encoding = "UTF-8";
		String mimeType = "text/html";
		wv_desc.loadDataWithBaseURL("file://", gift.getGIFT_CONTENT(), mimeType, encoding, "about:blank"); 	
		
		// GIFT_TYPE "0" shows INVENTORY; any other value, null included, shows GIFT_QUANTITY.
		if("0".equals(gift.getGIFT_TYPE())){
			number_text.setText(gift.getINVENTORY());
		}else{
			number_text.setText(gift.getGIFT_QUANTITY());
		}
		if (!AbStrUtil.isEmpty(gift.getSIZE())) {
			// SIZE is comma-separated, so "S,M,L" yields three tags; when SIZE is empty the size
			// row is hidden instead.
			final String[] split = gift.getSIZE().split(",");
			ll_size.setVisibility(View.VISIBLE);
			mFlowLayout.setmAutoSelectEffect(false);
	        mFlowLayout.setAdapter(new TagAdapter<String>(split){

	            @Override
	            public View getView(FlowLayout parent, int position, String t)
	            {
	                LayoutInflater mInflater = LayoutInflater.from(context);
	                // Inflating with attachToRoot false gives the tag layout params from
	                // mFlowLayout without adding it; the flow layout adds the returned view
	                // itself.
	                RelativeLayout rl_root = (RelativeLayout) mInflater.inflate(R.layout.tv,
	                		mFlowLayout, false);
	                TextView tv = (TextView) rl_root.findViewById(R.id.tv_tag);
	                tv.setText(t);
	                return rl_root;
	            }

	        });
		}else{
			ll_size.setVisibility(View.GONE);
		}
	}

}
