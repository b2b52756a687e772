/*
 * Shows a text-entry dialog in a layout chosen by the caller, and passes the typed text to a
 * listener when confirm is tapped. The layout must contain every id looked up in onCreate, or
 * wiring the click listeners fails on a null view.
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
public class InputKeyInfoDialog extends Dialog implements View.OnClickListener {
	private View lyChangeClub, lyChangeClubChild;//最外层
	private TextView btnSure, btnCancel; //确定、取消
	private OnChooseCListener onChooseCListener;
	private EditText et_keyinfo;

	private Context context;
	private int layoutId;

	/**
	 * 输入弹窗
	 */
	public InputKeyInfoDialog(Context context,int layoutId) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.layoutId=layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);

		lyChangeClub = this.findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeClubChild = this.findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) this.findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) this.findViewById(R.id.btn_myinfo_cancel);
		et_keyinfo = (EditText) this.findViewById(R.id.et_keyinfo);
		
		// Outside taps on the window do not close it. Taps on the outer layout view are handled in
		// onClick instead.
		setCanceledOnTouchOutside(false);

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
		if (v == btnSure) {
			if (onChooseCListener !=null ) {
				// Passes the raw text, which can be an empty string. The dialog closes afterwards
				// either way.
				onChooseCListener.onClick(et_keyinfo.getText().toString());
			}
		} else if (v == btnCancel) {
			dismiss();
		} else if (v == lyChangeClubChild) {
			// Taps on the inner panel return before the dismiss at the end, so the dialog stays
			// open.
			return;
		} else {
			dismiss();
		}
		dismiss();
	}
	

	/** 点击回调. */
	public interface OnChooseCListener {
		public void onClick(String et_keyinfo);
	}
}
