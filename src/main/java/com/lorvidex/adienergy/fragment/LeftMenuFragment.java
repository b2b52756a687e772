/*
 * Builds a left-side navigation menu whose entries, role labels and background depend on the
 * logged-in user, and opens one activity for each tapped entry. onCreate keeps the host activity
 * as context and records the screen size. onCreateView finds the views, chooses the background,
 * calls initData to fill the menu list and both role labels, wraps the list in a MenuAdapter and
 * installs the click handler. onResume then refreshes the avatar and name from the stored user
 * each time the fragment comes back. The user is always read through
 * MyApplication.getInstance().getUser(context), so context must be set in onCreate before any of
 * these steps run.
 */
package com.lorvidex.adienergy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.activity.AddActivityActivity;
import com.lorvidex.adienergy.activity.AllActivitisActivity;
import com.lorvidex.adienergy.activity.CheckGiftActivity;
import com.lorvidex.adienergy.activity.CourseActivity;
import com.lorvidex.adienergy.activity.CourseTeacherActivity;
import com.lorvidex.adienergy.activity.PersonalCenterActivity;
import com.lorvidex.adienergy.activity.PointsPowerActivity;
import com.lorvidex.adienergy.activity.RunningLotteryActivity;
import com.lorvidex.adienergy.activity.UseManualActivity;
import com.lorvidex.adienergy.adapter.MenuAdapter;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.LoginUser;
import com.lorvidex.adienergy.db.model.Menu;
import com.lorvidex.adienergy.view.CircleImageView;
import com.zijunlin.Zxing.CheckInActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class LeftMenuFragment extends Fragment {
	public static final int LEFTID = 0;

	private Context context;
    
	//屏幕高宽
	public int height;
	public int width;
	/**
	 * Entries shown in the grid; initData replaces this with a new list each time it runs, and
	 * onCreateView hands it to the adapter.
	 */
	private List<Menu> menus;
	private GridView gv_menu;
	private CircleImageView iv_aver;
	private TextView tv_name;
	private TextView tv_rule;
	private TextView tv_role;
	
	/**
	 * Contract for a host that wants to be told which menu id was chosen.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(Integer id);
		
	}
	
	public LeftMenuFragment() {
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the host activity here lets later callbacks reuse it as the Context for user
		// lookup, image loading and launching activities.
		context = getActivity();
		DisplayMetrics dm = AbAppUtil.getDisplayMetrics(context);
		this.height = dm.heightPixels;
		this.width = dm.widthPixels;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		/**
		 * Get fragment menu view
		 */
		View view = inflater.inflate(R.layout.fragment_menu_left, container, false);
		gv_menu = (GridView) view.findViewById(R.id.gv_menu);
		iv_aver = (CircleImageView) view.findViewById(R.id.iv_aver);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_rule = (TextView) view.findViewById(R.id.tv_rule);
		tv_role = (TextView) view.findViewById(R.id.tv_role);
		// Only a module type of exactly "0" selects the alternate background; any other value,
		// including null, gets the default one, because the literal is the receiver of equals.
		if("0".equals(MyApplication.getInstance().getUser(context).getMoudleType())){
			view.setBackgroundResource(R.drawable.menu_left_bg2);
		}else{
			view.setBackgroundResource(R.drawable.menu_left_bg);
		}
		
		//initdata menu datas
		initData();
		MenuAdapter adapter = new MenuAdapter(context, menus);
		gv_menu.setAdapter(adapter);
		setListener();
		// consume clicks so they don't reach views behind the menu
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a changed avatar or name shows up without recreating the
		// view.
		LoginUser user = MyApplication.getInstance().getUser(context);
		if(!AbStrUtil.isEmpty(user.getUserImage())){
			// Every "~" is stripped from the stored image path before it is appended to the image
			// base URL, so "~/upload/a.jpg" becomes WEB_URL_IMG + "/upload/a.jpg"; an empty path
			// leaves the avatar as it was.
			String imgUrl = Constant.WEB_URL_IMG+user.getUserImage().replace("~", "");
			AbImageLoader.getInstance(context).display(iv_aver, imgUrl, R.drawable.ic_launcher);
		}
		tv_name.setText(user.getUserNameCN());
	}
	
	private void setListener() {
		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Dispatch uses the clicked item view's id rather than its position, so a target
				// opens wherever a role's list places it; an id outside menu_1 to menu_10 does
				// nothing.
				switch (arg1.getId()) {
				case R.id.menu_1:
					startActivity(new Intent(context,CourseActivity.class));
					break;
				case R.id.menu_2:
					startActivity(new Intent(context,PointsPowerActivity.class));
					break;
				case R.id.menu_3:
					startActivity(new Intent(context,CheckInActivity.class));
					break;
				case R.id.menu_4:
					startActivity(new Intent(context,UseManualActivity.class));
					break;
				case R.id.menu_5:
					startActivity(new Intent(context,PersonalCenterActivity.class));
					break;
				case R.id.menu_6:
					startActivity(new Intent(context,CourseTeacherActivity.class));
					break;
				case R.id.menu_7:
					startActivity(new Intent(context,AllActivitisActivity.class));
					break;
				case R.id.menu_8:
					startActivity(new Intent(context,RunningLotteryActivity.class));
					break;
				case R.id.menu_9:
					startActivity(new Intent(context,AddActivityActivity.class));
					break;
				case R.id.menu_10:
					startActivity(new Intent(context,CheckGiftActivity.class));
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	/**
	 * Rebuilds the menu for the user's type string and sets both role labels to match: "1" gets
	 * four entries, "2" four, "3" six, "4" five, and "5" and "6" share the same three. Types "1"
	 * to "4" include points, the staff types do not, and all of them include the personal centre.
	 * An unknown type leaves the list empty and the labels unchanged.
	 */
	public void initData() {
		menus = new ArrayList<Menu>();
		LoginUser user = MyApplication.getInstance().getUser(context);
		switch (user.getUserType()) {
		case "1":
			//member
			menus.add(new Menu(R.id.menu_1, "课程查询", R.drawable.search_class));
			menus.add(new Menu(R.id.menu_2, "积分", R.drawable.menu_point));
			menus.add(new Menu(R.id.menu_3, "打卡", R.drawable.menu_check_in));
			menus.add(new Menu(R.id.menu_5, "个人中心", R.drawable.menu_person_center_n));
			tv_rule.setText("会员");
			tv_role.setText("Training");
			break;
		case "2":
			//trainer
			menus.add(new Menu(R.id.menu_6, "课程发布", R.drawable.menu_add_class));
			menus.add(new Menu(R.id.menu_2, "积分", R.drawable.menu_point));
			menus.add(new Menu(R.id.menu_4, "使用手册", R.drawable.menu_roler));
			menus.add(new Menu(R.id.menu_5, "个人中心", R.drawable.menu_person_center_n));
			tv_rule.setText("Trainer 教练");
			tv_role.setText("Training");
			break;
		case "3":
			//runner
			menus.add(new Menu(R.id.menu_7, "活动", R.drawable.menu_activity));
			menus.add(new Menu(R.id.menu_2, "积分", R.drawable.menu_point));
			menus.add(new Menu(R.id.menu_3, "打卡", R.drawable.menu_check_in));
			menus.add(new Menu(R.id.menu_8, "抽奖", R.drawable.menu_lottery));
			menus.add(new Menu(R.id.menu_4, "规则", R.drawable.menu_roler));
			menus.add(new Menu(R.id.menu_5, "个人中心", R.drawable.menu_person_center_n));
			tv_rule.setText("Runner 跑者");
			tv_role.setText("Running");
			break;
		case "4":
			//running group
			menus.add(new Menu(R.id.menu_7, "活动", R.drawable.menu_activity));
			menus.add(new Menu(R.id.menu_2, "积分", R.drawable.menu_point));
			menus.add(new Menu(R.id.menu_3, "打卡", R.drawable.menu_check_in));
			menus.add(new Menu(R.id.menu_4, "规则", R.drawable.menu_roler));
			menus.add(new Menu(R.id.menu_5, "个人中心", R.drawable.menu_person_center_n));
			tv_rule.setText("Running Group 跑团");
			tv_role.setText("Running");
			break;
		// Both staff type codes fall through to one shared menu.
		case "5":
		case "6":
			//runbase staff
			menus.add(new Menu(R.id.menu_9, "活动发布", R.drawable.menu_add_class));
			menus.add(new Menu(R.id.menu_10, "奖品核销", R.drawable.menu_gift_check));
			menus.add(new Menu(R.id.menu_5, "个人中心", R.drawable.menu_person_center_n));
			tv_rule.setText("Runbase 工作人员");
			tv_role.setText("Running");
			break;
		default:
			break;
		}
	}
}
