/*
 * Shows the user's points per month as a horizontal list on a scaled axis, with the point records
 * of one selected month in a list below. fillView requests the points flow. On success, the
 * per-month summary feeds the horizontal adapter, findMaxPoint sets the axis labels and the scale,
 * and setPointDetailAdaper filters the loaded records down to the current month. The title's tag
 * holds the mode, 1 for Training and 3 for Running; it decides which name column the records show
 * and which PointType the switch icon requests. Tapping another month re-filters the records
 * already loaded, with no new request.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.CommonAdapter;
import com.lorvidex.adienergy.adapter.PointsDetatilAdapter;
import com.lorvidex.adienergy.adapter.ViewHolder;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.Detail;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.PointsDetailList;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckInDetailsActivity extends BaseActivity implements View.OnClickListener{
	Context context;
	/**
	 * Adapter for the month bars. It is created only after a successful load, so the month tap
	 * listener depends on data having arrived.
	 */
	private PointsDetatilAdapter adapter;
	@AbIocView(id=R.id.tv_back)
	TextView tv_back;
	@AbIocView(id=R.id.tv_title)
	TextView tv_title;
	@AbIocView(id=R.id.hlv_checkin_detail)
	HorizontalListView hlv_checkin_detail;
	
	@AbIocView(id=R.id.tv_num_detail)
	TextView tv_num_detail;
	
	@AbIocView(id=R.id.tv_0)
	TextView tv_0;
	@AbIocView(id=R.id.tv_1)
	TextView tv_1;
	@AbIocView(id=R.id.tv_2)
	TextView tv_2;
	@AbIocView(id=R.id.tv_3)
	TextView tv_3;
	@AbIocView(id=R.id.tv_4)
	TextView tv_4;
	
	@AbIocView(id=R.id.tv_5)
	TextView tv_5;
	@AbIocView(id=R.id.tv_6)
	TextView tv_6;
	

	@AbIocView(id=R.id.lv_list)
	ListView lv_list;
	/**
	 * Holds the whole parsed response. Summary is its per-month totals, indexed by zero-based
	 * month, and details are all point records, filtered per month for the lower list.
	 */
	private PointsDetailList detailList;
	private List<PointsDetailList.PointDetails> Summary;
	private CommonAdapter<Detail> detailAdapter;
	private List<Detail> details;
	@AbIocView(id=R.id.iv_switch)
	ImageView iv_switch;
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_checkin_details);
		context=this;
	}

	@Override
	public void initView() {
		detailList=new PointsDetailList();
		 // The starting mode comes from the user type: any type contained in "345", such as "3",
		 // "4" or "5", starts in Running with tag 3; every other type starts in Training with tag
		 // 1.
		 if("345".contains(user.getUserType())){
			tv_title.setText("打卡详情-Running");
			tv_title.setTag(3);
		}else
		{
			tv_title.setTag(1);
			tv_title.setText("打卡详情-Training");
		}
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		iv_switch.setOnClickListener(this);
		hlv_checkin_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//arg2 为月份下标
				if(!adapter.isChecked(arg2)){
				adapter.setChecked(arg2);
				tv_num_detail.setText("—— "+(arg2+1)+"月积分明细 ——");
			setPointDetailAdaper(arg2+1);	
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_switch:
			String userTypeStr = AbSharedUtil.getString(context, "userType");
			// Switching only happens when the stored types contain a comma, that is, when the user
			// holds two types; otherwise the tap does nothing.
			if(!AbStrUtil.isEmpty(userTypeStr)&&userTypeStr.contains(",")){
				// In tag 1 (Training) the screen moves to Running and requests PointType "1";
				// otherwise it moves to Training and requests "0". The title and tag change before
				// the response arrives.
				if(tv_title.getTag().equals(1)){
					tv_title.setText("打卡详情-Running");
					tv_title.setTag(3);
					getPointsFlow("1");
				}else
				{
					tv_title.setTag(1);
					tv_title.setText("打卡详情-Training");
					getPointsFlow("0");
				}
				
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void fillView() {
		String userType = AbSharedUtil.getString(context, "userType");
		// The icon shows for any non-empty stored type, even though onClick only switches when the
		// value contains a comma.
		if(!AbStrUtil.isEmpty(userType)){
			iv_switch.setVisibility(View.VISIBLE);
			
		}else
		{
			iv_switch.setVisibility(View.GONE);
		}
		// The first request uses the user's module type as the PointType.
		getPointsFlow(user.getMoudleType());
	}

/**  获取用户积分流水*/
public void getPointsFlow(final String userType) {
    JsonParams json = new JsonParams();
    json.put("PointType", userType);
    
    // The progress dialog opens in onStart and closes in onFinish. onFailure does nothing more, so
    // a failed request leaves whatever was shown before.
    HttpUtil.postHttp(context, Constant.WEB_URL_USERPOINTFLOW, json, new AbStringHttpResponseListener() {
             @Override
    public void onStart() {
           showProgressDialog();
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
           AbResult ar = (AbResult) AbJsonUtil.fromJson(content, AbResult.class);
           AbLogUtil.d("points", content);
                    if (ar != null) {
                        if (ar.getResultCode() == 200) {
                        	// The result message is itself a JSON string and is parsed a second
                        	// time into the summary and the detail list.
                        	detailList= (PointsDetailList) AbJsonUtil.fromJson(ar.getResultMessage(), PointsDetailList.class); 
                        	Summary = detailList.getSummary();
                        	 details = detailList.getDetail();
                        	//标记系统当前月份
                        	Calendar c=Calendar.getInstance();
                        	// Calendar.MONTH is zero-based, so the summary must hold one entry per
                        	// month starting at January. The current month is marked as the
                        	// selected bar.
                        	Summary.get(c.get(Calendar.MONTH)).setChecked(true);
                        	// The maximum is computed before the adapter is built so the bars
                        	// scale against the same top value the axis labels use.
                        	int maxPoint=findMaxPoint(Summary);
                        	tv_num_detail.setText("—— "+(c.get(Calendar.MONTH)+1)+"月积分明细 ——");
                        	adapter = new PointsDetatilAdapter(context, Summary ,width,maxPoint);
                        	
                	    	hlv_checkin_detail.setAdapter(adapter);
                        	setPointDetailAdaper(c.get(Calendar.MONTH)+1);
                                
                        } else {
                            AbToastUtil.showToast(context, ar.getResultMessage() + "!");
                        }
                    }
                }
          });
    
    }


/**  填充点击月份明细listview*/
public void setPointDetailAdaper(int month){
	// Builds a key of the current year followed by a two-digit month: month 3 gives the year plus
	// "03", and month 11 gives the year plus "11". It then keeps the records whose YEAR_MONTH
	// equals that key. The year is always the current calendar year, and details must already be
	// loaded.
	Calendar c = Calendar.getInstance();
	List<Detail> detailList=new ArrayList<Detail>();
	detailList.clear();
	int year=c.get(Calendar.YEAR);
	String date=year+""+(month<10?"0"+month:month);
	/**  根据月份过滤列表*/
	for (Detail detail : details) {
		if(detail.getYEAR_MONTH().equals(date)){
			detailList.add(detail);
		}
	}
	
	// A new adapter is built on every call. convert reads the title tag when each row is drawn, so
	// the name column follows the current mode.
	detailAdapter= new CommonAdapter<Detail>(this, detailList, R.layout.item_points_detail) {
		
		@Override
		public void convert(ViewHolder helper, Detail item) {
			
			//判断用户类型切换示例
			 switch (tv_title.getTag().toString()) {
			// Tag 1 shows the class name and tag 3 the running name. Any other tag leaves the name
			// view as inflated.
			case "1":
				helper.setText(R.id.tv_name, item.getCLASS_NAME());
				break;
			case "3":
				helper.setText(R.id.tv_name, item.getRUNNING_NAME());
				break;
			default:
				break;
			}
			helper.setText(R.id.tv_date, item.getCREATE_TIME());
			helper.setText(R.id.tv_point, item.getPOINTS());
			
		}
	};
	lv_list.setAdapter(detailAdapter);
	
}

/**  该方法用来计算最大值问题。同时赋值坐标轴    
 * @param list
 * @return */
public int findMaxPoint(List<PointsDetailList.PointDetails> list) {
	// Parses each month's POINTS as an int, pads the maximum by 4, and splits the result into six
	// steps rounded up. For example, a maximum of 20 gives 24, then num = ceil(24/6) = 4, labels
	// 4, 8, …, 24, and a return of 24. A maximum of 2 gives 6, which is not above 6, so num stays
	// 0, the labels are left unchanged and the return is 0.
	double nMax = 0;
	for (PointsDetailList.PointDetails point : list) {
		int p=Integer.parseInt(point.getPOINTS());
		if(p>nMax){
			nMax=p;
		}
	}
	nMax=nMax+4.0;
	int num = 0;
	//根据用户积分最大值 ，给坐标轴赋值
	if(nMax>6.0){
		
		num = (int) Math.ceil(nMax/6.0);
		
		// tv_0 is not touched here, so the bottom label keeps its layout text.
		TextView[] tv_pints={tv_1,tv_2,tv_3,tv_4,tv_5,tv_6};
		for(int i=1;i<7;i++){
			tv_pints[i-1].setText((num*i)+"");
		}

	
	}
	
	// The result is always a multiple of six and equals the top axis label whenever the labels
	// were set.
	return num*6;
}
}
