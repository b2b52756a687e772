/*
 * Drives the running screens end to end under Robolectric: each test logs in as one of the role
 * accounts, opens the activity list and works its filters, detail, booking, publish form, QR
 * check-in and monthly lottery through the real views and dialogs. The helpers at the bottom turn
 * the list adapter into ActivityBean rows, click a row by running id, feed pull-to-refresh touch
 * sequences and set the form's wheel pickers. The tests depend on server data with activities
 * R0001 to R0005 and awards A001 to A004, each with a fixed owner, state and points. Within a
 * test, later steps depend on earlier ones, such as publishing before booking or a first scan
 * before a second.
 */
package com.lorvidex.adienergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorvidex.adienergy.activity.ActivityDetailQRImageActivity;
import com.lorvidex.adienergy.activity.AddActivityActivity;
import com.lorvidex.adienergy.activity.AdiRunWeChatActivity;
import com.lorvidex.adienergy.activity.AllActivitisActivity;
import com.lorvidex.adienergy.activity.AllActivityDetailActivity;
import com.lorvidex.adienergy.activity.CheckGiftActivity;
import com.lorvidex.adienergy.activity.MainRunbaseActivity;
import com.lorvidex.adienergy.activity.RunningLotteryActivity;
import com.lorvidex.adienergy.activity.WelcomeActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.GroupDao;
import com.lorvidex.adienergy.db.model.ActivityBean;
import com.lorvidex.adienergy.db.model.Group;
import com.lorvidex.adienergy.db.model.LotteryGift;
import com.lorvidex.adienergy.view.wheel.views.WheelView;
import com.zijunlin.Zxing.CheckInActivity;

import org.junit.Test;
import com.lorvidex.adienergy.dialog.RunningCheckInDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** Running: activity list and filters, detail and booking, publish/edit/delete, run check-in, monthly lottery, WeChat page. */
public class RunningTest extends AppTest {
	/**
	 * The tests show how the roles differ: RUNNER books and draws, GROUP publishes under user id
	 * U4001, STAFF publishes and must give points, and TWO_ROLE reaches the running screen only
	 * through the role chooser.
	 */
	private static final String RUNNER = "13800000003", GROUP = "13800000004", STAFF = "13800000005", TWO_ROLE = "13800000013";

	// ---------------------------------------------------------------- jobs

	@Test
	public void listLoadsRefreshesAndMenuOpensEachTypesScreens() {
		Activity main = login(RUNNER, "abc123");
		assertTrue(main instanceof MainRunbaseActivity);
		// containsAll rather than equality, so activities published by other tests do not break
		// the check.
		assertTrue(ids(loaded(main)).containsAll(List.of("R0001", "R0002", "R0003", "R0004", "R0005")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_filter).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_right).getVisibility());
		// The keyword must match exactly one activity, R0005.
		keyword(main, "奥森");
		assertEquals(List.of("R0005"), ids(rows(main)));
		// After the pull the list grows back to at least five rows and the keyword label returns
		// to its default text, so a refresh also clears the keyword filter.
		pull(main.findViewById(R.id.mListView));
		waitFor(() -> rows(main).size() >= 5);
		assertEquals("地点", text(main, R.id.tv_keyinfo));
		// menuTarget only reads the next recorded intent, so none of these screens is actually
		// created.
		assertEquals(AllActivitisActivity.class, menuTarget(main, R.id.menu_7));
		assertEquals(CheckInActivity.class, menuTarget(main, R.id.menu_3));
		assertEquals(RunningLotteryActivity.class, menuTarget(main, R.id.menu_8));

		Activity staff = login(STAFF, "abc123");
		// Unlike the runner, staff see the publish button and get two extra menu entries.
		assertEquals(View.VISIBLE, staff.findViewById(R.id.tv_right).getVisibility());
		assertEquals(AddActivityActivity.class, menuTarget(staff, R.id.menu_9));
		assertEquals(CheckGiftActivity.class, menuTarget(staff, R.id.menu_10));
	}

	@Test
	public void runnerBooksAndCancelsWithTheCountFollowing() {
		Activity main = login(RUNNER, "abc123");
		loaded(main);
		Activity detail = tap(main, "R0003");
		assertTrue(detail instanceof AllActivityDetailActivity);
		// Reads the starting count so the check holds whatever the server's count is.
		int count = Integer.parseInt(text(detail, R.id.tv_count1));
		assertEquals("立即参加", text(detail, R.id.tv_activity));
		click(detail, R.id.tv_activity);
		// Waits for the label to flip instead of asserting at once; the count must then be exactly
		// one higher and drop back after cancelling.
		waitFor(() -> "取消报名".equals(text(detail, R.id.tv_activity)));
		assertEquals(String.valueOf(count + 1), text(detail, R.id.tv_count1));
		click(detail, R.id.tv_activity);
		waitFor(() -> "立即参加".equals(text(detail, R.id.tv_activity)));
		assertEquals(String.valueOf(count), text(detail, R.id.tv_count1));
	}

	@Test
	public void staffSeesTheActivitysQrAndEnlargesIt() {
		Activity main = login(STAFF, "abc123");
		loaded(main);
		// R0002 has already started. Staff therefore get its detail screen rather than the edit
		// form, with the QR block shown and the booking button hidden.
		Activity detail = tap(main, "R0002");
		assertTrue(detail instanceof AllActivityDetailActivity);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_qcode).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_activity).getVisibility());
		click(detail, R.id.iv_qcode);
		Activity big = next(detail);
		assertTrue(big instanceof ActivityDetailQRImageActivity);
		ImageView qr = big.findViewById(R.id.iv_bigqcode);
		// The tag holds the URL built from WEB_URL_IMG plus R_ and the running id; the wait then
		// checks that a bitmap was actually loaded into the view.
		assertEquals(Constant.WEB_URL_IMG + "/QRCode/R_R0002.png", qr.getTag());
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void groupPublishesEditsAndDeletesItsActivity() {
		// enter rather than login, so the splash fills the city table before the form is opened.
		Activity main = enter(GROUP);
		loaded(main);
		click(main, R.id.tv_right);
		Activity form = next(main);
		assertEquals("发布活动", text(form, R.id.tv_title));
		// For the group account the points field is disabled, so fill gets null points. The saved
		// row must still carry 5 points and the group's user id U4001.
		assertFalse(form.findViewById(R.id.et_point).isEnabled());
		// A date three days ahead keeps the activity not started, which is what lets its publisher
		// reopen it in the edit form.
		fill(form, "周三江边慢跑", LocalDate.now().plusDays(3), "19:00", "21:00", "20", null);
		click(form, R.id.tv_submit);
		toast("增加活动成功!");
		back(form, main);
		ActivityBean made = waitForRow(main, "周三江边慢跑");
		assertEquals("5", made.getPOINTS());
		assertEquals("U4001", made.getUSER_ID());

		// Tapping one's own unstarted activity opens the same form in edit mode with the saved
		// values filled in.
		Activity edit = tap(main, made.getRUNNING_ID());
		assertEquals("修改活动", text(edit, R.id.tv_title));
		assertEquals("周三江边慢跑", text(edit, R.id.et_ac_name));
		type(edit, R.id.et_ac_name, "周三江边快跑");
		click(edit, R.id.tv_submit);
		toast("修改活动成功!");
		back(edit, main);
		waitForRow(main, "周三江边快跑");

		Activity del = tap(main, made.getRUNNING_ID());
		// Deleting starts from the edit form. tv_cancel raises a confirmation AlertDialog, and
		// later(100) lets it show before its positive button is pressed.
		click(del, R.id.tv_cancel);
		later(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("删除活动成功!");
		back(del, main);
		waitFor(() -> !ids(rows(main)).contains(made.getRUNNING_ID()));
	}

	@Test
	public void groupChecksInByScanningTheActivitysQr() {
		Activity main = login(GROUP, "abc123");
		// Balance is read before scanning, so the +5 check does not depend on points from earlier
		// runs.
		int before = balance(GROUP);
		CheckInActivity scanner = (CheckInActivity) menu(main, R.id.menu_3);
		scan(scanner, "R0001");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RunningCheckInDialog);
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_title);
		assertEquals("打卡成功！获得5积分", title.getText().toString());
		assertEquals(before + 5, balance(GROUP));

		// A second scan of the same activity is refused, offers the continue button and leaves the
		// balance unchanged, so each activity pays points once.
		CheckInActivity again = (CheckInActivity) menu(main, R.id.menu_3);
		scan(again, "R0001");
		toast("您已打过卡");
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_continue).getVisibility());
		assertEquals(before + 5, balance(GROUP));
	}

	@Test
	public void runnerEntersTheMonthlyLotteryOnce() {
		Activity main = login(RUNNER, "abc123");
		RunningLotteryActivity lottery = (RunningLotteryActivity) menu(main, R.id.menu_8);
		ListView list = lottery.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null);
		View button = awardButton(list, "A001");
		assertTrue(button.isClickable());
		button.performClick();
		toast("抽奖成功！");
		// Straight after the draw the award's row is gone from the current adapter.
		assertEquals(-1, awardRow(list, "A001"));
		ListAdapter old = list.getAdapter();
		pull(lottery.findViewById(R.id.mPullRefreshViewLottery));
		// Waits for a new adapter object, since the refresh replaces the adapter rather than
		// updating it. After that, A001's button is hidden and A002 is no longer clickable, so the
		// runner has used this month's one draw.
		waitFor(() -> list.getAdapter() != old);
		assertEquals(View.GONE, awardButton(list, "A001").getVisibility());
		assertFalse(awardButton(list, "A002").isClickable());
	}

	@Test
	public void advertStripOpensTheRunningWeChatPage() {
		Activity main = login(RUNNER, "abc123");
		click(main, R.id.rl_advertise);
		Activity page = next(main);
		assertTrue(page instanceof AdiRunWeChatActivity);
		ImageView qr = page.findViewById(R.id.iv_qcode);
		// All three conditions must hold in the same poll: the tag is the WeChat image URL, the
		// drawable is a bitmap, and that bitmap is 64 pixels wide.
		waitFor(() -> (Constant.WEB_URL_IMG + "/Images/wechat_run.png").equals(qr.getTag()) && qr.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 64);
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void listFiltersByGroupDateKeywordAndBookingStatus() {
		Activity main = login(RUNNER, "abc123");
		loaded(main);
		// The group table fills separately from the list, so it is polled until non-empty. The
		// loop below assumes U4001 is present, and fails with an index error if it is not.
		waitFor(() -> !GroupDao.getInstance(main).getAllGroup().isEmpty());
		List<Group> groups = GroupDao.getInstance(main).getAllGroup();
		int index = 0;
		while (!groups.get(index).getUSER_ID().equals("U4001")) {
			index++;
		}
		click(main, R.id.ll_group);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wv_trainer)).setCurrentItem(index + 1);
		d.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("魔都夜跑团", text(main, R.id.tv_group));
		List<String> byGroup = ids(rows(main));
		assertTrue(byGroup.containsAll(List.of("R0002", "R0003", "R0005")));
		assertFalse(byGroup.contains("R0001") || byGroup.contains("R0004"));

		click(main, R.id.ll_date);
		// Confirming the date picker untouched selects today. Every row must then match both today
		// and U4001, so the date and group filters combine.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		String today = LocalDate.now().toString();
		assertEquals(today, text(main, R.id.tv_date));
		for (ActivityBean b : rows(main)) {
			assertTrue(b.getRUNNING_DATE().equals(today) && b.getUSER_ID().equals("U4001"));
		}
		assertTrue(ids(rows(main)).contains("R0002"));

		keyword(main, "滨江");
		assertEquals(List.of("R0002"), ids(rows(main)));
		// The runner is booked for R0002 (its detail shows 取消报名), so btn_1 keeps it, btn_2 leaves
		// nothing and btn_3 drops the booking filter.
		booking(main, R.id.btn_2);
		assertEquals(0, rows(main).size());
		booking(main, R.id.btn_1);
		assertEquals(List.of("R0002"), ids(rows(main)));
		booking(main, R.id.btn_3);
		// An empty keyword clears that filter and restores the label, while the group and date
		// filters still hold.
		keyword(main, "");
		assertEquals("地点", text(main, R.id.tv_keyinfo));
		assertTrue(ids(rows(main)).contains("R0002"));
	}

	@Test
	public void tapEditsOnlyNotStartedActivitiesOfThePublisherOrForStaff() {
		Activity staff = login(STAFF, "abc123");
		loaded(staff);
		// Staff get the edit form for unstarted R0003 but the detail screen for started R0002.
		assertEquals(AddActivityActivity.class, tapped(staff, "R0003"));
		assertEquals(AllActivityDetailActivity.class, tapped(staff, "R0002"));
		Activity group = login(GROUP, "abc123");
		loaded(group);
		assertEquals(AddActivityActivity.class, tapped(group, "R0003"));
		assertEquals(AllActivityDetailActivity.class, tapped(group, "R0002"));
		// R0004 is not U4001's, so even unstarted it opens as detail for the group.
		assertEquals(AllActivityDetailActivity.class, tapped(group, "R0004"));
		Activity runner = login(RUNNER, "abc123");
		loaded(runner);
		assertEquals(AllActivityDetailActivity.class, tapped(runner, "R0003"));
	}

	@Test
	public void bookingIsRefusedWhenStartedFullOrNotOffered() {
		Activity group = enter(GROUP);
		loaded(group);
		// The group account is offered no booking on R0004.
		assertEquals(View.GONE, tap(group, "R0004").findViewById(R.id.tv_activity).getVisibility());
		// A capacity of 1 lets a single booking fill the activity.
		String id = publish(group, "单人领跑课", LocalDate.now().plusDays(4), "08:00", "09:00", "1");

		Activity runner = login(RUNNER, "abc123");
		loaded(runner);
		Activity started = tap(runner, "R0002");
		assertEquals("取消报名", text(started, R.id.tv_activity));
		// Cancelling a started activity is refused and the label stays on cancel.
		click(started, R.id.tv_activity);
		toast("活动已开始!");
		assertEquals("取消报名", text(started, R.id.tv_activity));
		assertEquals(View.GONE, tap(runner, "R0001").findViewById(R.id.tv_activity).getVisibility());
		Activity booked = tap(runner, id);
		click(booked, R.id.tv_activity);
		waitFor(() -> "1".equals(text(booked, R.id.tv_count1)));

		// A second runner, TWO_ROLE through its role chooser, then hits the full activity and
		// keeps the join label.
		Activity second = login(TWO_ROLE, "abc123");
		click(second, R.id.rl_running);
		Activity main = next(second);
		loaded(main);
		Activity full = tap(main, id);
		click(full, R.id.tv_activity);
		toast("报名人数已满!");
		assertEquals("立即参加", text(full, R.id.tv_activity));
	}

	@Test
	public void formChecksItsFieldsAndStaffMustGivePoints() {
		Activity main = enter(STAFF);
		Activity form = menu(main, R.id.menu_9);
		// The first refusal is for the empty name. With name, people and times filled but no
		// points, the next is for points, which staff must enter because their points field is
		// enabled.
		click(form, R.id.tv_submit);
		toast("请填写活动名称");
		fill(form, "官方晨跑", LocalDate.now().plusDays(2), "09:00", "08:00", "10", null);
		click(form, R.id.tv_submit);
		toast("请填写积分");
		type(form, R.id.et_point, "7");
		click(form, R.id.tv_submit);
		toast("结束时间必须晚于开始时间!");
		assertFalse(form.isFinishing());
		// Once people is cleared, its toast comes instead of the time error, so the people check
		// runs before the end-after-start check.
		type(form, R.id.et_plan_people, "");
		click(form, R.id.tv_submit);
		toast("请填写限定人数");
	}

	@Test
	public void checkInIsRefusedOutsideTheWindowUnbookedOrForAnUnknownCode() {
		Activity group = enter(GROUP);
		LocalDateTime start = soon();
		// This activity's window is open, but the runner never booked it.
		String id = publish(group, "即刻开跑", start.toLocalDate(), hm(start), endWithinDay(start, 30), "10");
		Activity main = login(RUNNER, "abc123");
		// Each pair is a scanned code and the toast expected for it: R0003 is outside its window,
		// the new activity is unbooked, and NOPE matches no activity. Each case opens a fresh
		// scanner.
		String[][] cases = { { "R0003", "不在活动打卡时间内" }, { id, "您没有报名该活动" }, { "NOPE", "无效的活动二维码" } };
		for (String[] c : cases) {
			CheckInActivity scanner = (CheckInActivity) menu(main, R.id.menu_3);
			scan(scanner, c[0]);
			toast(c[1]);
		}
	}

	@Test
	public void lotteryButtonsFollowTheWindowAndTheRightToDraw() {
		Activity choose = login(TWO_ROLE, "abc123");
		click(choose, R.id.rl_running);
		Activity main = next(choose);
		RunningLotteryActivity lottery = (RunningLotteryActivity) menu(main, R.id.menu_8);
		ListView list = lottery.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null);
		// For TWO_ROLE, A001 and A003 can be drawn but A004 cannot.
		assertTrue(awardButton(list, "A001").isClickable());
		assertTrue(awardButton(list, "A003").isClickable());
		assertFalse(awardButton(list, "A004").isClickable());

		login(GROUP, "abc123");
		// The lottery is started directly, since the group account's menu is not used here. The
		// group may draw nothing, A001 included.
		RunningLotteryActivity notRunner = start(RunningLotteryActivity.class);
		ListView none = notRunner.findViewById(R.id.lv_list);
		waitFor(() -> none.getAdapter() != null);
		assertFalse(awardButton(none, "A001").isClickable());
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the app from its splash, which loads the city table the publish form reads, and logs in. */
	private static Activity enter(String account) {
		WelcomeActivity splash = start(WelcomeActivity.class);
		// Waits for the city download to finish, then uses the same 1500 ms pause StartTest uses
		// before the login screen starts.
		waitFor(() -> AbSharedUtil.getBoolean(splash, "updateCityFinished", false));
		later(1500);
		Activity login = next(splash);
		type(login, R.id.login_name, account);
		type(login, R.id.login_psw, "abc123");
		click(login, R.id.login_btn);
		return next(login);
	}

	private static List<ActivityBean> rows(Activity main) {
		ListAdapter adapter = ((ListView) main.findViewById(R.id.lv_list)).getAdapter();
		List<ActivityBean> l = new ArrayList<>();
		// A null adapter gives an empty list, so waits can poll before the list has been set up.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			l.add((ActivityBean) adapter.getItem(i));
		}
		return l;
	}

	private static List<ActivityBean> loaded(Activity main) {
		waitFor(() -> rows(main).size() > 0);
		return rows(main);
	}

	private static List<String> ids(List<ActivityBean> rows) {
		List<String> l = new ArrayList<>();
		rows.forEach(b -> l.add(b.getRUNNING_ID()));
		return l;
	}

	private static ActivityBean waitForRow(Activity main, String name) {
		ActivityBean[] found = new ActivityBean[1];
		// The assignment inside the predicate records the matching bean without changing the
		// result. The one-slot array is needed because a lambda cannot assign a local. If names
		// repeat, the first match in list order is returned.
		waitFor(() -> rows(main).stream().anyMatch(b -> name.equals(b.getRUNNING_NAME()) && (found[0] = b) != null));
		return found[0];
	}

	private static void row(Activity main, String runningId) {
		ListView lv = main.findViewById(R.id.lv_list);
		int i = ids(rows(main)).indexOf(runningId);
		assertTrue(runningId, i >= 0);
		// Builds the row's view through the adapter and clicks it, passing the position as both
		// position and id. The assertion message names the missing id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** Taps the list row of the activity and returns the class of the screen it starts. */
	private static Class<?> tapped(Activity main, String runningId) {
		row(main, runningId);
		return started(main);
	}

	private static Activity tap(Activity main, String runningId) {
		row(main, runningId);
		return next(main);
	}

	private static Class<?> started(Activity from) {
		try {
			// Takes the next intent Robolectric recorded from this screen and loads its target
			// class by name.
			return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result the screen finished with to the screen that started it. */
	private static void back(Activity from, Activity to) {
		waitFor(from::isFinishing);
		// The form's request intent, result code and data are delivered to the list screen as its
		// activity result, which is what makes the list reload.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void pull(AbPullToRefreshView refresh) {
		// Down, a 2000-pixel downward move and up, all stamped at the same moment, which the
		// refresh view treats as a full pull.
		long t = SystemClock.uptimeMillis();
		refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	private static void keyword(Activity main, String key) {
		click(main, R.id.ll_keyinfo);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_keyinfo)).setText(key);
		d.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	private static void booking(Activity main, int button) {
		// The filter dialog's buttons choose the booking status: see the filter test for what each
		// one keeps.
		click(main, R.id.iv_filter);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Taps the side-menu item and returns the class of the screen it starts. */
	private static Class<?> menuTarget(Activity main, int id) {
		tapMenu(main, id);
		return started(main);
	}

	private static void wheel(Dialog d, int id, int index) {
		((WheelView) d.findViewById(id)).setCurrentItem(index);
	}

	private static void time(Activity form, int id, String hm) {
		click(form, id);
		Dialog d = ShadowDialog.getLatestDialog();
		// Expects "HH:mm". The hour and the minute become the two wheel indexes directly, so
		// "19:00" selects 19 and 0. substring(3) relies on a two-digit hour.
		wheel(d, R.id.wv_birth_year, Integer.parseInt(hm.substring(0, 2)));
		wheel(d, R.id.wv_birth_month, Integer.parseInt(hm.substring(3)));
		d.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	/** Fills the publish form through its fields and pickers; a null points field stays as it is. */
	private static void fill(Activity form, String name, LocalDate day, String start, String end, String people, String points) {
		type(form, R.id.et_ac_name, name);
		click(form, R.id.tv_date);
		Dialog d = ShadowDialog.getLatestDialog();
		// The year wheel starts at 1930, while month and day are zero-based. A month value of 3
		// becomes index 2, and day 15 becomes 14. The assertion then checks that the label shows
		// the ISO date.
		wheel(d, R.id.wv_birth_year, day.getYear() - 1930);
		wheel(d, R.id.wv_birth_month, day.getMonthValue() - 1);
		wheel(d, R.id.wv_birth_day, day.getDayOfMonth() - 1);
		d.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals(day.toString(), text(form, R.id.tv_date));
		time(form, R.id.tv_start_time, start);
		time(form, R.id.tv_end_time, end);
		// Address and description are fixed, since no test varies them.
		type(form, R.id.et_address, "世纪公园北门");
		type(form, R.id.et_plan_people, people);
		if (points != null) {
			type(form, R.id.et_point, points);
		}
		type(form, R.id.et_descripe, "一起来跑步");
	}

	/** Publishes an activity from the list screen and returns its id once the list shows it. */
	private static String publish(Activity main, String name, LocalDate day, String start, String end, String people) {
		click(main, R.id.tv_right);
		Activity form = next(main);
		fill(form, name, day, start, end, people, null);
		click(form, R.id.tv_submit);
		toast("增加活动成功!");
		back(form, main);
		// Publishing by name relies on waitForRow, so reused names return the first matching row.
		return waitForRow(main, name).getRUNNING_ID();
	}

	private static int awardRow(ListView list, String awardId) {
		// Linear scan returning -1 when the award is absent; it requires the adapter to be set.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((LotteryGift) list.getAdapter().getItem(i)).getAWARD_ID().equals(awardId)) {
				return i;
			}
		}
		return -1;
	}

	private static View awardButton(ListView list, String awardId) {
		int i = awardRow(list, awardId);
		assertTrue(awardId, i >= 0);
		// Builds a fresh row view from the adapter, so the button reflects the adapter's current
		// data rather than what is on screen.
		return list.getAdapter().getView(i, null, list).findViewById(R.id.lottery_btn);
	}

	/** The account's running balance, read from the server as the points screens read it. */
	private static int balance(String account) {
		// Posts PointType 1 and parses the text before the first '|'. A reply of "125|…" gives
		// 125.
		return Integer.parseInt(post(account, Constant.WEB_URL_USERCURRENTPOINT, "{\"PointType\":\"1\"}").split("\\|")[0]);
	}
}
