/*
 * Drives the app's training screens from start to finish under Robolectric. Each test logs in as a
 * member or trainer account, opens a screen, and works its wheel dialogs, forms and lists through
 * the private helpers at the bottom. It then checks view text, toasts, list rows and values read
 * back from the web service. Wheels are turned by the text their rows show and confirmed with the
 * shared sure button. List checks read Course objects straight from the ListView adapter, so they
 * see only what the screen holds at that moment. The tests expect fixed courses such as C0001 to
 * C0005 and fixed club, store and trainer codes to exist, and some first create courses or read
 * points by posting to the web service directly.
 */
package com.lorvidex.adienergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvidex.adienergy.activity.AdiGrilWeChatActivity;
import com.lorvidex.adienergy.activity.CourseActivity;
import com.lorvidex.adienergy.activity.CourseAddActivity;
import com.lorvidex.adienergy.activity.CourseTeacherActivity;
import com.lorvidex.adienergy.activity.MainSudentActivity;
import com.lorvidex.adienergy.activity.MainTrainerActivity;
import com.lorvidex.adienergy.activity.TrainerCheckInActivity;
import com.lorvidex.adienergy.activity.WelcomeActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.CourseDao;
import com.lorvidex.adienergy.db.model.Course;
import com.lorvidex.adienergy.dialog.TrainerLikeDialog;
import com.lorvidex.adienergy.view.wheel.adapters.WheelViewAdapter;
import com.lorvidex.adienergy.view.wheel.views.WheelView;
import com.zijunlin.Zxing.CheckInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Training: the timetable, the trainer's courses and course form, the trainer's QR, course check-in and like, the WeChat page. */
public class TrainingTest extends AppTest {

	// ---------------------------------------------------------------- jobs

	@Test
	public void memberFiltersTheTimetableByClubStoreAndTrainer() {
		// The cast throws ClassCastException unless login lands this member account on
		// MainSudentActivity.
		MainSudentActivity main = (MainSudentActivity) login("13800000001", "abc123");
		ListView list = main.findViewById(R.id.listview);
		// The timetable fills in later, so this waits for the three fixture courses; containsAll
		// lets other rows be present too.
		waitFor(() -> ids(list).containsAll(Arrays.asList("C0001", "C0002", "C0003")));
		// Every row carries the same city code, so the list is already narrowed to one city before
		// any club filter.
		assertTrue(rows(list).stream().allMatch(c -> "310100".equals(c.getCITY_CODE())));
		// C0004 is expected to lie in the past, so the timetable must leave it out.
		assertFalse("past course", ids(list).contains("C0004"));

		// the club wheel opens on the first club, the store wheel on "全部"
		waitFor(() -> AbSharedUtil.getBoolean(main, "updateStoreFinished", false));
		// The club dialog is opened only once the updateStoreFinished preference is true, so its
		// wheels are read after that step has run.
		click(main, R.id.ll_club);
		Dialog d = dialog();
		// No wheel is turned before confirming, so the dialog's opening rows are what get applied.
		sure(d);
		assertEquals("活力健身", text(main, R.id.tv_club));
		assertEquals("全部", text(main, R.id.tv_store));
		// After the club choice only that club's rows remain, and C0003 is still among them for
		// the store step below to isolate.
		assertTrue(all(list, c -> "CL01".equals(c.getCLUB_CODE())) && ids(list).contains("C0003"));

		click(main, R.id.tv_store);
		d = dialog();
		// The store wheel has the id wv_address_city; pick fails the test if no row shows the
		// given text.
		pick(d, R.id.wv_address_city, "静安店");
		sure(d);
		assertEquals("静安店", text(main, R.id.tv_store));
		// Only ids of the form C000 plus one digit are compared, so courses created by other tests
		// do not break the exact match: C0003 is kept, while C0012 or X1 would be dropped.
		assertEquals(Arrays.asList("C0003"), ids(list).stream().filter(id -> id.matches("C000\\d")).collect(Collectors.toList()));
		assertTrue(all(list, c -> "SH02".equals(c.getSTORE_CODE())));

		// back on "全部" stores the club stays chosen
		click(main, R.id.tv_store);
		// The wheel is moved to a store and then back to the first row before the dialog is
		// confirmed.
		d = dialog();
		pick(d, R.id.wv_address_city, "静安店");
		pick(d, R.id.wv_address_city, "全部");
		sure(d);
		assertEquals("活力健身", text(main, R.id.tv_club));
		// C0001 is listed again, which shows that the store filter was lifted while the club
		// filter stayed.
		assertTrue(all(list, c -> "CL01".equals(c.getCLUB_CODE())) && ids(list).contains("C0001"));

		click(main, R.id.ll_trainer);
		d = dialog();
		pick(d, R.id.wv_trainer, "李教练");
		sure(d);
		assertEquals("李教练", text(main, R.id.tv_trainer));
		// The trainer filter applies on top of the club filter that is still chosen, not on its
		// own.
		assertTrue(all(list, c -> "U2001".equals(c.getTRAINER_ID()) && "CL01".equals(c.getCLUB_CODE())));
	}

	@Test
	public void courseQueryChangesCityAndRefreshes() {
		WelcomeActivity splash = start(WelcomeActivity.class);
		// The splash screen must set updateCityFinished before login, so the city dialog below is
		// opened only after that step.
		waitFor(() -> AbSharedUtil.getBoolean(splash, "updateCityFinished", false));
		Activity main = login("13800000001", "abc123");
		// menu returns the screen opened from the menu_1 entry, which must be CourseActivity.
		Activity screen = menu(main, R.id.menu_1);
		assertTrue(screen instanceof CourseActivity);
		ListView list = screen.findViewById(R.id.listview);
		waitFor(() -> ids(list).contains("C0001"));

		// tv_right both opens the city dialog and shows the chosen city, as the assertion after
		// sure checks.
		click(screen, R.id.tv_right);
		Dialog d = dialog();
		pick(d, R.id.wv_address_province, "北京");
		pick(d, R.id.wv_address_city, "北京");
		sure(d);
		assertEquals("北京", text(screen, R.id.tv_right));
		waitFor(() -> ids(list).contains("C0005"));
		// C0005 appears and every row carries city code 110100, so the list was reloaded for the
		// new city rather than filtered locally.
		assertTrue(all(list, c -> "110100".equals(c.getCITY_CODE())));

		// a filter that leaves nothing, then pulling down reloads the city unfiltered
		click(screen, R.id.ll_trainer);
		d = dialog();
		pick(d, R.id.wv_trainer, "李教练");
		sure(d);
		// The chosen trainer has no course in the new city's list, so the adapter is left with
		// zero rows.
		assertEquals(0, list.getAdapter().getCount());
		// pull fakes a downward drag on the refresh view; afterwards C0005 is back and the trainer
		// label shows its default text, so a refresh drops the trainer filter.
		pull(screen.findViewById(R.id.mPullRefreshView));
		waitFor(() -> ids(list).contains("C0005"));
		assertEquals("教练", text(screen, R.id.tv_trainer));
	}

	@Test
	public void trainerPicksAMonthAndSwipesACourseAway() throws Exception {
		// Four days ahead keeps the course in the future, but near a month's end it falls in the
		// following month, which is why the month picker is used below.
		LocalDate day = LocalDate.now().plusDays(4);
		// createCourse posts as the trainer account and returns the new course's id, so the list
		// can later be searched for it.
		String id = createCourse("13800000012", "滑删课", day, "08:00", "09:00", "BJ01");
		Activity main = login("13800000012", "abc123");
		assertTrue(main instanceof MainTrainerActivity);
		ListView list = main.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// The trainer's main screen opens on the current month, shown in the yyyy-MM form that
		// month() gives.
		assertEquals(month(LocalDate.now()), text(main, R.id.tv_right));

		click(main, R.id.tv_right);
		Dialog d = dialog();
		// Turning to the following month first means the pick of the course's month always moves
		// the wheel from a different row.
		pick(d, R.id.wv_trainer, month(day.plusMonths(1)));
		pick(d, R.id.wv_trainer, month(day));
		sure(d);
		waitFor(() -> ids(list).contains(id));
		// Each row must fall in the picked month (CLASS_DATE starts with yyyy-MM) and carry the
		// logged-in trainer's id.
		assertTrue(all(list, c -> c.getCLASS_DATE().startsWith(month(day)) && "U2002".equals(c.getTRAINER_ID())));

		// swipeDelete needs the row's position in the adapter, found by looking up the course id.
		swipeDelete(list, ids(list).indexOf(id));
		toast("删除成功！");
		// The row goes only after the list reloads, so this waits instead of checking at once.
		waitFor(() -> !ids(list).contains(id));
	}

	@Test
	public void trainerCreatesEditsAndDeletesACourse() {
		// Three days ahead keeps the start in the future, which the form requires (see
		// courseFormRefusesEmptyFieldsEndBeforeStartAndAPastStart).
		LocalDate day = LocalDate.now().plusDays(3);
		Activity main = login("13800000002", "abc123");
		click(main, R.id.addview);
		Activity form = next(main);
		assertTrue(form instanceof CourseAddActivity);
		// The form opens with a city already filled in.
		assertEquals("上海", text(form, R.id.city_edit));
		type(form, R.id.course_edit, "普拉提");
		date(form, day);
		time(form, R.id.starttime_edit, "10", "30");
		time(form, R.id.endtime_edit, "11", "30");
		// The city dialog is opened and confirmed unchanged before the club dialog; sure(dialog())
		// acts on whichever dialog was shown last.
		click(form, R.id.city_edit);
		sure(dialog());
		// after a club change the store reported is the one the store wheel shows
		click(form, R.id.club_edit);
		Dialog d = dialog();
		pick(d, R.id.wv_address_province, "悦动会所");
		pick(d, R.id.wv_address_province, "活力健身");
		// shown reads the text of the store wheel's current row instead of a fixed name, so
		// whichever store the club opens on will pass.
		String store = shown(d, R.id.wv_address_city);
		sure(d);
		assertEquals(store, text(form, R.id.shop_edit));
		click(form, R.id.courseadd_btn);
		toast("课程增加成功！请继续增加！");
		// A successful add finishes the form activity.
		assertTrue(form.isFinishing());

		Activity courses = menu(main, R.id.menu_6);
		assertTrue(courses instanceof CourseTeacherActivity);
		ListView list = courses.findViewById(R.id.listview);
		// showMonth finds the new course by name and date; its store, club code and start time
		// show what the form sent.
		Course made = showMonth(courses, day, "普拉提");
		assertEquals(store, made.getSTORE_NAME());
		assertEquals("CL01", made.getCLUB_CODE());
		assertEquals("10:30", made.getCLASS_START_TIME());

		// tap clicks the course's row and returns the activity it opens, here the form with its
		// edit title.
		Activity edit = tap(courses, list, made);
		assertEquals("课程修改", text(edit, R.id.tv_title));
		assertEquals(store, text(edit, R.id.shop_edit));
		type(edit, R.id.course_edit, "普拉提进阶");
		click(edit, R.id.courseadd_btn);
		toast("课程修改成功！");

		Course edited = showMonth(courses, day, "普拉提进阶");
		// The CLASS_ID is unchanged, so the edit updated the same course instead of adding a new
		// one.
		assertEquals(made.getCLASS_ID(), edited.getCLASS_ID());
		edit = tap(courses, list, edited);
		// On the edit form courseadd_cancel deletes, but only after the AlertDialog that confirm()
		// accepts.
		click(edit, R.id.courseadd_cancel);
		confirm();
		toast("删除成功！");
		assertTrue(edit.isFinishing());
		// Reopening and confirming the month picker reloads the list, which is then polled until
		// the deleted id is gone.
		click(courses, R.id.tv_right);
		sure(dialog());
		waitFor(() -> !ids(list).contains(made.getCLASS_ID()));
	}

	@Test
	public void trainerShowsHisCheckInQrAndAvatar() throws Exception {
		Activity main = login("13800000002", "abc123");
		Activity centre = menu(main, R.id.menu_5);
		// iv_qcode on the centre screen opens the trainer's QR page.
		click(centre, R.id.iv_qcode);
		Activity qr = next(centre);
		assertTrue(qr instanceof TrainerCheckInActivity);
		assertEquals("李教练", text(qr, R.id.tv_name));
		ImageView code = qr.findViewById(R.id.iv_qcode), avatar = qr.findViewById(R.id.iv_aver);
		// loaded gives null until a view holds a bitmap whose width is not 48, so both images are
		// awaited before they are checked.
		waitFor(() -> loaded(code) != null && loaded(avatar) != null);
		// The QR bitmap is decoded with ZXing and must hold exactly the trainer id.
		assertEquals("U2001", decode(loaded(code)));
		// The avatar view's tag holds its image URL, built from WEB_URL_IMG and the trainer id.
		assertEquals(Constant.WEB_URL_IMG + "/Images/avatar_U2001.png", avatar.getTag());
	}

	@Test
	public void memberChecksInByTheTrainersQrAndLikes() throws Exception {
		// A course of this trainer account is created around soon(), ending per
		// endWithinDay(start, 60), so that scanning the trainer id U2002 has a course to check in
		// to.
		LocalDateTime start = soon();
		String id = createCourse("13800000012", "即时课", start.toLocalDate(), hm(start), endWithinDay(start, 60), "BJ01");
		// Points are read before the scan so the award can be checked as a difference.
		int before = points("13800000001");
		Activity main = login("13800000001", "abc123");
		CheckInActivity scan = (CheckInActivity) menu(main, R.id.menu_3);
		scan(scan, "U2002");
		// Success shows a TrainerLikeDialog whose title reports 10 points, the same amount as the
		// difference checked next.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TrainerLikeDialog);
		Dialog like = ShadowDialog.getLatestDialog();
		assertEquals("打卡成功！获得10积分", ((TextView) like.findViewById(R.id.tv_share_title)).getText().toString());
		assertEquals(before + 10, points("13800000001"));
		// Pressing the like button closes the dialog and also finishes the scan screen.
		like.findViewById(R.id.btn_sure).performClick();
		toast("点赞成功！");
		assertFalse(like.isShowing());
		assertTrue(scan.isFinishing());

		// the same course a second time
		scan = (CheckInActivity) menu(main, R.id.menu_3);
		// A second scan for the same course is refused: the continue button shows, and the points
		// stay at before plus 10.
		scan(scan, "U2002");
		toast("您已签到过该课程");
		assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_continue).getVisibility());
		assertEquals(before + 10, points("13800000001"));
		assertTrue(id.startsWith("C"));
	}

	@Test
	public void weChatPageShowsTheTrainingPicture() {
		Activity main = login("13800000001", "abc123");
		click(main, R.id.rl_advertise);
		Activity page = next(main);
		assertTrue(page instanceof AdiGrilWeChatActivity);
		ImageView pic = page.findViewById(R.id.iv_qcode);
		// The image counts as loaded only once its bitmap is not 48 wide; it must then be 64 wide
		// and tagged with its URL.
		waitFor(() -> loaded(pic) != null);
		assertEquals(Constant.WEB_URL_IMG + "/Images/wechat_training.png", pic.getTag());
		assertEquals(64, loaded(pic).getWidth());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void localFiltersByClubStoreAndTrainer() {
		// login here only supplies the Context for CourseDao.getInstance.
		Activity main = login("13800000001", "abc123");
		CourseDao dao = CourseDao.getInstance(main);
		// Three rows cover the filter cases: X1 and X2 share a club, X1 and X3 share a trainer,
		// and each row has its own store.
		List<Course> table = new Gson().fromJson("[{CLASS_ID:'X1',CLUB_CODE:'CL01',STORE_CODE:'SH01',TRAINER_ID:'U2001'},"
				+ "{CLASS_ID:'X2',CLUB_CODE:'CL01',STORE_CODE:'SH02',TRAINER_ID:'U2002'},"
				+ "{CLASS_ID:'X3',CLUB_CODE:'CL02',STORE_CODE:'SH03',TRAINER_ID:'U2001'}]", new TypeToken<List<Course>>() {
				}.getType());
		dao.insertCourses(table);
		// "0" leaves a field unfiltered, so all three rows come back; classes() sorts the ids, so
		// query order does not matter.
		assertEquals("X1 X2 X3", classes(dao.getChosseCourse("0", "0", "0")));
		assertEquals("X1 X3", classes(dao.getChosseCourse("0", "0", "U2001")));
		assertEquals("X1 X2", classes(dao.getChosseCourse("CL01", "0", "0")));
		// Club and trainer combine as an AND: CL01 has X1 and X2, and only X2 belongs to U2002.
		assertEquals("X2", classes(dao.getChosseCourse("CL01", "0", "U2002")));
		assertEquals("X2", classes(dao.getChosseCourse("CL01", "SH02", "0")));
		// No row has CL01, SH02 and U2001 together, so the result is empty and classes() gives an
		// empty string.
		assertEquals("", classes(dao.getChosseCourse("CL01", "SH02", "U2001")));
	}

	@Test
	public void courseFormRefusesEmptyFieldsEndBeforeStartAndAPastStart() {
		Activity main = login("13800000002", "abc123");
		click(main, R.id.addview);
		Activity form = next(main);
		// Each press checks one rule, in this order: the name, then that all fields are filled,
		// then that the end is after the start, then that the start is not in the past.
		click(form, R.id.courseadd_btn);
		toast("请填写课程名称");
		type(form, R.id.course_edit, "核心训练");
		click(form, R.id.courseadd_btn);
		toast("请填写信息完整");
		date(form, LocalDate.now().plusDays(6));
		time(form, R.id.starttime_edit, "15", "00");
		// An end of 14:00 before a start of 15:00, on a day six days ahead, breaks only the
		// end-after-start rule.
		time(form, R.id.endtime_edit, "14", "00");
		click(form, R.id.courseadd_btn);
		toast("结束时间必须晚于开始时间");
		// The date moves to yesterday and the end to 16:00, so the times are in order and only the
		// past start is left to refuse.
		date(form, LocalDate.now().minusDays(1));
		time(form, R.id.endtime_edit, "16", "00");
		click(form, R.id.courseadd_btn);
		toast("课程开始时间不能早于当前时间");
		// A refusal leaves the form open.
		assertFalse(form.isFinishing());
	}

	@Test
	public void startedCourseOpensReadOnly() {
		Activity main = login("13800000002", "abc123");
		Activity courses = menu(main, R.id.menu_6);
		// The list must hold a HIIT course two days ago and a 瑜伽 course five days ahead for this
		// trainer.
		LocalDate past = LocalDate.now().minusDays(2), ahead = LocalDate.now().plusDays(5);
		Activity old = tap(courses, courses.findViewById(R.id.listview), showMonth(courses, past, "HIIT"));
		// A course that has already started opens with both the save and delete buttons gone.
		assertEquals(View.GONE, old.findViewById(R.id.courseadd_btn).getVisibility());
		assertEquals(View.GONE, old.findViewById(R.id.courseadd_cancel).getVisibility());
		Activity open = tap(courses, courses.findViewById(R.id.listview), showMonth(courses, ahead, "瑜伽"));
		assertEquals(View.VISIBLE, open.findViewById(R.id.courseadd_btn).getVisibility());
		assertEquals(View.VISIBLE, open.findViewById(R.id.courseadd_cancel).getVisibility());
	}

	@Test
	public void checkInWithNoCourseNowAndLikeWithoutCheckInAreRefused() {
		Activity main = login("13800000001", "abc123");
		CheckInActivity scan = (CheckInActivity) menu(main, R.id.menu_3);
		// The scan is refused because no course can be checked in to for U2009, so no like dialog
		// appears.
		scan(scan, "U2009");
		toast("当前没有可签到的课程");
		assertFalse(ShadowDialog.getLatestDialog() instanceof TrainerLikeDialog);

		// The like dialog is built directly, without any check-in, for course C0002 and trainer
		// U2001.
		TrainerLikeDialog like = new TrainerLikeDialog(scan, R.style.FullHeightDialog, "C0002|10", "U2001");
		like.show();
		like.findViewById(R.id.btn_sure).performClick();
		toast("请先签到该课程!");
		// A refused like leaves the dialog showing.
		assertTrue(like.isShowing());
	}

	// ---------------------------------------------------------------- helpers

	private static Dialog dialog() {
		// This is the latest dialog shown anywhere; asserting non-null makes a missing dialog fail
		// here instead of with a NullPointerException later.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	private static void sure(Dialog d) {
		// btn_myinfo_sure is the confirm button of every wheel dialog these tests use.
		d.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	private static void confirm() {
		// Waits until the latest dialog is an AlertDialog, then presses its positive button.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Turns a wheel of the dialog to the row showing this text. */
	private static void pick(Dialog d, int id, String text) {
		WheelView w = d.findViewById(id);
		// The adapter is read from WheelView's private viewAdapter field through reflection, so
		// renaming that field breaks every pick and shown.
		WheelViewAdapter a = ReflectionHelpers.getField(w, "viewAdapter");
		for (int i = 0; i < a.getItemsCount(); i++) {
			// A fresh row view is built for each index and its tempValue text compared exactly;
			// the first match wins, so a repeated label resolves to the lower index.
			TextView t = a.getItem(i, null, w).findViewById(R.id.tempValue);
			if (text.equals(t.getText().toString())) {
				w.setCurrentItem(i);
				return;
			}
		}
		// Without fail, a missing label would leave the wheel unchanged and the test would go on
		// silently.
		fail("no wheel row " + text);
	}

	private static String shown(Dialog d, int id) {
		WheelView w = d.findViewById(id);
		WheelViewAdapter a = ReflectionHelpers.getField(w, "viewAdapter");
		// Builds the view for the current index and returns its tempValue text, the same text pick
		// matches on.
		return ((TextView) a.getItem(w.getCurrentItem(), null, w).findViewById(R.id.tempValue)).getText().toString();
	}

	private static void date(Activity form, LocalDate day) {
		click(form, R.id.date_edit);
		Dialog d = dialog();
		// The date dialog uses the birth-date wheels; month and day rows are two digits, so a
		// month of 3 becomes "03".
		pick(d, R.id.wv_birth_year, String.valueOf(day.getYear()));
		pick(d, R.id.wv_birth_month, String.format("%02d", day.getMonthValue()));
		pick(d, R.id.wv_birth_day, String.format("%02d", day.getDayOfMonth()));
		sure(d);
		// The field shows the date as yyyy-MM-dd, the form LocalDate.toString gives.
		assertEquals(day.toString(), text(form, R.id.date_edit));
	}

	private static void time(Activity form, int id, String hour, String minute) {
		click(form, id);
		Dialog d = dialog();
		// Hour and minute go onto the year and month wheels of the picker layout.
		pick(d, R.id.wv_birth_year, hour);
		pick(d, R.id.wv_birth_month, minute);
		sure(d);
		// The field joins them with a colon, so "10" and "30" give 10:30.
		assertEquals(hour + ":" + minute, text(form, id));
	}

	/** Picks the month of the day on the course list and returns the course of that name on that day. */
	private static Course showMonth(Activity screen, LocalDate day, String name) {
		ListView list = screen.findViewById(R.id.listview);
		click(screen, R.id.tv_right);
		Dialog d = dialog();
		// Picking the following month first means the final pick always moves the wheel from a
		// different row.
		pick(d, R.id.wv_trainer, month(day.plusMonths(1)));
		pick(d, R.id.wv_trainer, month(day));
		sure(d);
		Course[] found = new Course[1];
		// The result is stored in found[0] because a lambda cannot assign a local variable;
		// polling stops at the first row whose name and ISO date both match.
		waitFor(() -> (found[0] = rows(list).stream().filter(c -> name.equals(c.getCLASS_NAME()) && day.toString().equals(c.getCLASS_DATE()))
				.findFirst().orElse(null)) != null);
		return found[0];
	}

	private static Activity tap(Activity screen, ListView list, Course course) {
		// The position is the course id's index among the rows the adapter holds now.
		int i = ids(list).indexOf(course.getCLASS_ID());
		// A fresh row view from the adapter is passed, with the position and the id both set to
		// that index.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return next(screen);
	}

	private static void swipeDelete(ListView list, int position) {
		// The row must be a ViewGroup whose second child holds the delete control as its first
		// child; the click reaches it without a swipe gesture.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		confirm();
	}

	private static void pull(View view) {
		// Every event shares this one timestamp.
		long t = SystemClock.uptimeMillis();
		// DOWN at y 10, MOVEs at 60, 160, 260, 360 and 460, then UP at 460: a 450-pixel drag
		// straight down at x 100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 100) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
	}

	private static Bitmap loaded(ImageView v) {
		Drawable d = v.getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		// A missing bitmap, or one 48 pixels wide, gives null, which keeps the callers' waitFor
		// polling.
		return b != null && b.getWidth() != 48 ? b : null;
	}

	private static String decode(Bitmap b) throws Exception {
		// Copies the pixels row by row, with a stride equal to the width, into one array for
		// RGBLuminanceSource.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer turns the luminance into black and white and QRCodeReader returns the
		// text; a code it cannot read throws and fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	private static List<Course> rows(ListView list) {
		List<Course> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// A null adapter gives an empty list instead of an exception, so waitFor conditions can
		// run before the list is set.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// The cast expects every adapter item to be a Course.
			out.add((Course) a.getItem(i));
		}
		return out;
	}

	private static List<String> ids(ListView list) {
		return rows(list).stream().map(Course::getCLASS_ID).collect(Collectors.toList());
	}

	private static boolean all(ListView list, Predicate<Course> p) {
		return rows(list).stream().allMatch(p);
	}

	private static String classes(List<Course> l) {
		// Ids are sorted and joined with single spaces: X3 and X1 give "X1 X3", and an empty list
		// gives "".
		return l.stream().map(Course::getCLASS_ID).sorted().collect(Collectors.joining(" "));
	}

	private static String month(LocalDate d) {
		// The first seven characters of the ISO date, that is yyyy-MM, match the text of a month
		// wheel row.
		return d.toString().substring(0, 7);
	}

	/**
	 * Creates the course through the web service, then reads that one day's courses back to learn
	 * the id the server gave it.
	 */
	private static String createCourse(String trainer, String name, LocalDate day, String start, String end, String store) throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("ClassName", name);
		p.addProperty("ClassDate", day.toString());
		p.addProperty("ClassStartTime", start);
		p.addProperty("ClassEndTime", end);
		p.addProperty("StoreCode", store);
		p.addProperty("PlanPeople", "20");
		post(trainer, Constant.WEB_URL + "CreateCourse", p.toString());
		JsonObject q = new JsonObject();
		q.addProperty("StartClassDate", day.toString());
		q.addProperty("EndClassDate", day.toString());
		// The query covers a single day, with the start and end dates equal.
		List<Course> l = new Gson().fromJson(post(trainer, Constant.WEB_URL + "GetCourseByMonth", q.toString()), new TypeToken<List<Course>>() {
		}.getType());
		// The course is matched by name and start time and the first match taken; get() throws
		// NoSuchElementException if none came back.
		return l.stream().filter(c -> name.equals(c.getCLASS_NAME()) && start.equals(c.getCLASS_START_TIME())).findFirst().get().getCLASS_ID();
	}

	private static int points(String account) throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("PointType", "0");
		// The reply is split on '|' and its first part parsed as the point count; a first part
		// that is not a number throws NumberFormatException.
		return Integer.parseInt(post(account, Constant.WEB_URL + "UserCurrentPoint", p.toString()).split("\\|")[0]);
	}
}
