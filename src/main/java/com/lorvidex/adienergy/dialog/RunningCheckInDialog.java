/*
 * Shows a check-in success message with the points earned and a close icon. onCreate binds the
 * views, wires the icon and fills the title. Tapping the icon notifies the optional
 * CancelClickListener and then dismisses.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.adienergy.R;

/**
 * 类名称：自定义弹窗<br>
 */
public class RunningCheckInDialog extends Dialog implements View.OnClickListener {
	CancelClickListener listener;

	private ImageView iv_cancel;
	private Context context;
	/**
	 * Points text shown in the title. Only the three-argument constructor sets it.
	 */
	private String potStr;
	private TextView tv_title;
	
	
	public interface CancelClickListener{
		public void onCancelClick();
	}

public RunningCheckInDialog(Context context) {
	super(context);
	this.context=context;
}

	protected RunningCheckInDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	public RunningCheckInDialog(Context context, int theme,String point) {
		super(context, theme);
		this.context=context;
		this.potStr =point;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_running_checkin);
		initView();
		setListener();
		fillView();
	}


	private void initView() {
		iv_cancel=(ImageView) this.findViewById(R.id.iv_cancel);
		tv_title=(TextView) this.findViewById(R.id.tv_share_title);
	}

	private void setListener() {
		iv_cancel.setOnClickListener(this);
	}

	private void fillView(){
		// The points string sits between a fixed prefix and suffix, so "5" yields "打卡成功！获得5积分".
		tv_title.setText("打卡成功！获得"+potStr+"积分");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_cancel:
			if(listener != null) {
				// Called before dismiss, so the listener runs while the dialog is still showing.
				listener.onCancelClick();
			}	
			this.dismiss();
			break;
		}
	}

	
	public void setClickListener(CancelClickListener listener) {
		this.listener = listener;
	}
}
