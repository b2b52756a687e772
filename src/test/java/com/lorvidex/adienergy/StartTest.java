/*
 * Covers the app's start path: the splash storing the city table, or moving on without it when the
 * download fails, automatic login of a saved user, login field checks, and the main screen each
 * account reaches. Two-role accounts get a chooser first.
 */
package com.lorvidex.adienergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.ab.util.AbSharedUtil;
import com.lorvidex.adienergy.activity.ChooseRuleActivity;
import com.lorvidex.adienergy.activity.LoginActivity;
import com.lorvidex.adienergy.activity.MainRunbaseActivity;
import com.lorvidex.adienergy.activity.MainSudentActivity;
import com.lorvidex.adienergy.activity.MainTrainerActivity;
import com.lorvidex.adienergy.activity.WelcomeActivity;
import com.lorvidex.adienergy.common.MyApplication;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, login and each role's main screen. */
public class StartTest extends AppTest {

	@Test
	public void splashDownloadsCitiesThenOpensLogin() {
		WelcomeActivity splash = start(WelcomeActivity.class);
		// The flag is the splash's record that cities were stored; looking up code 310100 proves
		// the table was written.
		waitFor(() -> AbSharedUtil.getBoolean(splash, "updateCityFinished", false));
		assertEquals("上海", CityDao.getInstance(splash).getCityByCode("310100").getCITY_NAME());
		later(1500);
		assertTrue(next(splash) instanceof LoginActivity);
		// init must run without error, and the singleton must be the application Robolectric
		// created.
		MyApplication.getInstance().init();
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
	}

	@Test
	public void splashMovesOnWithoutCitiesAndFetchesThemNextTime() throws Exception {
		// The city request gets an HTML error page instead of data. The splash must still move to
		// login and leave the flag false, so the next start fetches the cities again.
		answer("WEB_URL_GETCITY", "<html>Server Error</html>");
		WelcomeActivity splash = start(WelcomeActivity.class);
		badAnswerHandled();
		later(1500);
		assertTrue(next(splash) instanceof LoginActivity);
		assertFalse(AbSharedUtil.getBoolean(splash, "updateCityFinished", false));
	}

	@Test
	public void reopeningLogsTheSavedUserInBySelf() {
		// The first login saves the user, so a fresh splash skips login and opens the trainer
		// screen.
		assertTrue(login("13800000002", "abc123") instanceof MainTrainerActivity);
		WelcomeActivity splash = start(WelcomeActivity.class);
		waitFor(() -> AbSharedUtil.getBoolean(splash, "updateCityFinished", false));
		later(1500);
		assertTrue(next(splash) instanceof MainTrainerActivity);
	}

	@Test
	public void memberLandsOnTheTimetable() {
		Activity main = login("13800000001", "abc123");
		assertTrue(main instanceof MainSudentActivity);
		// The stored user's text form must not contain the password.
		assertFalse(HttpUtil.getUser(main).toString().contains("abc123"));
		ListView list = main.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void eachRoleLandsOnItsScreen() {
		assertTrue(login("13800000003", "abc123") instanceof MainRunbaseActivity);
		assertTrue(login("13800000004", "abc123") instanceof MainRunbaseActivity);
		assertTrue(login("13800000005", "abc123") instanceof MainRunbaseActivity);
	}

	@Test
	public void twoRoleAccountChoosesRunning() {
		// A two-role account stops at the chooser, and rl_running picks the running side.
		Activity choose = login("13800000013", "abc123");
		assertTrue(choose instanceof ChooseRuleActivity);
		click(choose, R.id.rl_running);
		assertTrue(next(choose) instanceof MainRunbaseActivity);
	}

	@Test
	public void wrongPasswordAndEmptyFieldsStayOnLogin() {
		LoginActivity login = start(LoginActivity.class);
		// Empty name and then empty password each give their own toast before any request.
		click(login, R.id.login_btn);
		toast("请输入您的手机号码!");
		type(login, R.id.login_name, "13800000001");
		click(login, R.id.login_btn);
		toast("请输入密码!");
		type(login, R.id.login_psw, "wrong");
		click(login, R.id.login_btn);
		// With a wrong password, the test waits for a different toast, and no screen may be
		// started.
		waitFor(() -> !"请输入密码!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
