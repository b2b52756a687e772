// Stand-in for the AndBase framework (outside code not served by any registry): shows and removes dialogs per activity.
package com.ab.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbProgressDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every dialog shown here is remembered with its activity, so that removeDialog(Context) can close
 * all of them and removeDialog(View) the one holding a view.
 */
public class AbDialogUtil {

	private static final String TAG = "AbDialogUtil";

	/** Shown DialogFragments and Dialogs, each with its activity. */
	private static final Map<Object, Activity> shown = new LinkedHashMap<Object, Activity>();

	public static AbProgressDialogFragment showProgressDialog(Context context, int indeterminateDrawable,
			String message) {
		AbProgressDialogFragment fragment = AbProgressDialogFragment.newInstance(indeterminateDrawable, message);
		Activity activity = activityOf(context);
		for (Map.Entry<Object, Activity> e : entries()) {
			if (e.getValue() == activity && e.getKey() instanceof AbProgressDialogFragment) {
				dismiss(e.getKey());
			}
		}
		show(activity, fragment);
		return fragment;
	}

	public static AbAlertDialogFragment showAlertDialog(Context context, String title, String message,
			AbAlertDialogFragment.AbDialogOnClickListener listener) {
		AbAlertDialogFragment fragment = AbAlertDialogFragment.newInstance(title, message, null, listener);
		show(activityOf(context), fragment);
		return fragment;
	}

	public static AbAlertDialogFragment showAlertDialog(String title, View view,
			AbAlertDialogFragment.AbDialogOnClickListener listener) {
		AbAlertDialogFragment fragment = AbAlertDialogFragment.newInstance(title, null, view, listener);
		show(activityOf(view.getContext()), fragment);
		return fragment;
	}

	public static void showDialog(View view) {
		showDialog(view, Gravity.CENTER);
	}

	/** Shows the view in a dialog with no title or inset, full width, at the given gravity. */
	public static void showDialog(View view, int gravity) {
		final Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(gravity);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				shown.remove(dialog);
			}
		});
		shown.put(dialog, activityOf(view.getContext()));
		dialog.show();
	}

	/** Closes every dialog shown for this activity; does nothing when there is none. */
	public static void removeDialog(Context context) {
		Activity activity = activityOf(context);
		for (Map.Entry<Object, Activity> e : entries()) {
			if (e.getValue() == activity) {
				dismiss(e.getKey());
			}
		}
	}

	/** Closes the dialog whose window holds this view. */
	public static void removeDialog(View view) {
		View root = view.getRootView();
		for (Map.Entry<Object, Activity> e : entries()) {
			Object key = e.getKey();
			Dialog dialog = key instanceof Dialog ? (Dialog) key : ((DialogFragment) key).getDialog();
			if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) {
				dismiss(key);
			}
		}
	}

	private static void show(Activity activity, DialogFragment fragment) {
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		shown.put(fragment, activity);
		activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
	}

	private static void dismiss(Object dialog) {
		shown.remove(dialog);
		try {
			if (dialog instanceof DialogFragment) {
				((DialogFragment) dialog).dismissAllowingStateLoss();
			} else {
				((Dialog) dialog).dismiss();
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "dismiss", e);
		}
	}

	/** A copy of the entries, after dropping those of destroyed activities. */
	private static ArrayList<Map.Entry<Object, Activity>> entries() {
		ArrayList<Map.Entry<Object, Activity>> list = new ArrayList<Map.Entry<Object, Activity>>();
		for (Map.Entry<Object, Activity> e : new ArrayList<Map.Entry<Object, Activity>>(shown.entrySet())) {
			if (e.getValue() == null || e.getValue().isDestroyed()) {
				shown.remove(e.getKey());
			} else {
				list.add(e);
			}
		}
		return list;
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
