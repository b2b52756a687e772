// Stand-in for the AndBase framework (outside code not served by any registry): confirm dialog with two buttons.
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * Shows a title and either a message or a custom view, with "确定" and "取消". Either button
 * closes the dialog first and then tells the listener.
 */
public class AbAlertDialogFragment extends DialogFragment {

	private String title;
	private String message;
	private View view;
	private AbDialogOnClickListener listener;

	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	public static AbAlertDialogFragment newInstance(String title, String message, View view,
			AbDialogOnClickListener listener) {
		AbAlertDialogFragment fragment = new AbAlertDialogFragment();
		fragment.title = title;
		fragment.message = message;
		fragment.view = view;
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title);
		if (view != null) {
			builder.setView(view);
		} else {
			builder.setMessage(message);
		}
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissAllowingStateLoss();
				if (listener == null) {
					return;
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					listener.onPositiveClick();
				} else {
					listener.onNegativeClick();
				}
			}
		};
		builder.setPositiveButton("确定", onClick).setNegativeButton("取消", onClick);
		return builder.create();
	}
}
