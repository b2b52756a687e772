/*
 * Renders a list of gifts as rows whose layout and actions depend on a mode number fixed at
 * construction. In mode 0 the user can redeem a gift or open its lottery draw, while modes 1 and 2
 * show a quantity and an effective date, and mode 2 also shows a used mark. getView binds each row
 * through initView, which wires click handlers that all read and write that row's ViewHolder,
 * including its list of Redemption records. Size tags, the quantity dialog and the plus/minus
 * buttons edit that list, and GiftRedemption posts it as JSON, notifying the registered
 * RedempSuccessListener when the server answers with result code 200.
 */
package com.lorvidex.adienergy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbJsonParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.GiftDetailActivity;
import com.lorvidex.adienergy.activity.LotteryDrawActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.Redemption;
import com.lorvidex.adienergy.dialog.InputKeyInfoDialog2;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.BadgeView;
import com.lorvidex.adienergy.view.flowlayout.FlowLayout;
import com.lorvidex.adienergy.view.flowlayout.TagAdapter;
import com.lorvidex.adienergy.view.flowlayout.TagFlowLayout;
import com.lorvidex.adienergy.view.flowlayout.TagView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ExchangeCenterAdapter extends BaseAdapter{
	private List<Gift> list;
	private LayoutInflater inflater;
	private Context context;
	private String userAccount;
	/**
	 * Mode selector read by the switch in initView. Values 0, 1 and 2 have branches; any other
	 * value leaves the mode-specific views as the layout or a recycled row left them.
	 */
	private int fragmentNumber;
	/**
	 * Reassigned on every getView call to the holder of the row being bound. The listeners do not
	 * read this field; they capture the holder passed to initView, so each one acts on its own
	 * row.
	 */
	private ViewHolder holder;
	//监听器
	RedempSuccessListener listener;

	public ExchangeCenterAdapter(Context context,List<Gift> list,int fragmentNumber){
		this.context=context;
		this.list=list;
		this.fragmentNumber=fragmentNumber;
		this.inflater = LayoutInflater.from(context);
		// The user is looked up once here, but the points checks in the click handlers fetch the
		// user again on each tap, so they compare against the current points.
		userAccount=MyApplication.getInstance().getUser(context).getUserAccount();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id stays valid only while the list order does.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its child views in a holder stored as the
		// view's tag. A recycled row takes the holder back from that tag instead of searching its
		// views again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.exchange_list, null);
			holder.ll_exchange=(LinearLayout) convertView.findViewById(R.id.ll_exchange);
			holder.ll_count=(LinearLayout) convertView.findViewById(R.id.ll_count);
			holder.ll_size=(LinearLayout) convertView.findViewById(R.id.ll_size);
			holder.ll_3=(LinearLayout) convertView.findViewById(R.id.ll_3);
			holder.mFlowLayout=(TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
			holder.exchange_title=(TextView) convertView.findViewById(R.id.exchange_title);
			holder.number_text=(TextView) convertView.findViewById(R.id.number_text);
			holder.exchange_number=(TextView) convertView.findViewById(R.id.exchange_number);
			holder.upbtn=(TextView) convertView.findViewById(R.id.upbtn);
			holder.num_edit=(TextView) convertView.findViewById(R.id.num_edit);
			holder.downbtn=(TextView) convertView.findViewById(R.id.downbtn);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_mark=(ImageView) convertView.findViewById(R.id.iv_mark);
			holder.exchange_pic=(ImageView) convertView.findViewById(R.id.exchange_pic);
			holder.list=new ArrayList<Redemption>();
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		Gift gift=list.get(position);
		// Recycled rows still carry the previous gift's redemption records and count, so both are
		// reset here. The list starts with one record for this gift, with an empty size and
		// quantity "1", matching the "1" in the count field. The stepper buttons then edit that
		// first record, and GiftRedemption rejects it while a sized gift has no size chosen.
		holder.list.clear();
		holder.num_edit.setText("1");
		holder.list.add(new Redemption(gift.getGIFT_ID(),"","1"));
		initView(gift, holder);
		return convertView;
	}
	public void initView(final Gift gift, final ViewHolder holder){
		// The path has "~" stripped and only its last segment URL-encoded. For example,
		// "~/upload/a b.jpg" splits into "", "upload" and "a b.jpg", which gives "/upload/a%20b.jpg"
		// before the image base URL is prefixed.
		List<String> urlArray=Arrays.asList(gift.getPIC().replace("~", "").split("/"));
		String utfStr="";
		for(int i=0;i<urlArray.size();i++){
			if(i!=urlArray.size()-1){
				utfStr+=urlArray.get(i)+"/";
			}
			else
				try {
					// Replacing "+" with "%20" turns URLEncoder's form-style space encoding into
					// the percent form used in URL paths.
					utfStr+=URLEncoder.encode(urlArray.get(i), "UTF-8").replace("+", "%20");
				} catch (Exception e) {
					
				}
		}
		utfStr=Constant.WEB_URL_IMG+utfStr;
		AbImageLoader.getInstance(context).display(holder.exchange_pic,
				 utfStr, R.drawable.adidas_logo);
		holder.exchange_title.setText(gift.getGIFT_NAME());
		holder.number_text.setText(gift.getINVENTORY());
		holder.exchange_number.setText(gift.getPOINTS());
		// For award gifts, tapping the picture opens the lottery draw if the user has enough
		// points; for any other gift it opens the gift detail screen. The gift travels as a
		// serializable extra under the key "gift".
		holder.exchange_pic.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				//是抽奖礼品就跳转抽奖界面
				if(!AbStrUtil.isEmpty(gift.getIS_AWARD())&&gift.getIS_AWARD().equals("True")){
					// Both point values are stored as strings and parsed here. Example: a user
					// with 80 points tapping a 100-point gift gets the not-enough-points toast,
					// and nothing opens.
					int points=Integer.parseInt(MyApplication.getInstance().getUser(context).getPoints());
					int giftPoints=Integer.parseInt(gift.getPOINTS());
					if(points<giftPoints){
						AbToastUtil.showToast(context,"您的积分不够哦!");
						return;
					}
					Intent in = new Intent(context,LotteryDrawActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("gift", gift);
					in.putExtras(b);
					context.startActivity(in);
				}else{//不是的话跳转礼品详情
					Intent in = new Intent(context,GiftDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("gift", gift);
					in.putExtras(b);
					context.startActivity(in);
				}
			}
		});
		switch(fragmentNumber){
		case 0:
			// Mode 0 is the exchangeable list: the redemption panel is clickable, and the mark and
			// date area are hidden.
			holder.ll_exchange.setBackgroundResource(R.drawable.exchange_list_background2);
			holder.iv_mark.setVisibility(View.GONE);
			holder.ll_3.setVisibility(View.GONE);
			// Unlike the picture, tapping this panel on a non-award gift asks for confirmation and
			// then submits through GiftRedemption. It passes this row's holder, so the records
			// built by this row's tags and stepper are the ones sent.
			holder.ll_exchange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//是抽奖礼品就跳转抽奖界面
					if(!AbStrUtil.isEmpty(gift.getIS_AWARD())&&gift.getIS_AWARD().equals("True")){
						int points=Integer.parseInt(MyApplication.getInstance().getUser(context).getPoints());
						int giftPoints=Integer.parseInt(gift.getPOINTS());
						if(points<giftPoints){
							AbToastUtil.showToast(context,"您的积分不够哦!");
							return;
						}
						Intent in = new Intent(context,LotteryDrawActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("gift", gift);
						in.putExtras(b);
						context.startActivity(in);
					}//不是的话提示是否确定兑换该礼品
					else{
						AbDialogUtil.showAlertDialog(context,"积分兑换", "确定兑换"+gift.getGIFT_NAME()+"?", 
								new AbAlertDialogFragment.AbDialogOnClickListener() {								
							@Override
							public void onPositiveClick() {
								GiftRedemption(gift, holder);
							}							
							@Override
							public void onNegativeClick() {
								return;
							}
						});
					}
				}
			});
			//没有尺寸
			if(AbStrUtil.isEmpty(gift.getSIZE())){
				// A gift without sizes uses the plus/minus count panel. For a sized gift the count
				// panel is hidden, and quantities come from the size tags instead.
				holder.ll_count.setVisibility(View.VISIBLE);
				holder.ll_size.setVisibility(View.GONE);
			}
			//有尺寸,先让尺寸选择了
			else{
				// Sizes arrive as one comma-separated string; for example "S,M,L" gives three tags
				// at positions 0, 1 and 2. The listeners below use those positions to index this
				// array when they build records.
				String [] list=gift.getSIZE().split(",");
				holder.ll_size.setVisibility(View.VISIBLE);
				holder.ll_count.setVisibility(View.GONE);
				// When inventory is exactly "1", selection is capped at one tag. Any other
				// inventory passes -1 instead, and a dialog then asks how many of each chosen
				// size.
				if(gift.getINVENTORY().equals("1")){
					holder.mFlowLayout.setMaxSelectCount(1);
				}else{
					holder.mFlowLayout.setMaxSelectCount(-1);
				}
				holder.mFlowLayout.setAdapter(new TagAdapter<String>(list)
		        {
		            @Override
		            public View getView(FlowLayout parent, int position, String t)
		            {
		            	LayoutInflater mInflater = LayoutInflater.from(context);
		                RelativeLayout rl_root=  (RelativeLayout)mInflater.inflate(R.layout.tv, holder.mFlowLayout, false);
		                TextView tv = (TextView) rl_root.findViewById(R.id.tv_tag);
		                tv.setText(t);
		                // 给标签加上数量角标
		                BadgeView badgeView = new BadgeView(context, tv);
		                // Each tag carries a badge showing its chosen quantity, starting at "1".
		                // The badge is stored as the tag of the root view so the click and select
		                // listeners can find it from the view alone.
		                badgeView.setText("1");
		                badgeView.setBadgePosition(1);    //设置提示信息的显示位置
		                badgeView.setTextSize(8);
		                rl_root.setTag(badgeView);
		                return rl_root;
		            }
		            
		        });
		       
				holder.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
				{
					@Override
					public boolean onTagClick(View view, final int position,
							FlowLayout parent, boolean isChecked, Set<Integer> selectPosSet)
					{
						// Selecting a tag shows its badge at "1", and when stock is not exactly
						// one a dialog asks for that size's quantity. Deselecting only hides the
						// badge; onSelected rebuilds the records from the selected positions
						// alone.
						if(isChecked){
							final BadgeView badgeView=(BadgeView) view.getTag();
							if(badgeView!=null){
								badgeView.setText("1");
								badgeView.show();
							}
							if(!gift.getINVENTORY().equals("1")){
								final InputKeyInfoDialog2 dialog=new InputKeyInfoDialog2(context, R.layout.dialog_input_keyinfo2);
								dialog.show();
								dialog.setChooseListener(new InputKeyInfoDialog2.OnChooseCListener() {
									@Override
									public void onClick(String keyinfo) {
										// Input that is empty, contains "-" or equals "0" becomes
										// "1", so both "-3" and "" count as one item. Any other
										// text is kept as typed, and GiftRedemption later parses
										// it with parseInt.
										if(AbStrUtil.isEmpty(keyinfo)||keyinfo.contains("-")||keyinfo.equals("0")){
											keyinfo="1";
										}
										if(badgeView!=null){
											badgeView.setText(keyinfo);
											badgeView.show();
										}								
										// This record is appended for the tag just tapped, because
										// onSelected leaves that tag out of its rebuild when stock
										// is not exactly one. The badge shows the same number, so
										// a later rebuild reads it back from the badge.
										holder.list.add(new Redemption(gift.getGIFT_ID(),list[position],keyinfo));
									}
								});
							}
						}
						else{
							BadgeView badgeView=(BadgeView) view.getTag();
							if(badgeView!=null){
								badgeView.hide();
							}
						}
						return true;
					}
				});
				
				holder.mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener()
				{															
					@Override
					public void onSelected(Set<Integer> selectPosSet,
							FlowLayout parent, int position)
					{
						// Every change of selection rebuilds the row's records from scratch, one
						// per selected tag. Each quantity comes from the tag's badge if it is
						// shown and is "1" otherwise. Example with inventory 5: if M is selected
						// with badge "2" and L is then tapped, the list becomes just M×2, and L is
						// added with its typed quantity once the dialog is confirmed.
						holder.list.clear();
						//遍历选中
						for (Integer i:selectPosSet) {
							//库存不止一个时，跳过刚点击的标签，其数量由输入框添加
							if(!gift.getINVENTORY().equals("1")&&i==position)
								continue;
							TagView tagView=(TagView) parent.getChildAt(i);
							BadgeView badgeView=(BadgeView) tagView.getTagView().getTag();
							String badgeText="1";
							if(badgeView!=null&&badgeView.isShown()){
								badgeText=badgeView.getText().toString();
							}
							holder.list.add(new Redemption(gift.getGIFT_ID(),list[i],badgeText));
						}
					}
				});
			}
			break;			
		case 1:
			// Modes 1 and 2 show the size string as one unsplit tag and no count panel. The
			// quantity text shows GIFT_QUANTITY instead of the inventory set above, and the date
			// area shows the effective date.
			if(!AbStrUtil.isEmpty(gift.getSIZE())){
				holder.ll_count.setVisibility(View.GONE);
				holder.ll_size.setVisibility(View.VISIBLE);
				holder.mFlowLayout.setmAutoSelectEffect(false);
				holder.mFlowLayout.setAdapter(new TagAdapter<String>(new String[]{gift.getSIZE()})
		        {
		            @Override
		            public View getView(FlowLayout parent, int position, String t)
		            {
		            	LayoutInflater mInflater = LayoutInflater.from(context);
		                RelativeLayout rl_root=  (RelativeLayout)mInflater.inflate(R.layout.tv, holder.mFlowLayout, false);
		                TextView tv = (TextView) rl_root.findViewById(R.id.tv_tag);
		                tv.setText(t);
		                return rl_root;
		            }
		            
		        });
			}else{
				holder.ll_count.setVisibility(View.GONE);
				holder.ll_size.setVisibility(View.GONE);
			}
			holder.number_text.setText(gift.getGIFT_QUANTITY());
			holder.iv_mark.setVisibility(View.GONE);
			holder.ll_exchange.setVisibility(View.GONE);
			holder.ll_3.setVisibility(View.VISIBLE);
			holder.tv_date.setText(gift.getEFFECTIVE_DATE());
			break;	
		case 2:
			if(!AbStrUtil.isEmpty(gift.getSIZE())){
				holder.ll_count.setVisibility(View.GONE);
				holder.ll_size.setVisibility(View.VISIBLE);
				holder.mFlowLayout.setmAutoSelectEffect(false);
				holder.mFlowLayout.setAdapter(new TagAdapter<String>(new String[]{gift.getSIZE()})
		        {
		            @Override
		            public View getView(FlowLayout parent, int position, String t)
		            {
		            	LayoutInflater mInflater = LayoutInflater.from(context);
		                RelativeLayout rl_root=  (RelativeLayout)mInflater.inflate(R.layout.tv, holder.mFlowLayout, false);
		                TextView tv = (TextView) rl_root.findViewById(R.id.tv_tag);
		                tv.setText(t);
		                return rl_root;
		            }
		            
		        });
			}else{
				holder.ll_count.setVisibility(View.GONE);
				holder.ll_size.setVisibility(View.GONE);
			}
			holder.number_text.setText(gift.getGIFT_QUANTITY());
			// Mode 2 differs from mode 1 only in showing the mark with the used drawable.
			holder.iv_mark.setVisibility(View.VISIBLE);
			holder.iv_mark.setBackgroundResource(R.drawable.checked_used);
			holder.ll_exchange.setVisibility(View.GONE);
			holder.ll_3.setVisibility(View.VISIBLE);
			holder.tv_date.setText(gift.getEFFECTIVE_DATE());
			break;	
		}
		// Award gifts show neither the size panel nor the count panel in any mode, since tapping
		// them in mode 0 opens the lottery instead of submitting records.
		if(!AbStrUtil.isEmpty(gift.getIS_AWARD())&&gift.getIS_AWARD().equals("True")){
			holder.ll_count.setVisibility(View.GONE);
			holder.ll_size.setVisibility(View.GONE);
		}
		//数量减一
		holder.downbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				// The count is read back from the text field, which getView resets to "1".
				// Example: at 2, a tap gives 1 and greys out and disables this button so the count
				// cannot go below one; at 1, a tap does nothing.
				int count = Integer.parseInt(holder.num_edit.getText().toString());
				if (count > 1) {
					count--;
					//若计数为1则单个商品不可减
					if(count == 1){
						holder.downbtn.setTextColor(Color.GRAY);
						holder.downbtn.setEnabled(false);
					}else{
						holder.downbtn.setTextColor(Color.BLACK);
						holder.downbtn.setEnabled(true);
					}
					holder.num_edit.setText(count + "");
					//修改第一条兑换记录的数量
					Redemption redemption=holder.list.get(0);
					// The stepper edits only the first record, which is the single record an
					// unsized gift has.
					redemption.setQty(count+"");
				}
			}
		});
		holder.upbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(holder.num_edit.getText().toString());
				// Example with inventory 3: at 3, a tap computes 4, which exceeds 3, so it shows
				// the over-limit toast and keeps 3. Below the limit, a tap raises the count,
				// re-enables the minus button and copies the count into the first record.
				if(count<=99999){
					count++;
					if(count > Integer.parseInt(gift.getINVENTORY())){
						AbToastUtil.showToast(context, "所选礼品总数超出了"+gift.getINVENTORY());
					}else{
						holder.num_edit.setText(count + "");
						holder.downbtn.setTextColor(Color.BLACK);
						holder.downbtn.setEnabled(true);
						 Redemption redemption=holder.list.get(0);
						 redemption.setQty(count+"");
					}
				}
			}
		});
	}
	/**
	 *礼品兑换访问接口
	 * @param gift 礼品
	 * @param holder 该礼品所在行的holder，含兑换记录
	 */
	public void GiftRedemption(Gift gift,ViewHolder holder){
		// A sized gift needs at least one record, with a size in the first slot. The list left by
		// getView has an empty size there, so submitting before choosing a size shows the prompt
		// to choose size and quantity.
		if(!AbStrUtil.isEmpty(gift.getSIZE())){
			if(holder.list!=null&&(holder.list.size()==0||AbStrUtil.isEmpty(holder.list.get(0).getSize()))){
				AbToastUtil.showToast(context, "请先选择礼品尺寸与数量！");
				return;
			}
			// Quantities across all chosen sizes are summed and checked against the inventory.
			// Example: M×2 plus L×2 is 4, which exceeds an inventory of 3 and stops the request.
			int total=0;
			//所选数量总数不能超过库存
			for (Redemption redemption : holder.list) {
				int qty=Integer.parseInt(redemption.getQty());
				total+=qty;
			}
			if(holder.list.size()>0&&total>Integer.parseInt(gift.getINVENTORY())){
				AbToastUtil.showToast(context, "所选礼品总数超出了"+gift.getINVENTORY());
				return;
			}
		}
		// The records are serialized once, and the params object returns that fixed string from
		// getJson, so edits to the list after this point are not sent.
		final String json= AbJsonUtil.toJson(holder.list);
		AbJsonParams params = new AbJsonParams(){
			@Override
			public String getJson() {
				return json;
			}
		};
		final String url=Constant.WEB_URL_GIFTREDEMPTION;
		// The progress dialog opened in onStart is removed in onFinish.
		HttpUtil.postHttp(context, url, params,new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(context,0, "兑换中,请稍后...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(context);
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(context, "兑换失败！");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result=(AbResult) AbJsonUtil.fromJson(content, AbResult.class);
				// Only result code 200 counts as success and triggers the listener. Any other
				// non-null result shows the server's message with backslashes stripped, and a null
				// result shows the generic failure toast.
				if(result!=null&&result.getResultCode()==200){
					AbToastUtil.showToast(context, "兑换成功！");
					if(listener!=null){
						listener.redempSuccessListener();
					}

				}else if(result!=null){
					String msg=result.getResultMessage().replace("\\", "");
					AbToastUtil.showToast(context, msg);
				}else
					AbToastUtil.showToast(context, "兑换失败！");
			}
		});
	}

	
	/**
	 *接口兑换礼品成功后，返回一个刷新积分的监听 
	 *@param listener
	 */
	 public void  setRedempSuccessListener(RedempSuccessListener listener){
		// Only one listener is held, so a later call replaces the earlier one. With none set, a
		// successful redemption only shows the toast.
		this.listener=listener; 
	  }
	 
	 /**
	  * Called only after a redemption the server accepted with result code 200.
	  */
	 public  interface RedempSuccessListener{
		 void redempSuccessListener();
	 }

	
	/**
	 * Created once per inflated row and kept as that row's tag, so it is reused as the row shows
	 * different gifts.
	 */
	class ViewHolder{
		LinearLayout ll_exchange;
		LinearLayout ll_count;
		LinearLayout ll_size;
		LinearLayout ll_3;
		TagFlowLayout mFlowLayout;
		TextView exchange_title;
		TextView number_text;
		TextView exchange_number;
		TextView upbtn;
		TextView downbtn;
		TextView num_edit;
		TextView tv_date;
		ImageView iv_mark;
		ImageView exchange_pic;
		/**
		 * The redemption records this row would submit: each one names the gift id, a size (empty
		 * for unsized gifts) and a quantity string.
		 */
		List<Redemption> list;
	}
}
