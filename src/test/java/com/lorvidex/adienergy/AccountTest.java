/*
 * Robolectric tests that drive the account screens through their views and dialogs. They cover
 * registration with SMS codes, forgotten and changed passwords, the personal centre and avatar,
 * profile and hobby editing, info pages and session expiry. Tests create their own member accounts
 * with random phone numbers by posting directly to the register actions. They read SMS codes and
 * passwords by capturing standard output while a request runs. Results are checked both on screen
 * and in the stored login user from HttpUtil.getUser. Helpers at the end wrap the splash-to-login
 * path, the city wheels, the side menu and web page contents.
 */
package com.lorvidex.adienergy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.lorvidex.adienergy.activity.AboutAppActivity;
import com.lorvidex.adienergy.activity.ChangePasswordActivity;
import com.lorvidex.adienergy.activity.ChooseHobbyActivity;
import com.lorvidex.adienergy.activity.LoginActivity;
import com.lorvidex.adienergy.activity.MainRunbaseActivity;
import com.lorvidex.adienergy.activity.MainSudentActivity;
import com.lorvidex.adienergy.activity.MainTrainerActivity;
import com.lorvidex.adienergy.activity.PersonInformationActivity;
import com.lorvidex.adienergy.activity.PersonalCenterActivity;
import com.lorvidex.adienergy.activity.RegisterActivity;
import com.lorvidex.adienergy.activity.RegisterDetailActivity;
import com.lorvidex.adienergy.activity.RuleDescriptionActivity;
import com.lorvidex.adienergy.activity.UseManualActivity;
import com.lorvidex.adienergy.activity.WelcomeActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.LoginUser;
import com.lorvidex.adienergy.db.model.Menu;
import com.lorvidex.adienergy.dialog.ChangeDateDialog;
import com.lorvidex.adienergy.dialog.OutDateDialog;
import com.lorvidex.adienergy.dialog.RegisterSuccessDialog;
import com.lorvidex.adienergy.dialog.UserInfoDialog;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.wheel.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Register, forgotten password, personal centre, profile, password change, info pages and session expiry. */
public class AccountTest extends AppTest {
	/**
	 * The password newAccount registers with and centre logs in with.
	 */
	private static final String PW = "abc123";
	/**
	 * Unseeded, so each run uses different phone numbers.
	 */
	private static final Random RANDOM = new Random();

	@Test
	public void newMemberRegistersAndLogsIn() {
		Activity login = loginScreen();
		click(login, R.id.login_register);
		Activity reg = next(login);
		// A random number is used so the send step is not refused with the already-registered
		// toast seen in registerFormsShowTheirChecks.
		String phone = freePhone();
		type(reg, R.id.phone_number, phone);
		type(reg, R.id.et_passwd, "pw2468");
		type(reg, R.id.et_sure_passwd, "pw2468");
		// The code typed is the one printed while the send click runs, since sms captures output
		// only during its runnable.
		type(reg, R.id.number, sms(phone, () -> {
			click(reg, R.id.sending);
			toast("验证码已发送");
		}));
		click(reg, R.id.commit);
		Activity detail = next(reg);
		assertTrue(detail instanceof RegisterDetailActivity);
		assertTrue(text(detail, R.id.tv_protocol).contains("会员使用条款"));

		type(detail, R.id.registerdetail_name, "赵新人");
		click(detail, R.id.registerdetail_sex);
		// The second button of the sex dialog; the stored sex is later asserted to be "2".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
		pickCity(detail, R.id.registerdetail_city, "440300");
		click(detail, R.id.registerdetail_date);
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.wv_birth_year)).setCurrentItem(1994 - 1930);
		date.findViewById(R.id.btn_myinfo_sure).performClick();
		String birthday = text(detail, R.id.registerdetail_date);
		// Only the year is fixed; the month and day wheels keep whatever they showed.
		assertTrue(birthday, birthday.matches("1994-\\d\\d-\\d\\d"));
		type(detail, R.id.registerdetail_email, "zhao@example.com");
		((CheckBox) detail.findViewById(R.id.cb_procel)).setChecked(true);
		((CheckBox) detail.findViewById(R.id.cb_procel2)).setChecked(true);
		click(detail, R.id.registerdetail);
		// The success dialog appears only after the reply arrives, so the test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Activity back = next(detail);
		assertTrue(back instanceof LoginActivity);
		// Registration returns to login with the new phone already filled in.
		assertEquals(phone, text(back, R.id.login_name));

		type(back, R.id.login_psw, "pw2468");
		click(back, R.id.login_btn);
		assertTrue(next(back) instanceof MainSudentActivity);
		LoginUser u = HttpUtil.getUser(back);
		assertEquals("赵新人", u.getUserNameCN());
		assertEquals("2", u.getSex());
		assertEquals("440300", u.getUserCity());
		assertEquals(birthday, u.getBirthday());
		assertEquals("zhao@example.com", u.getEmail());
	}

	@Test
	public void preProvisionedTrainerTakesHisProfileAndKeepsTheBirthday() {
		Activity login = loginScreen();
		click(login, R.id.login_register);
		Activity reg = next(login);
		type(reg, R.id.phone_number, "13800000009");
		type(reg, R.id.et_passwd, PW);
		type(reg, R.id.et_sure_passwd, PW);
		type(reg, R.id.number, sms("13800000009", () -> {
			click(reg, R.id.sending);
			toast("验证码已发送");
		}));
		click(reg, R.id.commit);
		Activity detail = next(reg);
		// A number that already has a profile gets a dialog offering it; accepting fills name,
		// city and birthday.
		Dialog known = ShadowDialog.getLatestDialog();
		assertTrue(known instanceof UserInfoDialog);
		known.findViewById(R.id.btn_sure).performClick();
		assertEquals("吴教练", text(detail, R.id.registerdetail_name));
		assertEquals("上海", text(detail, R.id.registerdetail_city));
		assertEquals("1989-12-12", text(detail, R.id.registerdetail_date));
		click(detail, R.id.registerdetail_date);
		// A taken-over birthday is locked: clicking the date opens no date dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ChangeDateDialog);
		type(detail, R.id.registerdetail_email, "wu@example.com");
		((CheckBox) detail.findViewById(R.id.cb_procel)).setChecked(true);
		((CheckBox) detail.findViewById(R.id.cb_procel2)).setChecked(true);
		click(detail, R.id.registerdetail);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
		Activity main = login("13800000009", PW);
		assertTrue(main instanceof MainTrainerActivity);
		// The QR code path comes from the existing profile, not from this registration.
		assertEquals("~/QRCode/T_U2009.png", HttpUtil.getUser(main).getQRCode());
	}

	@Test
	public void registerFormsShowTheirChecks() {
		RegisterActivity reg = start(RegisterActivity.class);
		click(reg, R.id.sending);
		toast("请输入正确的手机号码!");
		type(reg, R.id.phone_number, freePhone());
		click(reg, R.id.sending);
		toast("请输入密码!");
		type(reg, R.id.et_passwd, PW);
		type(reg, R.id.et_sure_passwd, "abc124");
		click(reg, R.id.commit);
		toast("两次输入密码不一致!");
		type(reg, R.id.et_sure_passwd, PW);
		click(reg, R.id.commit);
		toast("请输入验证码");
		// A code that was never sent is rejected.
		type(reg, R.id.number, "000000");
		click(reg, R.id.commit);
		toast("验证码错误或已过期");
		type(reg, R.id.phone_number, "13800000001");
		click(reg, R.id.sending);
		toast("该手机号已注册");

		// Builds the detail screen directly with the extras it reads: Mobile, passwd, two protocol
		// HTML strings and an empty userinfo.
		Intent intent = new Intent(reg, RegisterDetailActivity.class).putExtra("Mobile", "13900000000").putExtra("passwd", PW)
				.putExtra("protocol", "<p>a</p>").putExtra("protocol2", "<p>b</p>").putExtra("userinfo", "");
		Activity detail = Robolectric.buildActivity(RegisterDetailActivity.class, intent).setup().get();
		click(detail, R.id.registerdetail);
		toast("请阅读并同意adiClub的使用条款及隐私政策！");
		((CheckBox) detail.findViewById(R.id.cb_procel)).setChecked(true);
		click(detail, R.id.registerdetail);
		toast("阅读且同意adidas runbase免责申明！");
		((CheckBox) detail.findViewById(R.id.cb_procel2)).setChecked(true);
		click(detail, R.id.registerdetail);
		toast("请填写您的姓名！");
		type(detail, R.id.registerdetail_name, "钱");
		click(detail, R.id.registerdetail);
		toast("请选择您的性别！");
		((TextView) detail.findViewById(R.id.registerdetail_sex)).setText("男");
		click(detail, R.id.registerdetail);
		toast("请选择您的城市！");
		((TextView) detail.findViewById(R.id.registerdetail_city)).setText("上海");
		((TextView) detail.findViewById(R.id.registerdetail_date)).setText("1990-01-01");
		type(detail, R.id.registerdetail_email, "qian@");
		click(detail, R.id.registerdetail);
		toast("请填写正确格式的电子邮箱！");
	}

	@Test
	public void registrationGetsPastAnswersThatDoNotParse() throws Exception {
		Activity login = loginScreen();
		click(login, R.id.login_register);
		Activity reg = next(login);
		type(reg, R.id.phone_number, freePhone());
		type(reg, R.id.et_passwd, PW);
		type(reg, R.id.et_sure_passwd, PW);
		// The send action answers with HTML instead of JSON.
		answer("WEB_URL_GETREGISTERSMS", "<html>Server Error</html>");
		click(reg, R.id.sending);
		badAnswerHandled();
		// After the unparsable reply the send button is usable again.
		assertTrue(reg.findViewById(R.id.sending).isClickable());
		type(reg, R.id.number, "123456");
		answer("WEB_URL_USERREGISTER", "<html>Server Error</html>");
		click(reg, R.id.commit);
		badAnswerHandled();
		// A failed register step opens no next screen.
		assertNull(shadowOf(reg).getNextStartedActivity());

		// accepted, with a message that holds no terms: the next screen opens with none
		answer("WEB_URL_USERREGISTER", "{\"Code\":200,\"Msg\":\"Server Error\"}");
		click(reg, R.id.commit);
		Activity detail = next(reg);
		// With no terms in the message, the protocol text is empty.
		assertEquals("", text(detail, R.id.tv_protocol));
		((CheckBox) detail.findViewById(R.id.cb_procel)).setChecked(true);
		((CheckBox) detail.findViewById(R.id.cb_procel2)).setChecked(true);
		type(detail, R.id.registerdetail_name, "钱");
		((TextView) detail.findViewById(R.id.registerdetail_sex)).setText("男");
		pickCity(detail, R.id.registerdetail_city, "440300");
		((TextView) detail.findViewById(R.id.registerdetail_date)).setText("1990-01-01");
		type(detail, R.id.registerdetail_email, "qian@example.com");
		answer("WEB_URL_UserRegisterInfo", "<html>Server Error</html>");
		click(detail, R.id.registerdetail);
		badAnswerHandled();
		// An unparsable final step shows no success dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
	}

	@Test
	public void forgottenPasswordSendsANewOne() throws Exception {
		// The account is registered with no hobby.
		String phone = newAccount("孙忘记", "");
		Activity login = loginScreen();
		click(login, R.id.login_forget);
		Activity forget = next(login);
		// A number without an account is refused before any SMS.
		type(forget, R.id.phone_number, "13700000000");
		click(forget, R.id.commit);
		toast("该手机号未注册");
		type(forget, R.id.phone_number, phone);
		// The new password is the number printed in the SMS line; logging in with it proves it
		// took effect.
		String pwd = sms(phone, () -> {
			click(forget, R.id.commit);
			toast("新密码已发送");
		});
		assertTrue(login(phone, pwd) instanceof MainSudentActivity);
	}

	@Test
	public void personalCentreShowsFiguresTakesAnAvatarAndLogsOut() throws Exception {
		String phone = newAccount("陈头像", "");
		PersonalCenterActivity c = centre(phone);
		// The role label is filled in after loading, so the checks below wait until it reads
		// member.
		waitFor(() -> "会员".equals(text(c, R.id.usertype)));
		assertEquals("陈头像", text(c, R.id.username));
		assertEquals("0", text(c, R.id.sign_in_number));
		// The second role row is hidden for a member; infoPagesShowTheTextsOfTheRole sees it
		// visible for a runner.
		assertEquals(View.GONE, c.findViewById(R.id.rl_role2).getVisibility());
		// Parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.main_first, R.id.main_second, R.id.main_three, R.id.rl_role };
		Class<?>[] screens = { PersonInformationActivity.class, ChangePasswordActivity.class, RuleDescriptionActivity.class,
				AboutAppActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(c, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		}

		// camera: the shot is written where the app asked, then cropped; the device's media scanner (another app)
		// answers the shot's file with its address
		ContentProvider media = new ContentProvider() {
			// Answers any call with a file URI built from its argument, which the centre treats as
			// the scanned shot's address.
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle b = new Bundle();
				b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return b;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(c, info);
		// Registered under the "media" authority so that the app's content resolver calls reach
		// this provider.
		ShadowContentResolver.registerProviderInternal("media", media);
		click(c, R.id.circleimageview);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
		IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes bytes to the file the app named, as a camera app would.
		Files.write(new File(shot.getPath()).toPath(), new byte[] { 1, 2, 3 });
		// The camera returns no intent, so the app must use the EXTRA_OUTPUT file it chose.
		shadowOf(c).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(c).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(shot, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop returns its bitmap in the "data" extra, and that exact bitmap must end up in
		// the image view.
		shadowOf(c).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toast("头像修改成功");
		assertSame(cropped, ((BitmapDrawable) ((ImageView) c.findViewById(R.id.circleimageview)).getDrawable()).getBitmap());
		String image = HttpUtil.getUser(c).getUserImage();
		assertTrue(image, image.startsWith("~/Upload/Avatar/"));
		// The uploaded image is fetched from WEB_URL_IMG plus the stored path without its "~",
		// e.g. "~/Upload/Avatar/a.png" becomes WEB_URL_IMG + "/Upload/Avatar/a.png".
		assertArrayEquals(Files.readAllBytes(new File(shot.getPath()).toPath()), get(Constant.WEB_URL_IMG + image.replace("~", "")));

		// gallery: the picked picture goes to the crop
		click(c, R.id.circleimageview);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
		IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult recrop = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(picked, recrop.intent.getData());
		// a crop app that writes the picture to the file it was given and hands back no intent
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Cleared so the next toast check can only pass on a toast from this second crop.
		ShadowToast.reset();
		// The crop returns no intent, so the app must read the picture from the file.
		shadowOf(c).receiveResult(recrop.intent, Activity.RESULT_OK, null);
		toast("头像修改成功");
		assertArrayEquals(Files.readAllBytes(new File(shot.getPath()).toPath()),
				get(Constant.WEB_URL_IMG + HttpUtil.getUser(c).getUserImage().replace("~", "")));

		// Logging out asks for confirmation first.
		click(c, R.id.main_five);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity login = next(c);
		assertTrue(login instanceof LoginActivity);
		assertEquals(phone, text(login, R.id.login_name));
		// Logout clears the stored user but keeps the phone in the login field.
		assertNull(HttpUtil.getUser(login));
	}

	@Test
	public void twoRoleAccountSwitchesRoleInTheCentre() {
		// This account has two roles, so login opens a chooser; its rl_trainer row leads to
		// MainSudentActivity.
		Activity choose = login("13800000013", PW);
		click(choose, R.id.rl_trainer);
		Activity main = next(choose);
		assertTrue(main instanceof MainSudentActivity);
		Activity c = menu(main, "个人中心");
		assertEquals("进入Running", text(c, R.id.tv_change_role));
		click(c, R.id.tv_change_role);
		// The switch opens the Runbase main screen and stores the user as type "3".
		assertTrue(next(c) instanceof MainRunbaseActivity);
		assertEquals("3", HttpUtil.getUser(c).getUserType());
		assertEquals("周双修", HttpUtil.getUser(c).getUserNameCN());
	}

	@Test
	public void profileEditIsSavedAndTheCentreFollows() throws Exception {
		String phone = newAccount("林资料", "");
		PersonalCenterActivity c = centre(phone);
		click(c, R.id.main_first);
		Activity info = next(c);
		// Waits for the screen's list field to be set before editing, since the form fills in
		// after loading.
		waitFor(() -> ReflectionHelpers.getField(info, "list") != null);
		type(info, R.id.tv_name, "林新名");
		click(info, R.id.tv_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
		pickCity(info, R.id.tv_city, "110100");
		type(info, R.id.tv_email, "lin@example.com");
		type(info, R.id.tv_address, "长安街1号");
		type(info, R.id.tv_psot_code, "100000");
		click(info, R.id.tv_hobby);
		ChooseHobbyActivity hobbies = (ChooseHobbyActivity) next(info);
		ListView list = hobbies.findViewById(R.id.lv_list);
		// Ticking items 1 and 3 gives the text "瑜伽 游泳 " and the stored hobby "H02|H04": names each
		// followed by a space, and codes joined by "|".
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 3, 3);
		hobbies.onBackPressed();
		// The chooser's result is handed back by hand because Robolectric does not route activity
		// results between started activities.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, shadowOf(hobbies).getResultCode(),
				shadowOf(hobbies).getResultIntent());
		assertEquals("瑜伽 游泳 ", text(info, R.id.tv_hobby));
		click(info, R.id.tv_submit);
		toast("修改个人信息成功！");
		assertTrue(info.isFinishing());

		// Resuming the centre makes it show the edited name.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(c);
		assertEquals("林新名", text(c, R.id.username));
		LoginUser kept = HttpUtil.getUser(c);
		// The birthday was not touched, so it can still be changed ("1").
		assertEquals("1", kept.getBirthdayCanUpdate());
		assertTrue(login(phone, PW) instanceof MainSudentActivity);
		LoginUser u = HttpUtil.getUser(c);
		assertEquals("林新名", u.getUserNameCN());
		assertEquals("2", u.getSex());
		assertEquals("110100", u.getUserCity());
		assertEquals("lin@example.com", u.getEmail());
		assertEquals("长安街1号", u.getAddress());
		assertEquals("100000", u.getZipCode());
		assertEquals("H02|H04", u.getSportsHobby());
		assertEquals("1990-05-01", u.getBirthday());
		assertEquals("1", u.getBirthdayCanUpdate());
	}

	@Test
	public void birthdayMayBeChangedOnceThenLocks() throws Exception {
		String phone = newAccount("周生日", "H01");
		PersonalCenterActivity c = centre(phone);
		click(c, R.id.main_first);
		Activity info = next(c);
		waitFor(() -> "跑步 ".equals(text(info, R.id.tv_hobby)));
		type(info, R.id.tv_address, "淮海路2号");
		type(info, R.id.tv_psot_code, "200000");
		click(info, R.id.tv_birthday);
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.wv_birth_year)).setCurrentItem(1985 - 1930);
		date.findViewById(R.id.btn_myinfo_sure).performClick();
		click(info, R.id.tv_submit);
		toast("修改个人信息成功！");
		// After one change the birthday is locked ("0").
		assertEquals("0", HttpUtil.getUser(c).getBirthdayCanUpdate());

		Activity again = start(PersonInformationActivity.class);
		Dialog before = ShadowDialog.getLatestDialog();
		click(again, R.id.tv_birthday);
		// A locked birthday opens no dialog, so the latest dialog is still the one from before the
		// click.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(login(phone, PW) instanceof MainSudentActivity);
		assertEquals("0", HttpUtil.getUser(c).getBirthdayCanUpdate());
		assertTrue(HttpUtil.getUser(c).getBirthday().startsWith("1985-"));
	}

	@Test
	public void hobbyRowsKeepTheirOwnTicksAndCarryBack() throws Exception {
		String phone = newAccount("吴爱好", "H02");
		PersonalCenterActivity c = centre(phone);
		click(c, R.id.main_first);
		Activity info = next(c);
		waitFor(() -> "瑜伽 ".equals(text(info, R.id.tv_hobby)));
		click(info, R.id.tv_hobby);
		ChooseHobbyActivity hobbies = (ChooseHobbyActivity) next(info);
		ListAdapter a = ((ListView) hobbies.findViewById(R.id.lv_list)).getAdapter();
		// Row 1 (the account's H02) is ticked. Reusing that view for row 0 must clear the tick,
		// which shows that recycled rows take their state from their position.
		View row = a.getView(1, null, null);
		assertTrue(((CheckBox) row.findViewById(R.id.cb_checked)).isChecked());
		View recycled = a.getView(0, row, null);
		assertFalse(((CheckBox) recycled.findViewById(R.id.cb_checked)).isChecked());
		((CheckBox) recycled.findViewById(R.id.cb_checked)).setChecked(true);
		hobbies.onBackPressed();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, shadowOf(hobbies).getResultCode(),
				shadowOf(hobbies).getResultIntent());
		assertEquals("跑步 瑜伽 ", text(info, R.id.tv_hobby));

		// with no list loaded, back closes the chooser and hands nothing back
		answer("WEB_URL_GETSPORTHOBBY", "<html>Server Error</html>");
		ChooseHobbyActivity none = start(ChooseHobbyActivity.class);
		badAnswerHandled();
		none.onBackPressed();
		assertTrue(none.isFinishing());
		// With no list, the chooser hands back a cancel and no intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}

	@Test
	public void passwordChangeKeepsTheSessionAndTheNewPasswordLogsIn() throws Exception {
		String phone = newAccount("钱改密", "");
		PersonalCenterActivity c = centre(phone);
		click(c, R.id.main_second);
		Activity p = next(c);
		type(p, R.id.et_now_pwd, PW);
		type(p, R.id.et_newpwd, "newpw1");
		type(p, R.id.et_newpwd1, "newpw1");
		click(p, R.id.btn_changepwd);
		toast("密码修改成功，请重新登录");

		PersonalCenterActivity after = start(PersonalCenterActivity.class);
		waitFor(() -> "会员".equals(text(after, R.id.usertype)));
		// A changed password keeps the current session: the centre loads without the expiry
		// dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof OutDateDialog);
		LoginActivity old = start(LoginActivity.class);
		type(old, R.id.login_name, phone);
		type(old, R.id.login_psw, PW);
		click(old, R.id.login_btn);
		// The old password is refused after the change.
		toast("账号或密码错误");
		assertTrue(login(phone, "newpw1") instanceof MainSudentActivity);
	}

	@Test
	public void passwordFormShowsItsChecks() throws Exception {
		String phone = newAccount("郑表单", "");
		login(phone, PW);
		ChangePasswordActivity p = start(ChangePasswordActivity.class);
		click(p, R.id.btn_changepwd);
		toast("请输入当前密码!");
		// A wrong current password passes the local checks and is refused only by the server, in
		// the last step.
		type(p, R.id.et_now_pwd, "wrong1");
		click(p, R.id.btn_changepwd);
		toast("请输入新密码!");
		type(p, R.id.et_newpwd, "newpw1");
		click(p, R.id.btn_changepwd);
		toast("请再次输入新密码!");
		type(p, R.id.et_newpwd1, "newpw2");
		click(p, R.id.btn_changepwd);
		toast("密码输入不一致!");
		type(p, R.id.et_newpwd1, "newpw1");
		click(p, R.id.btn_changepwd);
		toast("当前密码错误");
		// None of the refused attempts changed the password.
		assertTrue(login(phone, PW) instanceof MainSudentActivity);
	}

	@Test
	public void infoPagesShowTheTextsOfTheRole() {
		Activity runner = login("13800000003", PW);
		// The rules page of this account's role holds the runner rules.
		assertTrue(page(menu(runner, "规则")).contains("跑者规则"));
		PersonalCenterActivity c = (PersonalCenterActivity) menu(runner, "个人中心");
		assertEquals(View.VISIBLE, c.findViewById(R.id.rl_role2).getVisibility());
		click(c, R.id.rl_role);
		assertTrue(page(next(c)).contains("规则条款"));
		click(c, R.id.rl_role2);
		Activity disclaimer = next(c);
		assertEquals("免责声明", text(disclaimer, R.id.tv_title));
		assertTrue(page(disclaimer).contains("参加跑步活动前"));
		click(c, R.id.main_three);
		assertTrue(page(next(c)).contains("跑者使用手册"));

		// Another account's menu offers the manual, and its page holds the trainer rules.
		Activity manual = menu(login("13800000002", PW), "使用手册");
		assertTrue(manual instanceof UseManualActivity);
		assertTrue(page(manual).contains("教练规则"));
	}

	@Test
	public void expiredSessionOpensLoginWithTheAccount() throws Exception {
		String phone = newAccount("冯过期", "");
		Activity main = login(phone, PW);
		ListView courses = main.findViewById(R.id.listview);
		waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
		// Requesting a new password for the phone changes it on the server, so the logged-in
		// session's next request meets an expired session.
		post(null, Constant.WEB_URL_GETPWD, "{\"Mobile\":\"" + phone + "\"}");
		Activity c = menu(main, "个人中心");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof OutDateDialog);
		// After 1100 ms the expiry dialog has moved on to login with the phone filled in.
		later(1100);
		Activity login = next(c);
		assertTrue(login instanceof LoginActivity);
		assertEquals(phone, text(login, R.id.login_name));
	}

	// ---------------------------------------------------------------- helpers

	/** The splash downloads the cities and opens the login screen. */
	private static Activity loginScreen() {
		WelcomeActivity splash = start(WelcomeActivity.class);
		// The splash sets "updateCityFinished" once the cities are stored, and opens login 1500 ms
		// later.
		waitFor(() -> AbSharedUtil.getBoolean(splash, "updateCityFinished", false));
		later(1500);
		return next(splash);
	}

	/** Opens the city picker from the view, turns its wheels to the city and confirms. */
	private static void pickCity(Activity screen, int view, String code) {
		// The province wheel index is the province's position in getAllProvince, and the city
		// wheel index is the code's position among that province's cities; the picked name is then
		// checked on the screen.
		City city = CityDao.getInstance(screen).getCityByCode(code);
		click(screen, view);
		Dialog d = ShadowDialog.getLatestDialog();
		List<City> provinces = CityDao.getInstance(screen).getAllProvince();
		for (int i = 0; i < provinces.size(); i++) {
			if (provinces.get(i).getPROVINCE_CODE().equals(city.getPROVINCE_CODE())) {
				((WheelView) d.findViewById(R.id.wv_address_province)).setCurrentItem(i);
			}
		}
		List<City> cities = CityDao.getInstance(screen).getCityByProvinceCode(city.getPROVINCE_CODE());
		for (int i = 0; i < cities.size(); i++) {
			if (cities.get(i).getCITY_CODE().equals(code)) {
				((WheelView) d.findViewById(R.id.wv_address_city)).setCurrentItem(i);
			}
		}
		d.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals(city.getCITY_NAME(), text(screen, view));
	}

	/** Clicks the side menu entry of that name and opens its screen. */
	private static Activity menu(Activity main, String name) {
		// A one-element array lets the waiting lambda store the grid it found.
		GridView[] grid = new GridView[1];
		waitFor(() -> (grid[0] = main.findViewById(R.id.gv_menu)) != null && grid[0].getAdapter() != null);
		ListAdapter a = grid[0].getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (((Menu) a.getItem(i)).getName().equals(name)) {
				// Clicks with the entry's own view and id, as a touch would.
				grid[0].performItemClick(a.getView(i, null, grid[0]), i, a.getItemId(i));
				return next(main);
			}
		}
		// Fails the test when no entry has that name.
		throw new AssertionError("no menu " + name);
	}

	/** Logs in from the splash's login screen (the cities downloaded) and opens the personal centre. */
	private static PersonalCenterActivity centre(String phone) {
		Activity login = loginScreen();
		type(login, R.id.login_name, phone);
		type(login, R.id.login_psw, PW);
		click(login, R.id.login_btn);
		return (PersonalCenterActivity) menu(next(login), "个人中心");
	}

	/** The HTML that the screen's web view shows once loaded. */
	private static String page(Activity screen) {
		WebView wv = screen.findViewById(R.id.wv_content);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	private static String freePhone() {
		// "139" followed by eight zero-padded digits, e.g. 42 gives "13900000042", so every result
		// has 11 digits.
		return String.format("139%08d", RANDOM.nextInt(100000000));
	}

	/** A member account of this test's own, registered with the server's three register actions. */
	private static String newAccount(String name, String hobby) throws Exception {
		String phone = freePhone();
		// Registers the account in three posts: the SMS request, the register with the printed
		// code, and the info step with birthday 1990-05-01, city 310100 in province 310000, sex
		// "1" and the given hobby code (empty for none).
		String code = sms(phone, () -> assertEquals("验证码已发送", post(null, Constant.WEB_URL_GETREGISTERSMS, "{\"Mobile\":\"" + phone + "\"}")));
		post(null, Constant.WEB_URL_USERREGISTER, "{\"Mobile\":\"" + phone + "\",\"IdentifyingCode\":\"" + code + "\",\"Password\":\"" + PW + "\"}");
		post(null, Constant.WEB_URL_UserRegisterInfo, "{\"Mobile\":\"" + phone + "\",\"Password\":\"" + PW + "\",\"UserName\":\"" + name
				+ "\",\"Birthday\":\"1990-05-01\",\"CityCode\":\"310100\",\"ProvinceCode\":\"310000\",\"Sex\":\"1\",\"Email\":\"a@b.cn\",\"SportHobby\":\""
				+ hobby + "\"}");
		return phone;
	}

	/** Runs the request and returns the code or password that the server stand-in printed as sent by SMS to the phone. */
	private static String sms(String phone, Runnable request) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is swapped only while the request runs and is restored in finally, even if the
		// request fails.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			request.run();
		} finally {
			System.setOut(out);
		}
		String lines = printed.toString(StandardCharsets.UTF_8);
		// Captured output is printed again so it still appears in the test log.
		out.print(lines);
		// Finds the SMS line for this phone and takes the run of digits that ends it. Because .*
		// is greedy, the match is the last number before the newline.
		Matcher m = Pattern.compile("\\[StubServer\\] SMS to " + phone + ": .* (\\d+)\n").matcher(lines);
		// Fails with the captured output as message when no SMS was printed for the phone.
		assertTrue(lines, m.find());
		return m.group(1);
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Returns the whole response body.
			return in.readAllBytes();
		}
	}
}
