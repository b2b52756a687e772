package com.lorvidex.adienergy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorvidex.adienergy.activity.LoginActivity;
import com.lorvidex.adienergy.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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

	@Before
	public void resetSingletons() throws Exception {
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
}
