// Stand-in for the AndBase framework (outside code not served by any registry): base activity with @AbIocView injection.
package com.ab.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ab.global.AbActivityManager;
import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;

public class AbActivity extends Activity {

	private static final String TAG = "AbActivity";

	protected Application abApplication;

	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		abApplication = getApplication();
		mInflater = LayoutInflater.from(this);
		AbActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AbActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void setAbContentView(int layoutResID) {
		setContentView(layoutResID);
	}

	/**
	 * Sets the layout and fills every @AbIocView field before returning.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initIocView();
	}

	private void initIocView() {
		for (Class<?> c = getClass(); c != null && c != AbActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				if (ioc == null) {
					continue;
				}
				View view = findViewById(ioc.id());
				if (view == null || !field.getType().isInstance(view)) {
					Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": no view of type "
							+ field.getType().getSimpleName() + " with this id");
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					Log.w(TAG, field.getName(), e);
				}
			}
		}
	}
}
