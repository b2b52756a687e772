package com.lorvidex.adienergy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvidex.adienergy.activity.LoginActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.server.StubServer;
import com.sun.net.httpserver.HttpServer;
import com.zijunlin.Zxing.CheckInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the server stand-in runs on loopback and Constant points at it, the app's singletons start
 * afresh with each test's application, and the screens are driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		System.setProperty("adienergy.server", StubServer.start());
	}

	private static final String[] SINGLETONS = { "com.lorvidex.adienergy.db.dao.ActivityDao",
			"com.lorvidex.adienergy.db.dao.CheckInDao", "com.lorvidex.adienergy.db.dao.CityDao",
			"com.lorvidex.adienergy.db.dao.CourseDao", "com.lorvidex.adienergy.db.dao.GiftDao",
			"com.lorvidex.adienergy.db.dao.GroupDao", "com.lorvidex.adienergy.db.dao.PointDetailDao",
			"com.lorvidex.adienergy.db.dao.StoreDao", "com.lorvidex.adienergy.db.dao.TrainerDao",
			"com.lorvidex.adienergy.utils.HttpUtil", "com.ab.http.AbHttpUtil", "com.ab.image.AbImageLoader",
			"com.ab.global.AbActivityManager" };

	private final Map<Field, Object> constants = new HashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();

	@Before
	public void resetSingletons() throws Exception {
		for (Field f : Constant.class.getFields()) {
			constants.put(f, f.get(null));
		}
		for (String name : SINGLETONS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
						&& f.getType() != String.class) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	@After
	public void putBackConstants() throws Exception {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		for (Map.Entry<Field, Object> e : constants.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}

	/**
	 * Points the URL that Constant holds under this name at a server on loopback that answers every request with this
	 * body, as a server gone wrong would, and forgets the log so far; both are put back after the test.
	 */
	public void answer(String constant, String body) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		servers.add(s);
		Constant.class.getField(constant).set(null, "http://127.0.0.1:" + s.getAddress().getPort() + "/");
		ShadowLog.clear();
	}

	/**
	 * Waits until the app has read an answer that is not the JSON it expects, then fails if a response listener threw:
	 * the framework stand-in logs that, where the app would crash.
	 */
	public static void badAnswerHandled() {
		waitFor(() -> !ShadowLog.getLogsForTag("AbJsonUtil").isEmpty());
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AbHttpUtil")) {
			if (i.type == Log.ERROR) {
				throw new AssertionError(i.msg, i.throwable);
			}
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper run its delayed tasks (splash delays, dialogs that close themselves). */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Waits until the screen starts another one, and opens that one with its intent. */
	public static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(screenOf(started[0]), started[0]).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}

	/** Waits for a toast with this text. */
	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in from the login screen and returns the screen it opens. */
	public static Activity login(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, account);
		type(login, R.id.login_psw, password);
		click(login, R.id.login_btn);
		return next(login);
	}

	/** Taps the side-menu cell whose view id is the menu id, once the menu has its cells. */
	public static void tapMenu(Activity main, int id) {
		GridView[] grid = new GridView[1];
		waitFor(() -> (grid[0] = main.findViewById(R.id.gv_menu)) != null && grid[0].getAdapter() != null);
		for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
			View cell = grid[0].getAdapter().getView(i, null, grid[0]);
			if (cell.getId() == id) {
				grid[0].performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + id);
	}

	/** Opens the side-menu entry and returns the screen it starts. */
	public static Activity menu(Activity main, int id) {
		tapMenu(main, id);
		return next(main);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * A start for something that is open to check in now: the next whole ten minutes at least two minutes ahead, so that
	 * its date is the day that it falls in and it is at 23:50 at the latest when it starts on the day that is ending.
	 */
	public static LocalDateTime soon() {
		LocalDateTime t = LocalDateTime.now().plusMinutes(2);
		return t.truncatedTo(ChronoUnit.HOURS).plusMinutes((t.getMinute() / 10 + 1) * 10);
	}

	public static String hm(LocalDateTime t) {
		return t.toLocalTime().toString().substring(0, 5);
	}

	/** The time that many minutes after the start, or 23:59 when that falls on the next day. */
	public static String endWithinDay(LocalDateTime start, long minutes) {
		LocalDateTime end = start.plusMinutes(minutes);
		return end.toLocalDate().equals(start.toLocalDate()) ? hm(end) : "23:59";
	}

	/** Hands the scanner's camera a 640x480 frame holding a QR code of the text. */
	public static void scan(CheckInActivity scanner, String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			byte[] frame = new byte[640 * 480 * 3 / 2];
			Arrays.fill(frame, (byte) 128);
			for (int y = 0; y < 480; y++) {
				for (int x = 0; x < 640; x++) {
					boolean in = x >= 120 && x < 520 && y >= 40 && y < 440;
					frame[y * 640 + x] = (byte) (in && m.get(x - 120, y - 40) ? 0 : 255);
				}
			}
			Camera camera = ReflectionHelpers.getField(scanner, "camera");
			shadowOf(camera).invokePreviewCallback(frame);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts JSON straight to the server stand-in, as the account with password abc123 (no header when the account is
	 * null), to set up or read data beside the screens; asserts code 200 and returns Msg.
	 */
	public static String post(String account, String url, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			if (account != null) {
				c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
						.encodeToString(("PLM\\" + account + ":abc123").getBytes(StandardCharsets.UTF_8)));
			}
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
			String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject o = JsonParser.parseString(body).getAsJsonObject();
			assertTrue(body, o.get("Code").getAsInt() == 200);
			return o.get("Msg").getAsString();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
