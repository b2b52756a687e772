/*
 * Application subclass that keeps a static instance reference and can read the stored login user.
 * onCreate sets the instance, and getUser parses the "user" JSON from shared preferences into a
 * cached field.
 */
package com.lorvidex.adienergy.common;

import android.app.Application;
import android.content.Context;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.db.model.LoginUser;

/**
 * MyApplication
 *
 *
 */
public class MyApplication extends Application {

    /**
     * Cache filled only by getUser; it keeps its previous value when the stored string is empty.
     */
    private LoginUser loginUser;

    private static MyApplication instance;

    /**
     * Returns the object set in onCreate; if called before onCreate, it builds a plain new object
     * instead.
     */
    public static MyApplication getInstance() {
        if(instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so that getInstance and NeedInit see the application the platform created.
        instance = this;
        AbLogUtil.closeAll();

    }

    public void init() {
        String strUser = AbSharedUtil.getString(getApplicationContext(), "user");
        if(!AbStrUtil.isEmpty(strUser)) {
            LoginUser user = (LoginUser) AbJsonUtil.fromJson(strUser, LoginUser.class);
        }
    }

    /**
     * This is true only until the application has been created or getInstance has been called.
     */
    public boolean NeedInit(){
        return instance == null;
    }

    /**
     * Reads the preference on every call; an empty "user" string leaves the cache as it was, so
     * this returns the last parsed user or null if none was ever parsed.
     */
    public LoginUser getUser(Context context){
        String strUser = AbSharedUtil.getString(context, "user");
        if(!AbStrUtil.isEmpty(strUser)) {
            loginUser = (LoginUser) AbJsonUtil.fromJson(strUser, LoginUser.class);
        }
        return loginUser;
    }

}
