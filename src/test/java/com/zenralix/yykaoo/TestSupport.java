/*
 * Helpers the tests share: one ClinicServer kept for the whole JVM, a wait that pumps the main
 * looper until a condition holds, and a login that writes the token and user name as the app's
 * login does.
 */
package com.zenralix.yykaoo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenralix.yykaoo.standin.ClinicServer;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the job tests share: the stand-in server, waiting for replies, a logged-in member. */
public final class TestSupport {

	private static ClinicServer server;

	private TestSupport() {
	}

	/** The stand-in backend, started once per test run; the app's URL setting points at it. */
	public static synchronized ClinicServer server() {
		// Started on first use only; synchronized so two callers cannot start two servers.
		if (server == null) {
			server = ClinicServer.start();
		}
		// Set on every call, not just the first, so the app reads this server's URL even if the
		// property was changed since.
		System.setProperty("yykaoo.url", server.url());
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive from background threads), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs the main-looper tasks already due, so replies posted from background
			// threads get handled; the clock itself is not moved.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is tested before the deadline, so a condition that turns true on the
			// last pass still counts as met.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A member registered on the server, stored as a login stores it; returns the token. */
	public static String login(String phone) {
		String token = server().addMember(phone);
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveData(context, "accessToken", token);
		SharedPreferencesUtil.saveData(context, "username", phone);
		BaseApplication.isLogin = true;
		return token;
	}
}
