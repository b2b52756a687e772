/*
 * Shows a money amount in a modal dialog and tells a caller-supplied callback when the user closes
 * it. The three-argument constructor supplies the amount and the callback. onCreate inflates the
 * layout, writes the amount into its text view, and wires the confirm button and the close icon to
 * onClick, which calls the callback and then dismisses the dialog.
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

public class AwardSuccessDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView btn_sure;
	private ImageView iv_cancel;
	private TextView tv_money;
	private Context context;
	private String money;
	ClickCallBack listener;

	public AwardSuccessDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected AwardSuccessDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * Only this constructor stores money and listener, which initView and onClick read later.
	 */
	public AwardSuccessDialog(Context context, int theme, String money,
			ClickCallBack listener) {
		super(context, theme);
		this.context = context;
		this.money = money;
		this.listener = listener;
		this.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_awrad_success);
		this.setCanceledOnTouchOutside(false);
		initView();
		setListener();
	}
	
	private void initView() {
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money.setText(money);
	}

	private void setListener() {
		btn_sure.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
	}
	
	private void fillView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close icon and the confirm button share one path, so closing through the icon also
		// reaches the callback, and the callback runs before dismiss.
		case R.id.iv_cancel:
		case R.id.btn_sure:
			listener.onClick();
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface ClickCallBack {
		void onClick();
	}
}
