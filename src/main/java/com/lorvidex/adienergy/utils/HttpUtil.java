/*
 * Wraps a shared AbHttpUtil client so each request carries a Basic authorization header built from
 * the saved login user, and intercepts result code 700 to send the user back to the login screen.
 * Each request method first stores the URL in a static field (JSON posts also store the body),
 * then calls getInstance, which reads them to build the header, so that order must be kept. These
 * statics are shared by all calls, so the header reflects whichever request prepared it last.
 * getUser decodes the user saved as JSON under the "user" preference key, and getStore uses
 * postHttp to load stores into the local database.
 */
package com.lorvidex.adienergy.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbJsonParams;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbBase64;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.LoginActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.StoreDao;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.LoginUser;
import com.lorvidex.adienergy.db.model.Store;
import com.lorvidex.adienergy.dialog.OutDateDialog;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Http请求工具类
 */
public class HttpUtil {
    /**
     * Request timeout of 60 000 ms, reapplied to the client on every getInstance call.
     */
    private static final int TIME_OUT = 60*1000;

    private static AbHttpUtil http;
    static String result = "";
    private static String currentURL;
    private static AbJsonParams userInfoPara;
    private static String authorizationHeader = "";
    /**
     * Creates the client once, then recomputes authorizationHeader for the current call. It uses
     * the saved user's account and password when a user exists; otherwise, for a URL containing
     * "UserLogin", the UserAccount and Password fields of the pending JSON body; otherwise a fixed
     * built-in credential. For account "abc" and password "123" the text encoded is "PLM\abc:123".
     * A JSON parsing failure is only printed, which leaves the previous header in place.
     */
    private static void getInstance(Context context){
        if(http == null){
        	http = AbHttpUtil.getInstance(context);
        }
        LoginUser user = HttpUtil.getUser(context);
        if(user != null){
			authorizationHeader = "Basic "+AbBase64.encode(("PLM\\"+user.getUserAccount()+":"+user.getPassword()).getBytes());
        } else {
	        if(currentURL.contains("UserLogin")){
		        try {
		            JSONObject userObj = new JSONObject (userInfoPara.getJson());
		            authorizationHeader = "Basic "+AbBase64.encode(("PLM\\"+userObj.getString("UserAccount")+":"+userObj.getString("Password")).getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }else{
	        	authorizationHeader = "Basic "+AbBase64.encode("PLM\\USER_ACCOUNT_PLACEHOLDER:PASSWORD_PLACEHOLDER".getBytes());
	        }
        }
    	http.setTimeout(TIME_OUT);
    }
    /**
     * Posts a JSON body and filters the reply. Code 700 shows the expiry dialog unless the
     * "isCookie" preference is true; when shown, LoginActivity opens 1000 ms later with the saved
     * account as the "Mobile" extra. In either 700 case the caller's onSuccess is not called. Any
     * other reply, including unparseable content, goes straight to the caller's listener, as do
     * start, finish and failure events.
     */
    public static void postHttp(final Context context, String URL, AbJsonParams userInfoPara, final AbStringHttpResponseListener listener){
    	HttpUtil.userInfoPara = userInfoPara;
    	currentURL = URL;
    	getInstance(context);
    	// login requests carry the password, keep them out of the log
    	if(!currentURL.contains("UserLogin")){
    		AbLogUtil.d(context, userInfoPara.getJson());
    	}
    	http.postJson(URL , authorizationHeader, userInfoPara, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                AbResult result = (AbResult)AbJsonUtil.fromJson(content, AbResult.class);
                if(result != null && result.getResultCode() == 700){
                	boolean isCookie = AbSharedUtil.getBoolean(context, "isCookie",false);
            		if(!isCookie){
            			final OutDateDialog dialog = new OutDateDialog(context, R.style.FullHeightDialog);
                    	dialog.show();
                        
                    	// A Handler created without arguments binds to the calling thread's
                    	// looper, so this callback must arrive on a thread that has one.
                    	Handler handler = new Handler();
                    	handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								LoginUser user = HttpUtil.getUser(context);
								Intent intent = new Intent();
		            			if(user != null){
		            				intent.putExtra("Mobile", user.getUserAccount());
		            			}
				                intent.setClass(context, LoginActivity.class);
				                context.startActivity(intent);
				                AbSharedUtil.putBoolean(context, "isCookie",false);
							}
						}, 1000);
                    }
                }else{
                	listener.onSuccess(statusCode, content);
                }
                
            }

            @Override
            public void onStart() {
            	listener.onStart();
            }

            @Override
            public void onFinish() {
            	listener.onFinish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            	listener.onFailure(statusCode, content, error);
            }
        });
    }

    /**
     * Same header and logging steps as postHttp, but the caller's listener receives every reply
     * unfiltered, so code 700 triggers no re-login.
     */
    public static void postHttp2(final Context context, String URL, AbJsonParams userInfoPara, final AbStringHttpResponseListener listener){
        HttpUtil.userInfoPara = userInfoPara;
        currentURL = URL;
        getInstance(context);
        // login requests carry the password, keep them out of the log
        if(!currentURL.contains("UserLogin")){
            AbLogUtil.d(context, userInfoPara.getJson());
        }
        http.postJson(URL , authorizationHeader, userInfoPara,listener);
    }


    /**
     * Form-parameter variant that logs the params through toString and passes replies to the
     * caller's listener unfiltered.
     */
    public static void postHttp(final Context context, String URL,AbRequestParams userInfoPara, final AbStringHttpResponseListener listener){
    	currentURL = URL;
    	getInstance(context);
    	AbLogUtil.d(context, userInfoPara.toString());
        http.post(URL , authorizationHeader, userInfoPara, listener);
    }
    
    /**
     * Downloads with a plain GET; getInstance still runs so the client exists and the timeout is
     * set.
     */
    public static void downFile(final Context context, String URL, final AbFileHttpResponseListener responseListener){
    	currentURL = URL;
    	getInstance(context);
        http.get(URL ,responseListener);
    }
    
    /**
     * Returns null when nothing is saved under "user"; otherwise the saved JSON is mapped onto
     * LoginUser.
     */
    public static LoginUser getUser(Context context){
		String userInfo = AbSharedUtil.getString(context, "user");
		LoginUser user = null;
		if(!AbStrUtil.isEmpty(userInfo)){
			user = (LoginUser) AbJsonUtil.fromJson(userInfo, LoginUser.class);
		}
    	return user;
    }
    
    /**
     * Fetches the store list and records the outcome in the "updateStoreFinished" preference. The
     * flag is true only when the reply has code 200 and its result message parses to a non-null
     * list, which is then inserted through StoreDao. A non-200 code, a null list or any exception,
     * such as an unparseable reply, records false.
     */
    public static void getStore(final Context context){
        JsonParams jsonParams = new JsonParams();
        HttpUtil.postHttp(context, Constant.WEB_URL_GETSTORE, jsonParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					AbResult result = (AbResult)AbJsonUtil.fromJson(content, AbResult.class);
					if(result.getResultCode()==200){
						AbLogUtil.d("clay", result.getResultMessage());
						List<Store> stores = (List<Store>) AbJsonUtil.fromJson(result.getResultMessage(), new TypeToken<ArrayList<Store>>(){});
						if(stores != null){
							StoreDao.getInstance(context).insertStores(stores);
							AbSharedUtil.putBoolean(context, "updateStoreFinished",true);
						}else{
							AbSharedUtil.putBoolean(context, "updateStoreFinished",false);
						}
					}else{
						AbSharedUtil.putBoolean(context, "updateStoreFinished",false);
					}
				} catch (Exception e) {
					AbSharedUtil.putBoolean(context, "updateStoreFinished",false);
				}
			}
			// A transport failure only shows the server content as a toast and leaves
			// "updateStoreFinished" as it was.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {AbToastUtil.showToast(context, content);}
		});
    }
    
    
}
