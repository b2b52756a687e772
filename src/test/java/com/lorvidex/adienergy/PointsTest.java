package com.lorvidex.adienergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.adienergy.activity.CheckGiftActivity;
import com.lorvidex.adienergy.activity.CheckInDetailsActivity;
import com.lorvidex.adienergy.activity.GiftDetailActivity;
import com.lorvidex.adienergy.activity.IntegralExchangeActivity;
import com.lorvidex.adienergy.activity.LikeRankingActivity;
import com.lorvidex.adienergy.activity.LotteryDrawActivity;
import com.lorvidex.adienergy.activity.PointsPowerActivity;
import com.lorvidex.adienergy.activity.RankingActivity;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.model.AwardRanking;
import com.lorvidex.adienergy.db.model.Detail;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.PointsBean;
import com.lorvidex.adienergy.dialog.AwardSuccessDialog;
import com.lorvidex.adienergy.view.HorizontalListView;
import com.lorvidex.adienergy.view.WaveView;
import com.lorvidex.adienergy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Points and gifts: points screen, check-in details, rankings, exchange centre, point lottery, prize verification. */
public class PointsTest extends AppTest {

	/**
	 * Works on any view root, so it serves list rows, dialog contents and fragment pages as well
	 * as screens.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shown row of a list at this position, once the list holds it. */
	private static View row(ListView list, int pos) {
		// A position at or past the adapter's count would otherwise never become visible.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
		// Scrolls only when the row is off screen, so a visible row keeps its place.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
		}
		waitFor(() -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition());
		// List children are indexed from the first visible row: position 7 with row 5 first on
		// screen is child 2.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** Names shown in a list's rows (a text view with this id). */
	private static List<String> names(ListView list, int id) {
		// Builds every row afresh with no recycled view, so rows off screen are counted too; a
		// list with no adapter gives an empty list.
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(text(a.getView(i, null, list), id));
		}
		return out;
	}

	private static int position(ListView list, String giftId) {
		waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every item is cast to Gift, so only lists of gifts may be searched; a gift not found
			// gives -1.
			if (giftId.equals(((Gift) list.getAdapter().getItem(i)).getGIFT_ID())) {
				return i;
			}
		}
		return -1;
	}

	private static View page(Activity exchange, String fragment) {
		// The name is the exchange screen's field holding the page's fragment; it waits until that
		// fragment exists and its view has been created.
		waitFor(() -> ReflectionHelpers.getField(exchange, fragment) != null
				&& ((android.app.Fragment) ReflectionHelpers.getField(exchange, fragment)).getView() != null);
		return ((android.app.Fragment) ReflectionHelpers.getField(exchange, fragment)).getView();
	}

	private static ListView tab(Activity exchange, String fragment) {
		return page(exchange, fragment).findViewById(R.id.lv_list);
	}

	/** The balance line of the catalogue tab, "您当前的有效积分为N分…". */
	private static int balance(Activity exchange) {
		TextView tv = page(exchange, "fragment1").findViewById(R.id.tv_point);
		// Until the balance arrives the line holds other text, so it waits for the prefix before
		// reading the number.
		waitFor(() -> tv.getText().toString().startsWith("您当前的有效积分为"));
		return number(tv.getText().toString());
	}

	private static int number(String s) {
		// Takes the first run of digits: "(12个训练积分…" gives 12; text without any digit fails the
		// test.
		Matcher m = Pattern.compile("\\d+").matcher(s);
		assertTrue(s, m.find());
		return Integer.parseInt(m.group());
	}

	private static Dialog dialog(Class<? extends Dialog> type) {
		// Looks only at the latest dialog, so an earlier one still open is ignored.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void confirm(String message) {
		AlertDialog d = (AlertDialog) dialog(AlertDialog.class);
		// The message must match exactly before the positive button is pressed.
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Types a quantity into the dialog that a size tag opens. */
	private static void quantity(String qty) {
		// Waits for the quantity dialog that a size tag opens, types the number and presses its
		// confirm button.
		Dialog d = dialog(com.lorvidex.adienergy.dialog.InputKeyInfoDialog2.class);
		((EditText) d.findViewById(R.id.et_keyinfo)).setText(qty);
		d.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	private static void clickTag(View row, int i) {
		((TagFlowLayout) row.findViewById(R.id.id_flowlayout)).getChildAt(i).performClick();
	}

	/** Logs in and opens the exchange centre through the side menu and the points screen. */
	private static ActivityController<IntegralExchangeActivity> exchange(String account) {
		// The exchange centre is built from the intent the points screen sends rather than through
		// next(), so the caller gets the controller and can recreate, pause or resume it.
		Activity points = menu(login(account, "abc123"), R.id.menu_2);
		click(points, R.id.iv_gift_exchange);
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(points).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(IntegralExchangeActivity.class, i[0]).setup();
	}

	@Test
	public void pointsScreenAddsBothLedgersOfATwoRoleAccount() {
		// This account has two roles, so login first opens a choice; the trainer side is taken.
		Activity choose = login("13800000013", "abc123");
		click(choose, R.id.rl_trainer);
		Activity points = menu(next(choose), R.id.menu_2);
		assertTrue(points instanceof PointsPowerActivity);
		// The running line shows up only once both ledgers have loaded.
		waitFor(() -> text(points, R.id.tv_desc).contains("跑步积分"));
		// Training points come first, then running points, each followed by its expiry on 31
		// December.
		Matcher m = Pattern.compile("\\((\\d+)个训练积分的有效期至\\d{4}-12-31\\n (\\d+)个跑步积分的有效期至\\d{4}-12-31\\)")
				.matcher(text(points, R.id.tv_desc));
		assertTrue(text(points, R.id.tv_desc), m.matches());
		// E.g. 30 training and 12 running points give a total of 42 and the line "当前有42积分".
		int training = Integer.parseInt(m.group(1)), total = training + Integer.parseInt(m.group(2));
		assertEquals("当前有" + total + "积分", text(points, R.id.tv_point1));
		// The wave's water level is set after a delay, so the looper runs past it first.
		later(3500);
		WaveView wave = points.findViewById(R.id.ll_body);
		// The level is total/500 but never under 0.05: 42 points give 0.084, 10 points give 0.02,
		// raised to 0.05.
		assertEquals(Math.max(0.05f, total / 500f), wave.getWaterLevelRatio(), 0.001f);
		// The ranking button is hidden for this account.
		assertEquals(View.GONE, points.findViewById(R.id.iv_point_ranking).getVisibility());
		click(points, R.id.iv_point_detail);
		assertTrue(next(points) instanceof CheckInDetailsActivity);
		click(points, R.id.iv_gift_exchange);
		// The exchange centre shows only the training ledger, not the total.
		assertEquals(training, balance(next(points)));
	}

	@Test
	public void checkInDetailsListTheChosenMonth() {
		// Forty days back always lands in an earlier month, and in January or early February in
		// last year's.
		LocalDate earlier = LocalDate.now().minusDays(40);
		Activity points = menu(login("13800000001", "abc123"), R.id.menu_2);
		click(points, R.id.iv_point_detail);
		Activity details = next(points);
		assertEquals("打卡详情-Training", text(details, R.id.tv_title));
		assertEquals(View.GONE, details.findViewById(R.id.iv_switch).getVisibility());
		ListView list = details.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null);
		int month = LocalDate.now().getMonthValue();
		assertEquals("—— " + month + "月积分明细 ——", text(details, R.id.tv_num_detail));
		assertTrue(names(list, R.id.tv_name).contains("全天开放训练"));
		assertFalse(names(list, R.id.tv_name).contains("Body Pump"));

		HorizontalListView bar = details.findViewById(R.id.hlv_checkin_detail);
		// The month bar's cell index is the month minus one, so a date in March picks cell 2.
		int i = earlier.getMonthValue() - 1;
		bar.performItemClick(bar.getAdapter().getView(i, null, bar), i, i);
		// When forty days back falls in last year, the same month of this year is tapped instead.
		if (earlier.getYear() < LocalDate.now().getYear()) {
			// that month of this year has no points yet: its bar takes no click, and last year's row shows nowhere
			assertEquals("—— " + month + "月积分明细 ——", text(details, R.id.tv_num_detail));
			assertFalse(names(list, R.id.tv_name).contains("Body Pump"));
		} else {
			assertEquals("—— " + (i + 1) + "月积分明细 ——", text(details, R.id.tv_num_detail));
			assertTrue(names(list, R.id.tv_name).contains("Body Pump"));
			assertFalse(names(list, R.id.tv_name).contains("全天开放训练"));
			for (int r = 0; r < list.getAdapter().getCount(); r++) {
				// The ten-character date cut to seven with the dash removed gives the yyyyMM form
				// the rows carry.
				assertEquals(earlier.toString().substring(0, 7).replace("-", ""), ((Detail) list.getAdapter().getItem(r)).getYEAR_MONTH());
			}
		}
	}

	@Test
	public void checkInDetailsSwitchLedgersOfATwoRoleAccount() {
		Activity choose = login("13800000013", "abc123");
		click(choose, R.id.rl_trainer);
		Activity points = menu(next(choose), R.id.menu_2);
		click(points, R.id.iv_point_detail);
		Activity details = next(points);
		ListView list = details.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null);
		// This row belongs to the running ledger, so the training view must not show it.
		assertFalse(names(list, R.id.tv_name).contains("今日打底跑"));
		// Each tap flips the title and reloads the list from the other ledger.
		click(details, R.id.iv_switch);
		assertEquals("打卡详情-Running", text(details, R.id.tv_title));
		waitFor(() -> names(list, R.id.tv_name).contains("今日打底跑"));
		click(details, R.id.iv_switch);
		assertEquals("打卡详情-Training", text(details, R.id.tv_title));
		waitFor(() -> !names(list, R.id.tv_name).contains("今日打底跑"));
	}

	@Test
	public void runnerRankingByMonthAndYear() throws Exception {
		Activity points = menu(login("13800000003", "abc123"), R.id.menu_2);
		// Waiting for the running line means the single ledger has loaded; the first number in it
		// is the balance.
		waitFor(() -> text(points, R.id.tv_desc).contains("个跑步积分的有效期至"));
		assertEquals("当前有" + number(text(points, R.id.tv_desc)) + "积分", text(points, R.id.tv_point1));
		click(points, R.id.iv_point_ranking);
		Activity ranking = next(points);
		assertTrue(ranking instanceof RankingActivity);
		ListView list = ranking.findViewById(R.id.list);
		// The year rank line is filled last, so its "th" shows the ranking has loaded.
		waitFor(() -> list.getAdapter() != null && text(ranking, R.id.integrate_number).endsWith("th"));
		int monthPts = pointsOf(list, "王跑者");
		assertTrue(monthPts >= 5);
		// Ties share a rank: with rows of 12, 10, 8 and 8 points, 8 ranks 3rd.
		assertEquals(rankOf(list, monthPts) + "th", text(ranking, R.id.sign_in_number));
		// Switching to the year tab reloads the list, and the year total can only be at least the
		// month's.
		click(ranking, R.id.rb_year);
		int yearPts = pointsOf(list, "王跑者");
		assertTrue(yearPts >= monthPts);
		assertEquals(rankOf(list, yearPts) + "th", text(ranking, R.id.integrate_number));

		// a ranking message that does not parse leaves the list empty
		answer("WEB_URL_POINTRANK", "{\"Code\":200,\"Msg\":\"Server Error\"}");
		Activity none = start(RankingActivity.class);
		badAnswerHandled();
		assertNull(((ListView) none.findViewById(R.id.list)).getAdapter());
	}

	private static int pointsOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			PointsBean b = (PointsBean) list.getAdapter().getItem(i);
			if (name.equals(b.getUSER_NAME())) {
				// Points arrive as text; a name not in the list fails the test.
				return Integer.parseInt(b.getPOINTS());
			}
		}
		throw new AssertionError(name + " not ranked");
	}

	/** 1 + the number of rows with strictly more. */
	private static int rankOf(ListView list, int pts) {
		int above = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Integer.parseInt(((PointsBean) list.getAdapter().getItem(i)).getPOINTS()) > pts) {
				above++;
			}
		}
		return above + 1;
	}

	@Test
	public void trainerLikeRanking() {
		Activity points = menu(login("13800000002", "abc123"), R.id.menu_2);
		click(points, R.id.iv_point_ranking);
		Activity ranking = next(points);
		// A trainer account opens the like ranking in place of the points ranking.
		assertTrue(ranking instanceof LikeRankingActivity);
		ListView list = ranking.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && text(ranking, R.id.sign_in_number).endsWith("th"));
		assertTrue(names(list, R.id.ranking_name).contains("孙教练"));
		// The rank shown must be the one computed from this trainer's row.
		assertEquals(rankOf(list, pointsOf(list, "李教练")) + "th", text(ranking, R.id.sign_in_number));
	}

	@Test
	public void redeemingAGiftSpendsPointsAndStock() {
		ActivityController<IntegralExchangeActivity> screen = exchange("13800000001");
		IntegralExchangeActivity exchange = screen.get();
		int before = balance(exchange);
		ListView catalogue = tab(exchange, "fragment1");
		View row = row(catalogue, position(catalogue, "G001"));
		// Stock is read before redeeming so the drop can be checked afterwards.
		int stock = Integer.parseInt(text(row, R.id.number_text));
		row.findViewById(R.id.exchange_pic).performClick();
		Activity detail = next(exchange);
		assertTrue(detail instanceof GiftDetailActivity);
		assertEquals("运动毛巾", text(detail, R.id.exchange_title));
		// Each towel costs 20 points, so redeeming two below must cost 40.
		assertEquals("20", text(detail, R.id.exchange_number));

		// The quantity starts at 1; one tap raises it to 2.
		row.findViewById(R.id.upbtn).performClick();
		assertEquals("2", text(row, R.id.num_edit));
		row.findViewById(R.id.ll_exchange).performClick();
		confirm("确定兑换运动毛巾?");
		toast("兑换成功！");
		// Waiting for any change first avoids comparing against the balance from before the
		// reload.
		waitFor(() -> balance(exchange) != before);
		assertEquals(before - 40, balance(exchange));
		View again = row(catalogue, position(catalogue, "G001"));
		assertEquals(String.valueOf(stock - 2), text(again, R.id.number_text));
		ListView mine = tab(exchange, "fragment2");
		waitFor(() -> mine.getAdapter() != null && names(mine, R.id.exchange_title).contains("运动毛巾"));
		// The own exchanges page shows the towel with the quantity just redeemed.
		assertEquals("2", text(mine.getAdapter().getView(names(mine, R.id.exchange_title).indexOf("运动毛巾"), null, mine), R.id.number_text));

		// the system builds the screen anew, as on rotation, and its pages come back
		IntegralExchangeActivity rotated = screen.recreate().get();
		ListView catalogueAgain = tab(rotated, "fragment1");
		assertTrue(position(catalogueAgain, "G001") >= 0);
	}

	@Test
	public void catalogueMergesSizesAndChecksSizeAndQuantityBeforeRedeeming() {
		IntegralExchangeActivity exchange = exchange("13800000001").get();
		ListView catalogue = tab(exchange, "fragment1");
		waitFor(() -> catalogue.getAdapter() != null);
		// The T-shirt shows as one row with three size tags, so the catalogue has three rows.
		assertEquals(3, catalogue.getAdapter().getCount());
		View tee = row(catalogue, position(catalogue, "G002"));
		assertEquals("5", text(tee, R.id.number_text));
		assertEquals(3, ((TagFlowLayout) tee.findViewById(R.id.id_flowlayout)).getChildCount());

		tee.findViewById(R.id.ll_exchange).performClick();
		confirm("确定兑换训练T恤?");
		// Confirming with no size chosen is refused before anything is sent.
		toast("请先选择礼品尺寸与数量！");

		clickTag(tee, 0);
		quantity("4");
		clickTag(tee, 1);
		quantity("3");
		tee.findViewById(R.id.ll_exchange).performClick();
		confirm("确定兑换训练T恤?");
		// 4 of the first size and 3 of the second make 7, above the stock of 5.
		toast("所选礼品总数超出了5");

		clickTag(tee, 0);
		clickTag(tee, 1);
		clickTag(tee, 2);
		quantity("4");
		tee.findViewById(R.id.ll_exchange).performClick();
		confirm("确定兑换训练T恤?");
		// After tags 0, 1 and 2 are tapped and 4 typed, the redemption is refused for stock.
		toast("库存不足");
		clickTag(tee, 2);
		clickTag(tee, 0);
		quantity("1");
		tee.findViewById(R.id.ll_exchange).performClick();
		confirm("确定兑换训练T恤?");
		// After the last two taps and a quantity of 1, the redemption fails on points instead.
		toast("积分不足");

		View towel = row(catalogue, position(catalogue, "G001"));
		View minus = towel.findViewById(R.id.downbtn);
		towel.findViewById(R.id.upbtn).performClick();
		assertTrue(minus.isEnabled());
		minus.performClick();
		assertEquals("1", text(towel, R.id.num_edit));
		// The minus button turns off at quantity 1 and on again above it.
		assertFalse(minus.isEnabled());
		towel.findViewById(R.id.upbtn).performClick();
		assertTrue(minus.isEnabled());
	}

	@Test
	public void drawingALotteryCardSpendsItsPointsAndRecordsThePrize() {
		ActivityController<IntegralExchangeActivity> c = exchange("13800000003");
		IntegralExchangeActivity exchange = c.get();
		int before = balance(exchange);
		ListView catalogue = tab(exchange, "fragment1");
		// G103 is a lottery card: tapping it opens the draw screen rather than a redemption.
		row(catalogue, position(catalogue, "G103")).findViewById(R.id.ll_exchange).performClick();
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(exchange).getNextStartedActivity()) != null);
		LotteryDrawActivity lottery = Robolectric.buildActivity(LotteryDrawActivity.class, intent[0]).setup().get();
		click(lottery, R.id.rl_card1);
		// Each draw costs 10 points, asked for in the confirm dialog.
		confirm("确认使用10积分进行抽奖？");
		Dialog won = dialog(AwardSuccessDialog.class);
		String prize = ((TextView) won.findViewById(R.id.tv_money)).getText().toString();
		assertFalse(prize.isEmpty());
		// The prize shows both in the dialog and on the drawn card.
		assertEquals(prize, text(lottery, R.id.tv_money1));
		won.findViewById(R.id.btn_sure).performClick();
		// E.g. 50 points before and a prize of "5积分" leave 45; a prize other than points leaves
		// 40.
		int after = before - 10 + (prize.endsWith("积分") ? number(prize) : 0);
		// The stored user's points must reach the same figure.
		waitFor(() -> String.valueOf(after).equals(MyApplication.getInstance().getUser(lottery).getPoints()));

		// Pausing and resuming makes the exchange centre reload the balance.
		c.pause().resume();
		waitFor(() -> balance(exchange) == after);
		// A new draw screen from the same intent lists records, and its first row is this draw.
		ListView records = Robolectric.buildActivity(LotteryDrawActivity.class, intent[0]).setup().get().findViewById(R.id.lv_list);
		waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
		AwardRanking first = (AwardRanking) records.getAdapter().getItem(0);
		assertEquals("王跑者", first.getUSER_NAME());
		assertEquals(prize, first.getPOINTS());
	}

	@Test
	public void tooFewPointsOpenNoDraw() {
		IntegralExchangeActivity exchange = exchange("13800000002").get();
		// This account holds under the 10 points a draw costs.
		assertTrue(balance(exchange) < 10);
		ListView catalogue = tab(exchange, "fragment1");
		row(catalogue, position(catalogue, "G003")).findViewById(R.id.ll_exchange).performClick();
		toast("您的积分不够哦!");
		// The refusal starts no screen.
		assertNull(shadowOf(exchange).getNextStartedActivity());
	}

	@Test
	public void staffHandsOverAPrizeWhichMovesToTheOwnersHistory() {
		// Only a staff account is used here; its menu entry opens prize verification.
		Activity check = menu(login("13800000005", "abc123"), R.id.menu_10);
		assertTrue(check instanceof CheckGiftActivity);
		ListView list = check.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null && pendingRow(list, "D0001") >= 0);
		click(check, R.id.tv_search);
		// An empty search only prompts for a name or mobile.
		toast("请输入姓名或手机号！");
		type(check, R.id.et_keyinfo, "13900000000");
		click(check, R.id.tv_search);
		// A mobile with nothing pending gets a toast instead of a list.
		toast("没有待核销礼品哦！");
		type(check, R.id.et_keyinfo, "王跑者");
		// The old adapter is kept so the wait can tell when the search sets a new one.
		ListAdapter old = list.getAdapter();
		click(check, R.id.tv_search);
		waitFor(() -> list.getAdapter() != old);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Searching by name leaves only this owner's pending prizes.
			assertEquals("13800000003", ((Gift) list.getAdapter().getItem(i)).getMOBILE());
		}
		int pos = pendingRow(list, "D0001");
		assertEquals("跑步袜", text(row(list, pos), R.id.exchange_title));
		row(list, pos).findViewById(R.id.ll_exchange).performClick();
		toast("核销成功！");
		// Handing over the prize removes it from the pending list at once.
		assertEquals(-1, pendingRow(list, "D0001"));

		// The owner's history page is the third fragment; the handed-over prize must appear there.
		ListView history = tab(exchange("13800000003").get(), "fragment3");
		waitFor(() -> history.getAdapter() != null && pendingRow(history, "D0001") >= 0);
	}

	private static int pendingRow(ListView list, String detailId) {
		// Rows are cast to Gift and matched by detail id; -1 means no such pending row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (detailId.equals(((Gift) list.getAdapter().getItem(i)).getDETAIL_ID())) {
				return i;
			}
		}
		return -1;
	}
}
