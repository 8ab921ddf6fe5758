/*
 * Drives the app's splash, home, login, agreement, sidebar, share and doctor screens under
 * Robolectric against the server returned by TestSupport.server(), checking what each screen
 * starts, shows, toasts and stores. Time moves only when the main looper is idled, so the splash
 * delay and carousel steps are tested by advancing a virtual clock. Results are read back through
 * the next started intent, view visibility, drawable resource ids and the raw "yykaoo"
 * preferences. Tests that change server state restore it in finally blocks, so later tests see the
 * default version and home data.
 */
package com.zenralix.yykaoo;

import static com.zenralix.yykaoo.TestSupport.login;
import static com.zenralix.yykaoo.TestSupport.server;
import static com.zenralix.yykaoo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.yykaoo.util.JavaScriptInterface;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash, home, login/register, agreement, sidebar, share and the doctor page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Application context used to build intents and to read and write preferences.
	 */
	private Context app;

	@Before
	public void setUp() {
		server();
		app = RuntimeEnvironment.getApplication();
		// firstTime is static, so a value left by an earlier test in the same JVM would carry into
		// the next one; resetting it lets backTwiceExits treat its first press as the first.
		MainActivity.firstTime = 0;
	}

	// ---------------------------------------------------------------- helpers

	private static void advance(long millis) {
		// idleFor moves the main looper's clock forward by the given time and runs every task that
		// falls due, so postDelayed work fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Intent next(Activity a) {
		// Each call takes the oldest recorded started intent off the queue, so a second call
		// returns the next one; null means nothing more was started.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(Activity a, int id) {
		// Asserting performClick's result fails the test when the view has no click listener,
		// instead of letting a tap on an inert view pass silently.
		assertTrue(a.findViewById(id).performClick());
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int image(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the image was loaded from, so screens
		// can be compared against R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A stored pref as it is, or null when it is not stored. */
	private Object pref(String key) {
		// Reads the raw map instead of a typed getter, so a missing key yields null rather than a
		// default, and a stored false stays distinct from absent.
		return app.getSharedPreferences("yykaoo", Context.MODE_PRIVATE).getAll().get(key);
	}

	/** The home screen as the splash opens it, once the departments are on the grid. */
	private MainActivity home() {
		// The STATUS extra matches the one WelcomeActivity is shown to send in the splash test.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("STATUS", "welocom_status")).setup().get();
		// Each poll idles the looper 50 ms so the departments response can reach the grid; the
		// wait ends once the adapter holds at least one item.
		waitFor(() -> {
			advance(50);
			GridView grid = main.findViewById(R.id.gridview_division);
			return grid != null && grid.getAdapter().getCount() > 0;
		});
		return main;
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.gridview_division);
	}

	// ---------------------------------------------------------------- splash

	@Test
	public void splashGoesHomeAfterThreeSecondsAndHomeShowsTheServerDepartments() {
		// Both flags are stored true before the splash starts; the asserts below show the splash
		// loads the login state into BaseApplication but writes isAgree_serve back as false.
		SharedPreferencesUtil.saveData(app, "isLogin", true);
		SharedPreferencesUtil.saveData(app, "isAgree_serve", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(BaseApplication.isLogin);
		assertEquals(false, pref("isAgree_serve"));
		// At 2900 ms nothing has started; 200 ms more brings the total to 3100 ms, past the
		// three-second delay, so MainActivity is started with the STATUS extra.
		advance(2900);
		assertNull(next(welcome));
		advance(200);
		Intent intent = next(welcome);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("welocom_status", intent.getStringExtra("STATUS"));
		assertTrue(welcome.isFinishing());

		MainActivity main = home();
		GridView grid = grid(main);
		// The grid count must match the server's department list, which holds six here; checking
		// positions 0 and 5 confirms both ends keep the server's order.
		assertEquals(server().departmentIds().size(), grid.getAdapter().getCount());
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("内科", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("中医科", ((TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void newerVersionAsksAndYesOpensTheDownload() {
		// Version 99 is above the version the app reports, and false marks the update as optional;
		// finally resets the server to version 1 so later splash starts see no update.
		server().setLatestVersion(99, false);
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// The update dialog appears only after the version check returns, hence the wait
			// instead of a fixed advance.
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().startsWith("版本99"));
			dialog.findViewById(R.id.btn_sure).performClick();
			advance(10);
			Intent view = next(welcome);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The download address is built from the server URL and the offered version, 99 giving
			// app-99.apk.
			assertEquals(server().url() + "/download/app-99.apk", view.getDataString());
			assertTrue(welcome.isFinishing());
			// Moving past the three-second mark shows the home start is dropped once the splash
			// has finished for the download.
			advance(3000);
			assertNull("only the download page is started", next(welcome));
		} finally {
			server().setLatestVersion(1, false);
		}
	}

	@Test
	public void noToAnUpdate_forcedClosesTheApp_otherwiseHomeFollows() {
		try {
			// With a forced update, answering no finishes the splash and nothing follows; with an
			// optional one, no still finishes it but home opens when the delay runs out.
			server().setLatestVersion(99, true);
			WelcomeActivity forced = answerNoToTheUpdate();
			assertTrue(forced.isFinishing());
			advance(3000);
			assertNull("nothing opens after the app closed", next(forced));

			server().setLatestVersion(99, false);
			WelcomeActivity optional = answerNoToTheUpdate();
			assertTrue(optional.isFinishing());
			advance(3000);
			assertEquals(MainActivity.class.getName(), next(optional).getComponent().getClassName());
		} finally {
			server().setLatestVersion(1, false);
		}
	}

	@Test
	public void unansweredForcedUpdateKeepsTheSplashAndItsDialog() {
		server().setLatestVersion(99, true);
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			// 3100 ms passes the splash delay, yet an unanswered forced update keeps home from
			// starting and leaves the dialog on screen.
			advance(3100);
			assertNull(next(welcome));
			assertFalse(welcome.isFinishing());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server().setLatestVersion(1, false);
		}
	}

	private static WelcomeActivity answerNoToTheUpdate() {
		// Clearing the recorded dialog keeps the wait below from seeing the dialog left by an
		// earlier call in the same test.
		ShadowDialog.reset();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		advance(10);
		return welcome;
	}

	// ---------------------------------------------------------------- home

	@Test
	public void departmentTapOpensItsDoctors() {
		MainActivity main = home();
		GridView grid = grid(main);
		// Position 2 must carry the server's third department id into SubscribeExpertActivity.
		grid.performItemClick(null, 2, 2);
		Intent intent = next(main);
		assertEquals(SubscribeExpertActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("DEPARTMENT", intent.getStringExtra("TYPE"));
		assertEquals(server().departmentIds().get(2), intent.getStringExtra("departmentId"));
	}

	@Test
	public void emptyKeywordToastsAndAKeywordSearches() {
		MainActivity main = home();
		// Tapping the search bar reveals the keyword panel; an empty keyword only toasts and
		// starts nothing.
		main.findViewById(R.id.rl_search).performClick();
		assertTrue(shown(main, R.id.ll_search));
		tap(main, R.id.tv_search);
		assertEquals("请输入医生姓名/疾病名称/医院/科室", ShadowToast.getTextOfLatestToast());
		assertNull(next(main));

		type(main, R.id.et_search, "儿科");
		tap(main, R.id.tv_search);
		Intent intent = next(main);
		assertEquals(SubscribeExpertActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("SEARCH", intent.getStringExtra("TYPE"));
		assertEquals("儿科", intent.getStringExtra("keyword"));
		// A successful search also hides the keyword panel again.
		assertFalse(shown(main, R.id.ll_search));
	}

	@Test
	public void carouselPagesOnEndlesslyWithItsDots() {
		MainActivity main = home();
		ViewPager vp = main.findViewById(R.id.vp);
		LinearLayout dots = main.findViewById(R.id.viewPoint);
		// The server's two ads give two dots; each 10000 ms step moves the pager one item, and
		// item 2 with two dots lands back on dot 0, which must then be the selected one.
		assertEquals(2, dots.getChildCount());
		advance(10000);
		assertEquals(1, vp.getCurrentItem());
		advance(10000);
		assertEquals(2, vp.getCurrentItem());
		assertEquals(R.drawable.ic_viewpager_select,
				shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loggedOutHomeOffersLoginAndAboutUs() {
		MainActivity main = home();
		assertFalse(BaseApplication.isLogin);
		// Logged out, the video button shows the register image and leads to login, while the
		// subscribe button opens the about-us web page.
		assertEquals(R.drawable.register_btn, image(main, R.id.iv_video));
		tap(main, R.id.iv_video);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		tap(main, R.id.iv_my_subscribe);
		Intent web = next(main);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("关于我们", web.getStringExtra("name"));
	}

	@Test
	public void loggedInHomeShowsTheMemberAndKeepsItsPrefs() {
		// The expected nickname carries the phone's last four digits, 5001.
		login("13800005001");
		MainActivity main = home();
		// Member data arrives after the home request, so the test waits for the subscribe button
		// to switch images before checking the prefs.
		waitFor(() -> image(main, R.id.iv_my_subscribe) == R.drawable.my_subscribe_btn);
		assertTrue(BaseApplication.isLogin);
		assertEquals("用户5001", pref("nickname"));
		assertEquals(R.drawable.video_btn_normal, image(main, R.id.iv_video));
	}

	@Test
	public void refreshWithoutAdsOrVideoFlagKeepsHomeRunning() {
		MainActivity main = home();// 广告轮播已排上
		login("13800005008");
		// setHomeNulls makes the home response carry null for the named fields; the REFRESH
		// broadcast reloads home with them, and the 10000 ms advance lets a carousel step run with
		// no ads; calling it with no names restores normal data.
		server().setHomeNulls("appAds", "isVideo");
		try {
			main.sendBroadcast(new Intent("mian_active").putExtra("TYPE", "REFRESH"));
			waitFor(() -> image(main, R.id.iv_my_subscribe) == R.drawable.my_subscribe_btn);
			advance(10000);
			tap(main, R.id.iv_video);
			assertEquals("未有预约视频", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
		} finally {
			server().setHomeNulls();
		}
	}

	@Test
	public void firstLoginGuideStepsThroughFourPages() {
		MainActivity main = home();
		// A LOGIN broadcast with ISFIRST true opens the guide on page one; each tap moves one page
		// through the three listed, and a fourth tap closes it.
		main.sendBroadcast(new Intent("mian_active").putExtra("TYPE", "LOGIN").putExtra("ISFIRST", true));
		advance(10);
		assertTrue(shown(main, R.id.rl_hint_page));
		assertTrue(shown(main, R.id.rl_hint1));
		int[] pages = {R.id.rl_hint2, R.id.rl_hint3, R.id.ll_hint4};
		for (int page : pages) {
			tap(main, R.id.rl_hint_page);
			assertTrue(shown(main, page));
		}
		tap(main, R.id.rl_hint_page);
		assertFalse(shown(main, R.id.rl_hint_page));
	}

	@Test
	public void pushLogoutClearsTheLoginAndOpensLogin() {
		login("13800005002");
		// A stored push payload with appCmd logout is handled when MainActivity starts: the login
		// is cleared, the token removed and the payload emptied to "".
		SharedPreferencesUtil.saveData(app, "data", "{\"appCmd\":\"logout\"}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		advance(10);
		Intent intent = next(main);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login screen is started with FLAG_ACTIVITY_REORDER_TO_FRONT set.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertFalse(BaseApplication.isLogin);
		assertNull(pref("accessToken"));
		assertEquals("", pref("data"));
	}

	@Test
	public void homeReceiverIsClosedToOtherApps() {
		home();
		// Finds the receiver registered for mian_active; masking with RECEIVER_NOT_EXPORTED lets
		// other flag bits be set without failing the check.
		int flags = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction("mian_active")).findFirst().get().flags;
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Both presses fall at the same virtual instant, so the second lands inside the exit
		// window started by the first, which only toasts.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	// ---------------------------------------------------------------- login and register

	@Test
	public void wrongPhoneIsRefusedAndAKnownPhoneLogsIn() {
		// addMember makes the eleven-digit phone known; the seven-digit one is refused before any
		// code is sent or the code panel is shown.
		server().addMember("13800005003");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		type(login, R.id.et_tel, "1380000");
		tap(login, R.id.iv_code);
		tap(login, R.id.iv_login);
		advance(10);
		assertNull(server().lastCode("1380000"));
		assertFalse(shown(login, R.id.ll_code));

		type(login, R.id.et_tel, "13800005003");
		// A known phone logs in without a code; reduce((a, b) -> b) keeps the last mian_active
		// broadcast, which must carry TYPE LOGIN.
		tap(login, R.id.iv_login);
		waitFor(login::isFinishing);
		assertTrue(BaseApplication.isLogin);
		assertEquals("13800005003", pref("username"));
		assertNotNull(pref("accessToken"));
		assertEquals(true, pref("isLogin"));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "mian_active".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals("LOGIN", sent.getStringExtra("TYPE"));
	}

	@Test
	public void unknownPhoneRegistersWithTheTextedCodeOnceTheAgreementIsTicked() {
		// An unknown phone makes the login tap reveal the code and agreement rows instead of
		// logging in.
		String phone = "13900005004";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_tel, phone);
		tap(login, R.id.iv_login);
		waitFor(() -> shown(login, R.id.ll_code));
		assertTrue(shown(login, R.id.ll_agreement));

		tap(login, R.id.iv_login);// 没有验证码：不注册
		tap(login, R.id.iv_code);
		// Waits until the server has recorded a code for this phone and the screen shows its code
		// countdown.
		waitFor(() -> server().lastCode(phone) != null && shown(login, R.id.tv_code));
		type(login, R.id.et_code, server().lastCode(phone));
		tap(login, R.id.iv_login);// 未勾选协议：只提示
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(login.isFinishing());

		tap(login, R.id.ll_checkbox);
		tap(login, R.id.iv_login);
		waitFor(login::isFinishing);
		assertTrue(BaseApplication.isLogin);
		assertEquals(phone, pref("username"));
		// The server's code for the phone is gone once registration has used it.
		assertNull(server().lastCode(phone));
	}

	@Test
	public void wrongCodeDoesNotRegister() {
		String phone = "13900005005";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_tel, phone);
		tap(login, R.id.iv_login);
		waitFor(() -> shown(login, R.id.ll_code));
		tap(login, R.id.ll_checkbox);
		// Even with the agreement ticked, a code the server did not send is answered with a toast
		// and no login.
		type(login, R.id.et_code, "000000");
		tap(login, R.id.iv_login);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(BaseApplication.isLogin);
	}

	// ---------------------------------------------------------------- agreement

	@Test
	public void agreementRecordsTheChoiceTheCallerReadsBack() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		// The agreement link opens AgreementActivity with TYPE REGISTER; agreeing stores
		// isAgree_serve and finishes it.
		tap(login, R.id.tv_agreement);
		Intent open = next(login);
		assertEquals("REGISTER", open.getStringExtra("TYPE"));
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, open).setup().get();
		tap(agreement, R.id.iv_agree);
		assertTrue(agreement.isFinishing());
		assertEquals(true, pref("isAgree_serve"));
		// Cycling the login screen through restart makes it read the stored choice again, which
		// ticks its checkbox.
		c.pause().stop().restart().start().resume();
		assertEquals(R.drawable.checkbox_pressed, image(login, R.id.iv_checkbox));

		// Disagreeing on the PLUS_SIGN agreement clears only isAgree_plusSign and leaves
		// isAgree_serve as it was.
		SharedPreferencesUtil.saveData(app, "isAgree_plusSign", true);
		AgreementActivity plus = Robolectric.buildActivity(AgreementActivity.class,
				new Intent(app, AgreementActivity.class).putExtra("TYPE", "PLUS_SIGN")).setup().get();
		tap(plus, R.id.iv_disagree);
		assertEquals(false, pref("isAgree_plusSign"));
		assertEquals(true, pref("isAgree_serve"));
	}

	// ---------------------------------------------------------------- sidebar

	@Test
	public void sidebarShowsTheMemberAndLogsOut() {
		login("13800005006");
		// The sidebar shows the stored nickname; logging out first asks for confirmation, so it
		// stays open until the sure button is tapped.
		SharedPreferencesUtil.saveData(app, "nickname", "用户5006");
		SidebarLeftActivity side = Robolectric.buildActivity(SidebarLeftActivity.class).setup().get();
		assertEquals("用户5006", ((TextView) side.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(shown(side, R.id.ll_login));
		tap(side, R.id.rl_loginout);
		assertFalse(side.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		advance(10);
		assertFalse(BaseApplication.isLogin);
		assertNull(pref("accessToken"));
		// After logout the token is removed while isLogin is kept and set to false.
		assertEquals(false, pref("isLogin"));
		assertEquals(LoginActivity.class.getName(), next(side).getComponent().getClassName());
		assertTrue(side.isFinishing());
	}

	@Test
	public void loggedOutSidebarHidesMemberRowsAndRowsOpenTheirScreens() {
		// Logged out, the name row shows the fixed label and both member rows are hidden; the help
		// row opens its web page and closes the sidebar.
		SidebarLeftActivity side = Robolectric.buildActivity(SidebarLeftActivity.class).setup().get();
		assertEquals("未登录", ((TextView) side.findViewById(R.id.tv_name)).getText().toString());
		assertFalse(shown(side, R.id.ll_login));
		assertFalse(shown(side, R.id.ll_login1));
		tap(side, R.id.rl_usinghelp);
		Intent web = next(side);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("使用帮助", web.getStringExtra("name"));
		assertTrue(side.isFinishing());
	}

	// ---------------------------------------------------------------- share

	@Test
	public void sharePlatformHandsTheLinkToActionSend() {
		// Picking a platform wraps an ACTION_SEND intent in a chooser, puts the share link at the
		// end of EXTRA_TEXT and closes the share screen.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		tap(share, R.id.ll_wachat_friends);
		Intent chooser = next(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.medapp.example/web/share/user.html"));
		assertTrue(share.isFinishing());
	}

	// ---------------------------------------------------------------- doctor page

	@Test
	public void doctorPageFollowsAndUnfollowsAsThePageReports() {
		// login returns the member's token, which the server uses to list that member's
		// favourites; the page is opened for the server's first doctor.
		String token = login("13800005007");
		String sn = server().doctorSns().get(0);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
				.putExtra("name", "张明远").putExtra("url", server().url() + "/web/doctor/" + sn + ".html")
				.putExtra("TYPE", "DOCTOR").putExtra("doctorSn", sn)).setup().get();
		assertTrue(shown(web, R.id.iv_right));
		assertTrue(shown(web, R.id.ll_bottom));
		tap(web, R.id.iv_right);// 页面尚未告知关注状态：无动作
		advance(10);
		assertTrue(server().favourites(token).isEmpty());

		// Calling attention directly does what the page's script would do, telling the screen the
		// follow state; with 0 set, each tap on the follow button flips the favourite on the
		// server and switches the button image.
		JavaScriptInterface page = new JavaScriptInterface(web);
		page.attention(0);
		advance(10);
		tap(web, R.id.iv_right);
		waitFor(() -> image(web, R.id.iv_right) == R.drawable.attentioned_btn);
		assertEquals(sn, server().favourites(token).get(0));
		tap(web, R.id.iv_right);
		waitFor(() -> image(web, R.id.iv_right) == R.drawable.attention_btn);
		assertTrue(server().favourites(token).isEmpty());

		// The booking button passes the same doctorSn to SubscribeTimeActivity.
		tap(web, R.id.iv_save);
		Intent book = next(web);
		assertEquals(SubscribeTimeActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(sn, book.getStringExtra("doctorSn"));

		// After attention(-1), a tap asks for login by toast and opens the login screen instead of
		// calling the server.
		page.attention(-1);
		advance(10);
		tap(web, R.id.iv_right);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(web).getComponent().getClassName());
	}
}
