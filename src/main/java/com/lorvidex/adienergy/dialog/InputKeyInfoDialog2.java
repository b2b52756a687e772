/*
 * Works like InputKeyInfoDialog, except that confirm and cancel both deliver the typed text to the
 * listener before closing. Taps on the outer and inner layout views reach onClick but match
 * neither button, so they leave the dialog open. Outside taps on the window are disabled too.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.adienergy.R;

/**
 * 类名称：自定义弹窗<br>
 */
public class InputKeyInfoDialog2 extends Dialog implements View.OnClickListener {
	private View lyChangeClub, lyChangeClubChild;//最外层
	private TextView btnSure, btnCancel; //确定、取消
	private OnChooseCListener onChooseCListener;
	private EditText et_keyinfo;

	private Context context;
	private int layoutId;

	/**
	 * 输入弹窗
	 */
	public InputKeyInfoDialog2(Context context,int layoutId) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.layoutId=layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layoutId must contain every id looked up below.
		setContentView(layoutId);
		
		setCanceledOnTouchOutside(false);

		lyChangeClub = this.findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = this.findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) this.findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) this.findViewById(R.id.btn_myinfo_cancel);
		et_keyinfo = (EditText) this.findViewById(R.id.et_keyinfo);

		lyChangeClub.setOnClickListener(this);
		lyChangeClubChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);


	}

	
	public void setChooseListener(OnChooseCListener onChooseCListener) {
		this.onChooseCListener = onChooseCListener;
	}

	@Override
	public void onClick(View v) {
		// The listener cannot tell confirm from cancel. It receives only the text, which may be
		// empty.
		if (v == btnSure||v==btnCancel) {
			if (onChooseCListener !=null ) {
				onChooseCListener.onClick(et_keyinfo.getText().toString());
			}
			dismiss();
		}
	}
	

	/** 点击回调. */
	public interface OnChooseCListener {
		public void onClick(String et_keyinfo);
	}
}
