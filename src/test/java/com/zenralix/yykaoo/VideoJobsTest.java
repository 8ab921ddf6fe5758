/*
 * Robolectric tests of the video-call flows, run against the ClinicServer from TestSupport, with
 * the doctor's side played through QavsdkControl's peerAccept, peerRefuse and peerInvite. Each
 * test logs in a fresh member, books and confirms an order over HTTP, and opens MainActivity. It
 * then follows the app by taking each started intent from the shadow application and building that
 * screen itself, since no activity starts on its own here. Results are read from toasts, dialogs,
 * drawables, broadcasts and the server's video logs; idleFor moves the looper clock, while idle
 * and waitFor only run what is already due.
 */
package com.zenralix.yykaoo;

import static com.zenralix.yykaoo.TestSupport.login;
import static com.zenralix.yykaoo.TestSupport.server;
import static com.zenralix.yykaoo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.avsdk.control.QavsdkControl;
import com.zenralix.yykaoo.standin.ClinicServer;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Video calls: calling the doctor, being called, the call screen, the countdown, the video test, the phone receiver. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
	/**
	 * Static because JUnit makes a new instance per test; each home() call bumps it, so every
	 * login uses a number no earlier test used.
	 */
	private static int phones = 0;

	private final Application app = RuntimeEnvironment.getApplication();
	private ClinicServer server;
	private QavsdkControl av; // 对方（医生）由它驱动
	private MainActivity main;
	/**
	 * Set by home() when it books; stays null after home(-1).
	 */
	private String sn;

	@Before
	public void setUp() {
		server = server();
		av = ((BaseApplication) app).getQavsdkControl();
		// Cleared before every test so a value left in this static by an earlier test does not
		// carry into the next.
		MainActivity.time = 0;
	}

	// ---------------------------------------------------------------- 呼叫医生

	@Test
	public void callDoctor_doctorAccepts_callScreenOpensAndCallingScreenCloses() {
		home(0);
		CallOutActivity calling = callOut();
		// peerAccept reports whether the doctor's side had an invitation to accept; call(1) then
		// expects the call screen opened as the caller.
		assertTrue(av.peerAccept());
		call(1);
		assertTrue(calling.isFinishing());
	}

	@Test
	public void callDoctor_doctorRefuses_toastAndCallingScreenCloses() {
		home(0);
		CallOutActivity calling = callOut();
		assertTrue(av.peerRefuse());
		// Waited for rather than checked after one idle, so a finish posted later still counts.
		waitFor(calling::isFinishing);
		assertEquals(app.getString(R.string.invite_refused_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callDoctor_patientCancels_homeHangsUpTheInvitation() {
		home(0);
		CallOutActivity calling = callOut();
		calling.findViewById(R.id.iv_hang_up).performClick();
		// Cancelling sends mian_active with TYPE HANGUP and FLAG CALLOUT; home handles it on the
		// idle below.
		Intent hangUp = lastBroadcast("mian_active");
		assertEquals("HANGUP", hangUp.getStringExtra("TYPE"));
		assertEquals("CALLOUT", hangUp.getStringExtra("FLAG"));
		idle();
		assertTrue(calling.isFinishing());
		assertFalse("the invitation is withdrawn", av.peerAccept());
	}

	// ---------------------------------------------------------------- 医生来电

	@Test
	public void beCalled_accept_callScreenOpensAndConnectedIsLogged() {
		home(0);
		assertTrue(av.peerInvite("doc1001"));
		AnswerActivity answer = open(AnswerActivity.class);
		// Answering makes home start the call screen with TYPE 0, and the answer screen must then
		// be finishing.
		answer.findViewById(R.id.ll_answer).performClick();
		call(0);
		assertTrue(answer.isFinishing());
		// The log reaches the server from a background request, so it is polled; videoLogs is
		// looked up by the booked order's sn.
		waitFor(() -> server.videoLogs(sn).contains("connected 接受邀请"));
	}

	@Test
	public void beCalled_refuse_refuseIsLogged() {
		home(0);
		assertTrue(av.peerInvite("doc1001"));
		AnswerActivity answer = open(AnswerActivity.class);
		answer.findViewById(R.id.ll_hang_up).performClick();
		assertTrue(answer.isFinishing());
		waitFor(() -> server.videoLogs(sn).contains("refuse 拒绝邀请"));
	}

	// ---------------------------------------------------------------- 通话中

	@Test
	public void inCall_switchCameraTurnItOffTalkTimeAndHangUp() {
		// Talk time of 600 for this call; after the 60 s idled below, a tenth of it, the bar is
		// expected at 10, within 1.
		BaseApplication.millis = 600;
		VideoActivity video = connected();
		ImageView switchCamera = video.findViewById(R.id.iv_right);
		switchCamera.performClick();
		assertEquals(app.getString(R.string.gaudio_switch_camera_front_acc_txt), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.switchover_camera_later_btn, shadowOf(switchCamera.getDrawable()).getCreatedFromResId());
		ImageView camera = video.findViewById(R.id.iv_camera);
		camera.performClick();
		assertEquals(R.drawable.open_camera_btn, shadowOf(camera.getDrawable()).getCreatedFromResId());

		// idleFor moves the looper clock, so all the call's timed updates for those 60 s run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(10, ((SeekBar) video.findViewById(R.id.seekbar)).getProgress(), 1);

		hangUp(video);
		assertTrue(video.isFinishing());
		waitFor(() -> server.videoLogs(sn).contains("hangup 挂断"));
	}

	@Test
	public void afterAnEndedCall_theDoctorsCallAndTheCallBackRingWithoutConflict() {
		home(0);
		main.findViewById(R.id.iv_video).performClick();
		ActivityController<CallOutActivity> calling = screen(CallOutActivity.class);
		assertTrue(av.peerAccept());
		hangUp(call(1));
		calling.destroy(); // the finished calling screen goes, which lets home's video button call again
		assertTrue(av.peerInvite("doc1001"));
		AnswerActivity answer = open(AnswerActivity.class);
		// Being invited right after a call of one's own must not raise the conflict toast.
		assertFalse(ShadowToast.showedToast(app.getString(R.string.notify_conflict)));
		answer.findViewById(R.id.ll_answer).performClick();
		hangUp(call(0));
		// The call back places a new invitation that the doctor's side can accept at once.
		callOut();
		assertTrue("it rings at the first try", av.peerAccept());
	}

	@Test
	public void inCall_turningTheCameraOffFails_saysOffFailed() {
		VideoActivity video = connected();
		View camera = video.findViewById(R.id.iv_camera);
		camera.performClick(); // 摄像头开着：关闭中
		camera.performClick(); // 上一次还没完成，这次失败
		assertEquals(app.getString(R.string.off_camera_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inCall_screenGoesWithoutHangUp_talkTimeRunningOutLaterDoesNotCrash() {
		// A talk time of 60, which the 61 s idled below outlasts after the screen is gone; the
		// test passes if nothing throws.
		BaseApplication.millis = 60;
		home(0);
		callOut();
		assertTrue(av.peerAccept());
		screen(VideoActivity.class).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
	}

	@Test
	public void inCall_networkChangesOnATabletWithoutMobileData_callGoesOn() {
		VideoActivity video = connected();
		// getNetworkInfo(TYPE_MOBILE) now gives null, as on a device with no mobile data, and the
		// connectivity broadcast below reaches the open call screen.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(video.isFinishing());
	}

	@Test
	public void inCall_mobileSignalIsReadInAsu() {
		VideoActivity video = connected();
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// The listener the call screen registered with TelephonyManager is called directly; GSM
		// ASU is (dBm + 113) / 2, which gives the readings noted below.
		PhoneStateListener listener = shadowOf(tm).getListener();
		TextView signal = video.findViewById(R.id.tv_signal);
		listener.onSignalStrengthsChanged(gsm(-51)); // ASU 31, the strongest GSM reading
		idle();
		assertEquals("当前信号较好", signal.getText().toString());
		listener.onSignalStrengthsChanged(gsm(-113)); // ASU 0
		idle();
		assertEquals("当前无信号", signal.getText().toString());
	}

	// ---------------------------------------------------------------- 倒计时、视频测试、来电广播、无预约

	@Test
	public void countdown_reachesZero_startsTheCall() {
		// Due in 5 s: the 6 s idled below run the countdown past zero, after which the video
		// button must show.
		home(5);
		VideoCountDownActivity countdown = open(VideoCountDownActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		View start = countdown.findViewById(R.id.iv_video);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		open(CallOutActivity.class);
		assertTrue("the doctor was invited", av.peerAccept());
	}

	@Test
	public void countdown_leftAndReturnedTo_stillShowsTheVideoButton() {
		home(60);
		ActivityController<VideoCountDownActivity> countdown = screen(VideoCountDownActivity.class);
		countdown.pause().stop(); // 按 Home 离开
		// In all 62 s pass against a 60 s countdown; the button must still show after the stop and
		// restart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		countdown.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(View.VISIBLE, countdown.get().findViewById(R.id.iv_video).getVisibility());
	}

	@Test
	public void countdownCard_reopenedFromHomeAMinuteLater_showsHomesSeconds() {
		// Due in 310 s, so about 299 remain after 11 s, past home's switch; the countdown card it
		// opens is closed at once.
		home(310);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // home switches to the countdown at 300 s
		open(VideoCountDownActivity.class).finish();
		// A minute later the card is reopened from home and must start from the seconds home
		// shows, within 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		main.findViewById(R.id.ll_count_down).performClick();
		VideoCountDownActivity card = open(VideoCountDownActivity.class);
		assertEquals(secondsShown(main), secondsShown(card), 1); // the card starts from whole seconds
	}

	@Test
	public void videoTest_fromTheSidebar_thenNextStepOfAnOrderGoesToMySubscribe() {
		// The camera feature is declared present, as the video test is expected to start; home is
		// built here without a login.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildActivity(SidebarLeftActivity.class).setup().get()
				.findViewById(R.id.rl_video_test).performClick();
		idle();
		assertEquals(VideoTestActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("视频测试成功", ShadowToast.getTextOfLatestToast());

		VideoTestActivity test = Robolectric.buildActivity(VideoTestActivity.class,
				new Intent(app, VideoTestActivity.class).putExtra("TYPE", "ORDER")).setup().get();
		test.findViewById(R.id.ll_next_step).performClick();
		assertEquals(MySubscribeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(test.isFinishing());
	}

	@Test
	public void phoneRings_receiverSendsVideoActive_andTheCallingScreenHangsUp() {
		home(0);
		CallOutActivity calling = callOut();
		// The shadow TelephonyManager reports a ringing call, and the phone-state broadcast
		// carries that to the app's receiver.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		// lastBroadcast throws when no video_active was sent, so this line is itself a check.
		lastBroadcast("video_active");
		assertTrue(calling.isFinishing());
		assertFalse("the invitation is withdrawn", av.peerAccept());
	}

	@Test
	public void tapVideo_withNoBookedCall_showsTheNoVideoDialog() {
		// Nothing is booked, so sn stays null, and the video tap must show the dialog instead of
		// starting a screen.
		home(-1);
		main.findViewById(R.id.iv_video).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("未有预约视频", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Logs in a fresh member with a user signature, books a call with a doctor that is paid and confirmed and
	 * due in dueIn seconds (none when dueIn &lt; 0), opens home as a login does and waits until the AV context
	 * is up and home has loaded.
	 */
	private void home(long dueIn) {
		// A new member per call, e.g. 13666010002 for the second; %04d pads the counter to four
		// digits, so past 9999 the number grows longer.
		String token = login(String.format("1366601%04d", ++phones));
		SharedPreferencesUtil.saveData(app, "useSign", "sig"); // MainActivity starts the AV context only with one
		if (dueIn >= 0) {
			sn = book(token);
			server.markPaid(sn);
			server.confirm(sn, dueIn);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same broadcast a login sends, with TYPE LOGIN, so home goes through its after-login
		// path.
		main.sendBroadcast(new Intent("mian_active").putExtra("TYPE", "LOGIN"));
		// home's member (the server's own useSign) overwrites the signature once it has loaded
		waitFor(() -> BaseApplication.isVideo && !"sig".equals(SharedPreferencesUtil.getData(app, "useSign", "")));
	}

	/** Books the first free slot of any doctor through the server's create order path; returns the order sn. */
	private String book(String token) {
		// The first doctor with an unbooked slot is used; a new member from home() has no other
		// order, so get(0) below is the one just made.
		for (String doctor : server.doctorSns()) {
			for (String slot : server.slotIds(doctor)) {
				if (!server.slotBooked(slot)) {
					post("/app/member/order/create.do", "access_token=" + token + "&doctorSn=" + doctor
							+ "&doctorAgreedTimeId=" + slot + "&paymentMethodId=1");
					return server.orderSns(token).get(0);
				}
			}
		}
		// Reached when the server lists no doctor or every slot is booked.
		throw new AssertionError("no free slot");
	}

	private void post(String path, String body) {
		try {
			// setDoOutput makes this a POST with a form body; reading the reply completes the
			// request, and an error status throws IOException, which fails the test.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				in.readAllBytes();
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps home's video button: the calling screen opens for the booked order. */
	private CallOutActivity callOut() {
		main.findViewById(R.id.iv_video).performClick();
		// peekNextStartedActivity leaves the intent in place for open() to take; its orderSn must
		// be the booked order.
		assertEquals(sn, shadowOf(app).peekNextStartedActivity().getStringExtra("orderSn"));
		return open(CallOutActivity.class);
	}

	/** A call with the doctor, placed from home and accepted. */
	private VideoActivity connected() {
		home(0);
		callOut();
		assertTrue(av.peerAccept());
		return call(1);
	}

	/** Hangs up a call on its screen and confirms the dialog. */
	private static void hangUp(VideoActivity video) {
		video.findViewById(R.id.iv_hang_up).performClick();
		// The hang-up tap shows a confirm dialog; its btn_sure is what ends the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		idle();
	}

	/** Opens the call screen home starts, checks its TYPE (0 answered, 1 calling) and lets it settle. */
	private VideoActivity call(int type) {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// -1 comes back when the intent has no TYPE, so a missing extra fails the check.
		assertEquals(type, shadowOf(app).peekNextStartedActivity().getIntExtra("TYPE", -1));
		VideoActivity video = open(VideoActivity.class);
		idle();
		return video;
	}

	/** Opens the screen the app started last, which must be of class cls. */
	private <T extends Activity> T open(Class<T> cls) {
		return screen(cls).get();
	}

	private <T extends Activity> ActivityController<T> screen(Class<T> cls) {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent, so the next screen() call sees the one after
		// it.
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return screen;
	}

	/** The seconds a countdown shows as "N秒后请视频". */
	private static int secondsShown(Activity screen) {
		String text = ((TextView) screen.findViewById(R.id.tv_count_down)).getText().toString();
		// The number before 秒, e.g. 45 from 45秒后请视频; a text without 秒 makes substring throw.
		return Integer.parseInt(text.substring(0, text.indexOf('秒')));
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Searched newest first, so the latest broadcast with that action is returned; finding
		// none fails the test.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		throw new AssertionError("no broadcast " + action);
	}

	private static SignalStrength gsm(int rssiDbm) {
		// A SignalStrength holding one GSM cell with the given RSSI in dBm.
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
				CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssiDbm).build())).build();
	}

	private static void idle() {
		// Runs only the main-looper tasks already due; the clock does not move, unlike idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
