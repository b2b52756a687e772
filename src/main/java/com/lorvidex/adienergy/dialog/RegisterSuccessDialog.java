/*
 * Confirms a finished registration and moves the user to LoginActivity with the registered phone
 * number. The close icon and the confirm button run the same path: start the login screen, clear
 * the activities tracked by AbActivityManager, then dismiss.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.AbActivityManager;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.LoginActivity;

/**
 * 类名称：自定义弹窗<br>
 */
public class RegisterSuccessDialog extends Dialog implements View.OnClickListener {

	private TextView btn_sure;
	private ImageView iv_cancel;//取消
	private Context context;
	/**
	 * Set only by the three-argument constructor. With the other constructors, the Mobile extra is
	 * null.
	 */
	private String phoneNumber;


	public RegisterSuccessDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected RegisterSuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public RegisterSuccessDialog(Context context, int theme, String phoneNumber) {
		super(context, theme);
		this.context = context;
		this.phoneNumber = phoneNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_register_success);
		// Outside taps are ignored, but back still closes the dialog without opening the login
		// screen.
		setCanceledOnTouchOutside(false);
		initView();
		setListener();
	}


	private void initView() {
		btn_sure = (TextView) this.findViewById(R.id.btn_sure);
		iv_cancel = (ImageView) this.findViewById(R.id.iv_cancel);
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
			case R.id.iv_cancel:
			case R.id.btn_sure:
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("Mobile", phoneNumber);
				// The login screen is started before the other tracked activities are cleared.
				context.startActivity(intent);
				AbActivityManager.getInstance().clearAllActivity();
				dismiss();
				break;
			default:
				break;
		}

	}

}
