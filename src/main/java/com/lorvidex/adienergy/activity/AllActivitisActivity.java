/*
 * Shows the running activities fetched from the server and lets the user narrow them on the device
 * by group, date, keyword and booking status. fillView loads the full list into the shared list
 * field and saves every group into the local group table. Each filter pick sets one filter field
 * and calls chooseActivity, which rebuilds the adapter from list. Pull-to-refresh and a result
 * code of 1 from a launched screen both clear all filters through initData before reloading.
 * Tapping an item opens the editor or the detail screen, depending on status, user type, ownership
 * and start time; every launch uses request code 1.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.adapter.AllActivityAdapter;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.dao.ActivityDao;
import com.lorvidex.adienergy.db.dao.GroupDao;
import com.lorvidex.adienergy.db.model.ActivityBean;
import com.lorvidex.adienergy.db.model.Group;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.dialog.ChangeDateDialog;
import com.lorvidex.adienergy.dialog.ChooseGroupDialog;
import com.lorvidex.adienergy.dialog.InputKeyInfoDialog;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 全部活动
 * 
 */
public class AllActivitisActivity extends BaseActivity
{
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.iv_filter)
	ImageView iv_filter;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;

	@AbIocView(id = R.id.ll_group)
	LinearLayout ll_group;
	@AbIocView(id = R.id.ll_date)
	LinearLayout ll_date;
	@AbIocView(id = R.id.ll_keyinfo)
	LinearLayout ll_keyinfo;
	@AbIocView(id = R.id.tv_group)
	TextView tv_group;
	@AbIocView(id = R.id.tv_date)
	TextView tv_date;
	@AbIocView(id = R.id.tv_keyinfo)
	TextView tv_keyinfo;


	@AbIocView(id = R.id.mListView)
	AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.lv_list)
	ListView listView;

	@AbIocView(id = R.id.rl_advertise)
	RelativeLayout rl_advertise;
	private Context context = this;
	private AllActivityAdapter adapter;
	/**
	 * Holds the last full download from getRunning and is never narrowed itself, so each filter
	 * pass starts again from every activity.
	 */
	private List<ActivityBean> list; //所有活动
	private MyApplication application;
	private String[] filterChoices;
	private ActivityDao dao;
	/**
	 * Set to "0" here and by initData, meaning no group filter; otherwise it holds the USER_ID of
	 * the group picked in ChooseGroupDialog.
	 */
	private String groupId = "0";
	/**
	 * Set to "0" here and by initData, meaning no date filter; otherwise it holds the trimmed date
	 * text shown in tv_date.
	 */
	private String activityDate = "0";
	/**
	 * Set to "Y" or "N" by the first two filter buttons to keep booked or unbooked activities, and
	 * to "0" by the third button and by initData to keep all.
	 */
	private String isBook = "0";
	/**
	 * Starts as null and is reset to "" by initData; chooseActivity skips the keyword stage for
	 * both values.
	 */
	private String keyInfo;

	@Override
	public void setContentview()
	{
		setAbContentView(R.layout.activity_allactiviy_new);
		dao = ActivityDao.getInstance(context);
		this.filterChoices = new String[]
		{
			"已报名", "未报名", "全部活动"
		};
	}

	@Override
	public void initView()
	{
		application = (MyApplication) abApplication;
		tv_title.setText("全部活动");
		tv_right.setText("发布");

		// Only user types "4", "5" and "6" see the publish button; any other type hides it.
		switch (user.getUserType())
		{
		case "4":
			tv_right.setVisibility(View.VISIBLE);
			break;
		case "5":
			tv_right.setVisibility(View.VISIBLE);
			break;
		case "6":
			tv_right.setVisibility(View.VISIBLE);
			break;
		default:
			tv_right.setVisibility(View.GONE);
			break;
		}
		list = new ArrayList<ActivityBean>();
	}

	@Override
	public void setListener()
	{
		tv_back.setOnClickListener(this);
		iv_filter.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_advertise.setOnClickListener(this);
		ll_group.setOnClickListener(this);
		ll_date.setOnClickListener(this);
		ll_keyinfo.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads from whichever adapter was set last, so the position matches the filtered
				// list on screen, not the full list.
				ActivityBean activityBean = (ActivityBean) adapter.getItem(position);
				// Joins the date and start time into one string, e.g. "2020-05-01" and "07:30"
				// give "2020-05-01 07:30" for the pattern.
				Date startDate = AbDateUtil.getDateByFormat(activityBean.getRUNNING_DATE() + " " + activityBean.getRUNNING_START_TIME(), "yyyy-MM-dd HH:mm");
				// 未开始的活动可由团长或发布者编辑
				if (activityBean.getSTATUS().equals("N") && user.getUserType().equals("5"))
				{
					// A type "5" user skips the publisher branch below, so after the start time
					// they fall through to the detail screen even for activities they published.
					if (new Date().getTime() < startDate.getTime())
					{
						Intent in = new Intent(context, AddActivityActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("activity", activityBean);
						in.putExtras(extras);
						startActivityForResult(in, 1);
						return;
					}
				}
				else if (activityBean.getSTATUS().equals("N") && activityBean.getUSER_ACCOUNT().equals(user.getUserAccount()))
				{
					// The editor opens only when the library's minute offset between the start and
					// now is above zero; otherwise the detail screen below opens.
					int offectMinutes = AbDateUtil.getOffectMinutes(startDate.getTime(), new Date().getTime());
					if (offectMinutes > 0)
					{
						Intent in = new Intent(context, AddActivityActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("activity", activityBean);
						in.putExtras(extras);
						startActivityForResult(in, 1);
						return;
					}
				}
				// Reached for every activity that is not status "N", and for status "N" ones that
				// fail the time check.
				Intent in = new Intent(context, AllActivityDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("activity", activityBean);
				in.putExtras(extras);
				startActivityForResult(in, 1);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_back://返回
			finish();
			break;
		case R.id.iv_filter:
			// The view argument is null because the filter buttons only set isBook and refilter
			// the list.
			showDialog(null, this.filterChoices);
			break;
		case R.id.tv_right:
			// Uses request code 1, so a result code of 1 from the publish screen reloads the list
			// through onActivityResult.
			startActivityForResult(new Intent(this, AddActivityActivity.class), 1);
			break;
		case R.id.rl_advertise: //广告
			startActivity(new Intent(this, AdiRunWeChatActivity.class));
			break;
		case R.id.ll_group:
			ChooseGroupDialog dialog = new ChooseGroupDialog(context);
			dialog.show();
			dialog.setChooseGroupListener(new ChooseGroupDialog.OnChooseGroupCListener()
			{

				@Override
				public void onClick(Group g)
				{
					tv_group.setText(g.getUSER_NAME());
					groupId = g.getUSER_ID();
					chooseActivity();
				}
			});
			break;
		case R.id.ll_date:
			Calendar c = Calendar.getInstance();
			ChangeDateDialog date = new ChangeDateDialog(context);
			// Calendar.MONTH counts from zero, so one is added: March is 2 and is passed as 3.
			date.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			date.show();
			date.setDialogTitle("选择日期");
			date.setBirthdayListener(new ChangeDateDialog.OnBirthListener()
			{
				@Override
				public void onClick(String year, String month, String day)
				{
					tv_date.setText(AbStrUtil.dateTimeFormat(year + "-" + month + "-" + day).trim());
					// The filter value is read back from the label, so the date stage later
					// compares RUNNING_DATE with exactly this trimmed text.
					activityDate = tv_date.getText().toString();
					chooseActivity();
				}
			});
			break;
		case R.id.ll_keyinfo:
			InputKeyInfoDialog dialog2 = new InputKeyInfoDialog(context, R.layout.dialog_input_keyinfo);
			dialog2.show();
			dialog2.setChooseListener(new InputKeyInfoDialog.OnChooseCListener()
			{

				@Override
				public void onClick(String keyinfo)
				{
					if (AbStrUtil.isEmpty(keyinfo))
					{
						// An empty entry restores the placeholder label, and chooseActivity then
						// skips the keyword stage.
						tv_keyinfo.setText("地点");
					}
					else
					{
						tv_keyinfo.setText(keyinfo);
					}
					keyInfo = keyinfo;
					chooseActivity();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void fillView()
	{
		// Only user type "3" gets the booking-status filter icon.
		if (user.getUserType().equals("3"))
		{
			iv_filter.setVisibility(View.VISIBLE);
		}
		else
		{
			iv_filter.setVisibility(View.GONE);
		}
		// The refresh listener is attached before the first download, so a pull during that load
		// triggers another reset and reload.
		initPullToRefreshView();
		getRunning();
		getAllGroup();
	}

	/**
	 * 初始化刷新布局
	 */
	public void initPullToRefreshView()
	{
		//设置刷新监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener()
		{
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view)
			{
				// Filters, the booking status among them, are reset before reloading because
				// getRunning shows the new list unfiltered.
				initData();
				getAllGroup();
				getRunning();
			}
		});
		//设置头部进度条图标
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//是否显示底部加载更多 
		mAbPullToRefreshView.setLoadMoreEnable(false);
	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{
		//group, date, keyinfo
		tv_group.setText("全部跑团");
		// Labels and fields are reset together so the header always shows the filters that
		// chooseActivity will apply.
		tv_date.setText("日期");
		tv_keyinfo.setText("地点");
		groupId = "0";
		activityDate = "0";
		keyInfo = "";
		isBook = "0";
	}

	/**
	 * 请求数据
	 */
	public void getRunning()
	{
		JsonParams json = new JsonParams();
		// All four request filters are sent empty, so the server returns its full list and every
		// narrowing happens locally in chooseActivity.
		json.put("StartRunningDate", "");
		json.put("EndRunningDate", "");
		json.put("CityCode", "");
		json.put("KeyInfo", "");
		HttpUtil.postHttp(AllActivitisActivity.this, Constant.WEB_URL_GETRUNNING, json, new AbStringHttpResponseListener()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onFinish()
			{
				// Runs on success and failure, so the refresh header always stops.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error)
			{
				// The failure body text is shown to the user as it comes.
				AbToastUtil.showToast(context, content);
			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
				if (result != null)
				{
					if (result.getResultCode() == 200)
					{
						// Replaces list wholesale, so a later filter pick works on the fresh data;
						// choices made before the reload are not reapplied here.
						list = AbJsonUtil.fromJson(
								result.getResultMessage(),
								new TypeToken<ArrayList<ActivityBean>>()
								{
								});
						// An empty result is told in a toast and empties the list on screen.
						if (list != null && list.size() == 0)
						{
							AbToastUtil.showToast(context, "没有活动信息哦");
						}
						adapter = new AllActivityAdapter(context, list);
						listView.setAdapter(adapter);
						mAbPullToRefreshView.onHeaderRefreshFinish();

					}
					else
					{
						// A result code other than 200 keeps the old list and adapter and shows
						// the server message with "!" added.
						AbToastUtil.showToast(AllActivitisActivity.this, result.getResultMessage() + "!");
					}
				}

			}
		});
	}

	/**
	 * 按跑团、日期、关键字和报名状态筛选活动
	 */
	private void chooseActivity()
	{
		// Applies four stages in fixed order: group, date, keyword, booking status. Each stage
		// narrows the previous stage's output, and an inactive stage passes that list through as
		// the same object. For example, 10 activities with 4 in the group, 2 of those on the date
		// and 1 matching the keyword leave 1 on screen.
		List<ActivityBean> newActive = new ArrayList<>();
		if (groupId != "0")
		{
			for (ActivityBean activityBean : list)
			{
				if (activityBean.getUSER_ID().equals(groupId))
				{
					newActive.add(activityBean);
				}
			}
		}
		else
		{
			newActive = list;
		}
		List<ActivityBean> dateActive = new ArrayList<>();
		if (activityDate != "0")
		{
			for (ActivityBean activityBean : newActive)
			{
				if (activityBean.getRUNNING_DATE().equals(activityDate))
				{
					dateActive.add(activityBean);
				}
			}
		}
		else
		{
			dateActive = newActive;
		}
		List<ActivityBean> keyActive = new ArrayList<>();
		// Both null and the empty string set by initData mean no keyword.
		if (keyInfo != "" && keyInfo != null)
		{
			for (ActivityBean activityBean : dateActive)
			{
				// Matches the keyword case-insensitively as a substring of either the name or the
				// address, so "park" matches the address "Central Park".
				if (activityBean.getRUNNING_NAME().toLowerCase().indexOf(keyInfo.toLowerCase()) != -1 || activityBean.getADDRESS().toLowerCase().indexOf(keyInfo.toLowerCase()) != -1)
				{
					keyActive.add(activityBean);
				}
			}
		}
		else
		{
			keyActive = dateActive;
		}
		List<ActivityBean> bookActive = new ArrayList<>();
		if (isBook != "0")
		{
			for (ActivityBean activityBean : keyActive)
			{
				// Keeps activities whose BOOKINGSTATUS equals "Y" or "N", as chosen in showDialog.
				if (activityBean.getBOOKINGSTATUS().equals(isBook))
				{
					bookActive.add(activityBean);
				}
			}
		}
		else
		{
			bookActive = keyActive;
		}
		if (bookActive != null)
		{
			// A new adapter is built each time, which also gives onItemClick the filtered
			// positions.
			adapter = new AllActivityAdapter(context, bookActive);
			listView.setAdapter(adapter);
		}
	}


	/**
	 * 获取全部团队
	 */
	public void getAllGroup()
	{
		JsonParams json = new JsonParams();
		// Sends an empty parameter set, so the request asks for every group.
		HttpUtil.postHttp(AllActivitisActivity.this, Constant.WEB_URL_GETALLRUNGROUP, json, new AbStringHttpResponseListener()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onFinish()
			{
			}

			// A failed group download is silent; the group table keeps whatever it already holds.
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error)
			{

			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
				if (result != null)
				{
					if (result.getResultCode() == 200)
					{
						List<Group> groupList = AbJsonUtil.fromJson(
								result.getResultMessage(),
								new TypeToken<ArrayList<Group>>()
								{
								});
						// Saves the downloaded groups through GroupDao; nothing in this screen
						// reads them back.
						GroupDao.getInstance(context).insertGroups(groupList);
					}
					else
					{
						AbToastUtil.showToast(context, result.getResultMessage() + "!");
					}
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by the editor, detail and publish launches, so any of them can
		// trigger the reload.
		switch (requestCode)
		{
		case 1:
			// Only result code 1 reloads; other results leave the current list and filters as they
			// are.
			if (resultCode == 1)
			{
				initData();
				getAllGroup();
				getRunning();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 筛选
	 * @param view
	 * @param choice
	 */
	public void showDialog(final TextView view, final String... choice)
	{
		// Expects at least two choices: the first two are always read, and a third button and its
		// divider appear only when a third choice is given.
		final View mView = mInflater.inflate(R.layout.view_course_type, null);
		LinearLayout choice_one_layout = (LinearLayout) mView.findViewById(R.id.choice_one_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) choice_one_layout.getLayoutParams();
		// Stretches the choice panel to width before the dialog is shown at the bottom of the
		// screen.
		params.width = width;
		choice_one_layout.setLayoutParams(params);
		AbDialogUtil.showDialog(mView, Gravity.BOTTOM);

		TextView btn_1 = (TextView) mView.findViewById(R.id.btn_1);
		TextView btn_2 = (TextView) mView.findViewById(R.id.btn_2);
		TextView btn_3 = (TextView) mView.findViewById(R.id.btn_3);
		View line = mView.findViewById(R.id.line);
		TextView btn_cancel = (TextView) mView.findViewById(R.id.btn_cancel);

		btn_1.setText(choice[0]);
		btn_2.setText(choice[1]);
		if (choice.length > 2)
		{
			btn_3.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			btn_3.setText(choice[2]);
		}

		btn_1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each option sets isBook, refilters with the other filters kept, and closes the
				// dialog; Cancel only closes it.
				isBook = "Y";
				chooseActivity();
				AbDialogUtil.removeDialog(mView);
			}
		});

		btn_2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				isBook = "N";
				chooseActivity();
				AbDialogUtil.removeDialog(mView);
			}
		});

		btn_3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				isBook = "0";
				chooseActivity();
				AbDialogUtil.removeDialog(mView);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AbDialogUtil.removeDialog(mView);
			}
		});

	}
}
