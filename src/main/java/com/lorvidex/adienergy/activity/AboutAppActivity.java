/*
 * Shows either a rules text or, when started with a "role" extra equal to "role2", a disclaimer,
 * rendered as HTML in a WebView. initView picks the title and stores the role. fillView posts an
 * empty JsonParams to the rule-description endpoint. On a 200 reply, the message is parsed as a
 * list of RoleBean, and entries whose USER_TYPE matches the role ("8" for role2, "7" otherwise)
 * are loaded into the WebView. The back button finishes the activity.
 */
package com.lorvidex.adienergy.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.RoleBean;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;

	@AbIocView(id = R.id.wv_content)
	WebView wv_content;
	
	/**
	 * Null when there are no extras or no "role" key. The reply handler then treats it like any
	 * value other than "role2" and shows the type "7" text.
	 */
	private String roleStr ; 

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_rule_desc);
	}

	@Override
	public void initView() {
		tv_title.setText("规则条款");
		
		// getExtras() is null when the intent carries no extras, so this check avoids a
		// NullPointerException. In that case the title stays "规则条款".
		if(getIntent().getExtras()!=null){
			roleStr = getIntent().getExtras().getString("role" );
			if("role2".equals(roleStr)){
				tv_title.setText("免责声明");
			}
		}
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void fillView() {
		getRuleDescription() ; 
	}
	
	
	
	/**
	 *  获取规则条款（免责声明） 
	 */
	public void getRuleDescription() {
		JsonParams json = new JsonParams();
      

        // A progress dialog shows from onStart until onFinish. onFailure does nothing, so on a
        // failed request the WebView is left empty.
        HttpUtil.postHttp2(this, Constant.WEB_URL_GETRULEDESCRIPTION, json,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                        showProgressDialog("正在加载，请稍后...");
                    }

                    @Override
                    public void onFinish() {
                        removeDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        AbResult result = AbJsonUtil
                                .fromJson(content, AbResult.class);
                        // A null result skips everything. A non-null result with any code other
                        // than 200 shows its message in a toast with "!" appended.
                        if (result != null && result.getResultCode() == AbResult.RESULT_OK) {
                            // The message field carries a JSON array as text, which is parsed a
                            // second time into the RoleBean list.
                            List<RoleBean> lsRole = AbJsonUtil.fromJson(result.getResultMessage(), new TypeToken<ArrayList<RoleBean>>() {});
                          
                         // Each matching entry is loaded in turn and replaces the previous page,
                         // so with several matches the WebView ends up showing the last one.
                         for(RoleBean roleBean :lsRole){
                        	 if("role2".equals(roleStr)){
                        		 if("8".equals(roleBean.getUSER_TYPE())){
                        			 String data=roleBean.getRULE_DESCRIPTION() ; 
                        			 
                        	         String mimeType = "text/html";  
                        	         String encoding = "UTF-8";  
                        	         wv_content.loadDataWithBaseURL("file://",data, mimeType, encoding, "about:blank");  
                              	 
                        		 }
                        	 }else{
                        		 if("7".equals(roleBean.getUSER_TYPE())){
	                        		 String data=roleBean.getRULE_DESCRIPTION() ; 
	                        			 
	                        	     String mimeType = "text/html";  
	                        	     String encoding = "UTF-8";  
	                        	     wv_content.loadDataWithBaseURL("file://", data, mimeType, encoding, "about:blank");  
                              	 
                        		 }
                        	 }
                         }
 
       

                    
                        } else if (result != null) {
                            AbToastUtil.showToast(AboutAppActivity.this, result.getResultMessage() + "!");
                        }
                    }
                });
    }
	
	

}
