/*
 * Shows a notice that the login session has expired and sends the user to LoginActivity. While the
 * notice is up, the shared flag "isCookie" is true. The confirm button clears the flag, prefills
 * the stored account and closes the dialog. It is the only way out, since back and outside taps
 * are disabled.
 */
package com.lorvidex.adienergy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.LoginActivity;
import com.lorvidex.adienergy.db.model.LoginUser;

/**
 * 类名称：自定义弹窗<br>
 */
public class OutDateDialog extends Dialog implements View.OnClickListener {

	private TextView btn_sure;
	private Context context;
	

public OutDateDialog(Context context) {
	super(context);
	this.context=context;
}

	protected OutDateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	public OutDateDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_out_date);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Set on creation and cleared only in onClick, so the flag marks that this notice is
		// showing.
		AbSharedUtil.putBoolean(context,"isCookie",true);
		initView();
		fillView();
		setListener();
	}


	private void initView() {
		btn_sure=(TextView) this.findViewById(R.id.btn_sure);
	}

	private void setListener() {
		btn_sure.setOnClickListener(this);
	}

	private void fillView(){
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_sure:
				//登录超时重新登录
				String userStr = AbSharedUtil.getString(context, "user");
				LoginUser loginUser=null;
				// The saved user is a JSON string. When it is empty, no account is prefilled.
				if(!AbStrUtil.isEmpty(userStr)){
					loginUser  = (LoginUser) AbJsonUtil.fromJson(userStr,LoginUser.class);
				}

				Intent intent=new Intent();
				if(loginUser!=null){
					// LoginActivity receives the account under the "Mobile" extra.
					intent.putExtra("Mobile",loginUser.getUserAccount());
				}
				intent.setClass(context,LoginActivity.class);
				context.startActivity(intent);
				AbSharedUtil.putBoolean(context,"isCookie",false);
				this.dismiss();
				break;
		default:
			break;
		}
	}

}
