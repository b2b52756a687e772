/*
 * Shows one QR code image at full size. setContentview reads the "qrurl" extra, fillView hands
 * that URL to AbImageLoader to draw into the image view, and the back button calls onBackPressed.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;

/**
 * Activity信息二维码图片展示页面
 */
public class ActivityDetailQRImageActivity extends BaseActivity {

    @AbIocView(id = R.id.tv_back)
    TextView tv_back;
    @AbIocView(id = R.id.tv_title)
    TextView tv_title;
    @AbIocView(id = R.id.tv_right)
    TextView tv_right;
    @AbIocView(id = R.id.iv_bigqcode)
    ImageView iv_qrcode;

    //信息二维码图片url地址
    private String qrURL;


    @Override
    public void setContentview() {
        setAbContentView(R.layout.activity_bigqrcode);

        if (getIntent().getExtras() != null) {
            // The extra is read as a Serializable and cast, so a non-String value throws
            // ClassCastException. With no extras, qrURL stays null.
            qrURL = (String) getIntent().getExtras().getSerializable("qrurl");
        }
    }

    @Override
    public void initView() {
        tv_title.setText("活动二维码");
    }

    @Override
    public void setListener() {
        tv_back.setOnClickListener(this);
    }

    @Override
    public void fillView() {
        AbImageLoader.getInstance(this).display(iv_qrcode,qrURL,0);

    }

    @Override
    public void onClick(View v) {
        // The base class click handler runs first for every click. After that, a click on tv_back
        // goes back.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
