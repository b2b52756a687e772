/*
 * Fragment base that supplies the list loading and refresh images and texts through AbFragment's
 * setResource hook. It also holds progress dialog helpers tied to the host activity. The host
 * context is captured in onCreate, and one static dialog reference is shared by all BaseFragment
 * instances.
 */
package com.lorvidex.adienergy.common;

import android.content.Context;
import android.os.Bundle;

import com.ab.fragment.AbFragment;
import com.ab.fragment.AbProgressDialogFragment;
import com.ab.util.AbDialogUtil;
import com.lorvidex.adienergy.R;

/**
 * BaseFragment 基础类
 *
 *
 */
public class BaseFragment extends AbFragment {

    protected Context context = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is already attached when onCreate runs, so the activity is available here;
        // the field stays null before this point.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * Static, so every BaseFragment shares this one field, separate from the activity base
     * classes.
     */
    public static AbProgressDialogFragment dialog = null;

    /**
     * This is the base fragment's hook for its load and refresh resources; the drawables, messages
     * and text colour are all set here.
     */
    @Override
    public void setResource() {
        //设置自定义的加载图片
        this.setLoadDrawable(R.drawable.ic_load);
        //设置自定义的加载时显示的文字
        this.setLoadMessage("正在查询,请稍候");

        //设置自定义的刷新图片
        this.setRefreshDrawable(R.drawable.ic_refresh_f);
        //设置自定义的刷新显示的文字
        this.setRefreshMessage("没有数据哦，点击刷新");

        this.setTextColor(getResources().getColor(R.color.activity_view_bg));

    }

    protected AbProgressDialogFragment showProgressDialog() {
        dialog = AbDialogUtil.showProgressDialog(getActivity(), 0, "查询中,请稍后...");
        return dialog;
    }

    protected AbProgressDialogFragment showProgressDialog(String message) {
        dialog = AbDialogUtil.showProgressDialog(getActivity(), 0, message);
        return dialog;
    }

    protected void removeDialog() {
        // The field is never reset to null, so once a dialog has been shown, later calls always
        // ask to remove one from the current host activity.
        if(dialog!=null){
            AbDialogUtil.removeDialog(getActivity());

        }
    }

}
