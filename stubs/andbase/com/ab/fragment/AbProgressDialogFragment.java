// Stand-in for the AndBase framework (outside code not served by any registry): modal progress dialog.
package com.ab.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A spinner with a message; AbDialogUtil.showProgressDialog shows it and removeDialog closes it.
 */
public class AbProgressDialogFragment extends DialogFragment {

	public static AbProgressDialogFragment newInstance(int indeterminateDrawable, String message) {
		AbProgressDialogFragment fragment = new AbProgressDialogFragment();
		Bundle args = new Bundle();
		args.putInt("indeterminateDrawable", indeterminateDrawable);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		if (args != null) {
			dialog.setMessage(args.getString("message"));
			int drawable = args.getInt("indeterminateDrawable");
			if (drawable != 0) {
				dialog.setIndeterminateDrawable(getResources().getDrawable(drawable));
			}
		}
		return dialog;
	}
}
