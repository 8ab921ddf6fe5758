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
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenralix.yykaoo.bean.AppOrder;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import org.junit.After;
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
import java.util.List;
import java.util.function.Consumer;

/** Booking, plus-sign, payment, orders, coupons and my doctors, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

	private static int seq;
	private Context app;

	@Before
	public void setUp() {
		server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void clearPayAnswers() {
		PayTask.setTestAnswer(null);
		WXAPIFactory.setTestAnswer(null);
	}

	// ---------------------------------------------------------------- helpers

	private static String phone() {
		return String.format("1380660%04d", ++seq);
	}

	private <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(app, cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(intent, cls);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> cls) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen a started, checked against the expected class. */
	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	private static void tap(View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static boolean shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	private static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.lv_list);
	}

	/** Data rows of a list (its pull header and load footer left out). */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void waitRows(ListView lv, int n) {
		waitFor(() -> rows(lv) == n);
	}

	/** Data row i as the list's adapter binds it. */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The row of an order list that shows order sn. */
	private static View orderRow(ListView lv, String sn) {
		return orderRow(lv, sn, null);
	}

	/** Order sn bound into view, a row the list recycles (null: a new row). */
	private static View orderRow(ListView lv, String sn, View view) {
		for (int i = 0; i < rows(lv); i++) {
			if (sn.equals(((AppOrder) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).getSn())) {
				return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), view, lv);
			}
		}
		throw new AssertionError("no row for " + sn);
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String field(String sn, String key) {
		return server().orderStatus(sn, key);
	}

	/** Calls the app's own HttpResult and waits for its reply (the reply's message object). */
	private Object call(int what, Consumer<HttpResult> request) {
		Object[] reply = new Object[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == what) {
					reply[0] = msg.obj;
				}
			}
		};
		request.accept(new HttpResult(app, handler, null));
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** A video order (code 20) on a slot, unpaid; returns its sn. */
	private String order(String token, String doctorSn, String slotId) {
		call(20, h -> h.createOrder(token, doctorSn, slotId, "1", ""));
		return server().orderSns(token).get(0);
	}

	/** A plus-sign order (code 23) for one doctor on the first plus day, unpaid; returns its sn. */
	private String plusOrder(String token, String doctorSn) {
		call(23, h -> h.createPlusOrder(token, doctorSn, server().plusDays().get(0), "1", "", ""));
		return server().orderSns(token).get(0);
	}

	/** The member's record for the order, saved and attached (code 15, operate 1). */
	private void completeRecord(String token, String sn) {
		call(HttpConstant.URL_SAVE_CASE, h -> h.addCase(token, "张三", "30", "北京", "咳嗽一周", "male", "yourself", "", sn, "1"));
	}

	// ---------------------------------------------------------------- 1. doctors of a department / search

	@Test
	public void departmentDoctorsOpenTheirPageAndSlotsAndSearchIsPaged() {
		SubscribeExpertActivity dept = open(SubscribeExpertActivity.class, "TYPE", "DEPARTMENT", "departmentId", "1");
		ListView lv = list(dept);
		waitRows(lv, 3);
		View first = row(lv, 0);
		assertEquals("张明远", text(first, R.id.tv_name));
		assertEquals("市第一人民医院", text(first, R.id.tv_hospital_name));
		assertEquals("￥200.00", text(first, R.id.tv_price));
		assertEquals("10", text(first, R.id.tv_num));
		assertFalse(shown(dept, R.id.view_num));

		lv.performItemClick(null, 1, 0);
		Intent page = next(dept, WebActivity.class);
		assertEquals("D1001", page.getStringExtra("doctorSn"));
		assertEquals("DOCTOR", page.getStringExtra("TYPE"));
		assertTrue(page.getStringExtra("url").endsWith("/web/doctor/D1001.html"));
		tap(first.findViewById(R.id.iv_subscribe));
		assertEquals("D1001", next(dept, SubscribeTimeActivity.class).getStringExtra("doctorSn"));

		// search: 13 doctors, 10 a page; past the end the list stays and says so
		SubscribeExpertActivity search = open(SubscribeExpertActivity.class, "TYPE", "SEARCH", "keyword", "");
		ListView all = list(search);
		waitRows(all, 10);
		tap(((AbPullListView) all).getFooterView());
		waitRows(all, 13);
		ShadowToast.reset();
		tap(((AbPullListView) all).getFooterView());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(13, rows(all));
	}

	@Test
	public void aDepartmentWithoutDoctorsShowsTheEmptyPanelWithRetry() {
		SubscribeExpertActivity dept = open(SubscribeExpertActivity.class, "TYPE", "DEPARTMENT", "departmentId", "99");
		waitFor(() -> shown(dept, R.id.view_num));
		assertEquals(app.getString(R.string.null_subscribe), text(dept, R.id.tv_hint));
		assertEquals(0, rows(list(dept)));
		// retry asks again: the panel comes back with the new -100 reply
		dept.findViewById(R.id.view_num).setVisibility(View.GONE);
		tap(dept, R.id.ll_refresh);
		waitFor(() -> shown(dept, R.id.view_num));
	}

	// ---------------------------------------------------------------- 2. time slots

	@Test
	public void bookedSlotsAreInertAndAFreeSlotOpensPayment() {
		String token = login(phone());
		order(token, "D1003", "301");
		SubscribeTimeActivity times = open(SubscribeTimeActivity.class, "doctorSn", "D1003");
		ListView lv = list(times);
		waitRows(lv, 10);
		View booked = row(lv, 0);
		assertEquals("已预约", text(booked, R.id.tv_subscribe));
		assertEquals("09:00-09:30", text(booked, R.id.tv_time));
		booked.findViewById(R.id.ll_subscribe).performClick();
		assertNull(shadowOf(times).getNextStartedActivity());

		View free = row(lv, 1);
		assertEquals("预约", text(free, R.id.tv_subscribe));
		tap(free.findViewById(R.id.ll_subscribe));
		Intent pay = next(times, PaymentActivity.class);
		assertEquals("SUBSCRIBE", pay.getStringExtra("TYPE"));
		assertEquals("D1003", pay.getStringExtra("doctorSn"));
		assertEquals("302", pay.getStringExtra("doctorAgreedTimeId"));

		tap(times, R.id.iv_plus_sign);
		assertEquals("D1003", next(times, PlusSignActivity.class).getStringExtra("doctorSn"));
	}

	// ---------------------------------------------------------------- 3. plus-sign day and second doctor

	@Test
	public void aPlusSignDayOpensPaymentAndASecondDoctorJoinsTheOrder() {
		String token = login(phone());
		SharedPreferencesUtil.saveData(app, "isAgree_plusSign", true);
		PlusSignActivity plus = open(PlusSignActivity.class, "doctorSn", "D1005");
		waitFor(() -> plus.findViewById(R.id.lv_list) != null && rows(list(plus)) == 7);
		View day = row(list(plus), 0);
		assertTrue(text(day, R.id.tv_week).startsWith("星期"));
		tap(day.findViewById(R.id.ll_right));
		assertEquals(false, SharedPreferencesUtil.getData(app, "isAgree_plusSign", true));
		Intent intent = next(plus, PaymentActivity.class);
		assertEquals("PLUS_SIGN", intent.getStringExtra("TYPE"));
		assertEquals("D1005", intent.getStringExtra("doctorSn"));
		assertEquals(server().plusDays().get(0), intent.getStringExtra("day"));

		PaymentActivity pay = open(intent, PaymentActivity.class);
		waitFor(() -> "陈晓燕".equals(text(pay, R.id.tv_name)));
		assertTrue(shown(pay, R.id.ll_plus_sign));
		tap(pay, R.id.iv_img1);
		Intent pick = next(pay, PlusSignExpertActivity.class);
		assertNull(pick.getStringExtra("TYPE"));
		PlusSignExpertActivity experts = open(pick, PlusSignExpertActivity.class);
		waitRows(list(experts), 1);
		tap(row(list(experts), 0).findViewById(R.id.iv_subscribe));
		assertTrue(experts.isFinishing());
		assertEquals("刘佳", text(pay, R.id.tv_name1));
		assertTrue(shown(pay, R.id.ll_expert));

		tap(pay, R.id.ll_checkbox);
		tap(pay, R.id.iv_pay);
		waitToast("支付失败");
		String sn = server().orderSns(token).get(0);
		assertEquals("emergency", field(sn, "orderItemType"));
		assertEquals("1", field(sn, "canPlusDoctorNum"));
	}

	@Test
	public void thePlusSignDaysStayWhenTheirRowIsLaidOutAgain() {
		PlusSignActivity plus = open(PlusSignActivity.class, "doctorSn", "D1005");
		waitFor(() -> plus.findViewById(R.id.lv_list) != null && rows(list(plus)) == 7);
		ListView tab = plus.findViewById(R.id.plus_sign_listview);
		((BaseAdapter) ((HeaderViewListAdapter) tab.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(7, rows(list(plus)));
	}

	@Test
	public void payingAPlusSignWithoutTheAgreementIsRefused() {
		String token = login(phone());
		PaymentActivity pay = open(PaymentActivity.class, "TYPE", "PLUS_SIGN", "doctorSn", "D1006",
				"day", server().plusDays().get(1));
		waitFor(() -> "刘佳".equals(text(pay, R.id.tv_name)));
		assertEquals(R.drawable.pay_btn_normal, image(pay.getWindow().getDecorView(), R.id.iv_pay));
		tap(pay, R.id.iv_pay);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(server().orderSns(token).isEmpty());
		assertNull(shadowOf(pay).getNextStartedActivity());

		tap(pay, R.id.ll_checkbox);
		assertEquals(true, SharedPreferencesUtil.getData(app, "isAgree_plusSign", false));
		tap(pay, R.id.iv_pay);
		waitFor(() -> server().orderSns(token).size() == 1);
	}

	// ---------------------------------------------------------------- 4. payment

	@Test
	public void anUnpaidAlipayPaymentEndsOnTheOrdersListAndAPaidOneOnTheRecord() {
		String token = login(phone());
		PaymentActivity pay = open(PaymentActivity.class, "TYPE", "SUBSCRIBE", "doctorSn", "D1004",
				"doctorAgreedTimeId", "401");
		waitFor(() -> "赵海涛".equals(text(pay, R.id.tv_name)));
		assertEquals("80.00元", text(pay, R.id.tv_pay_price));
		tap(pay, R.id.iv_pay);
		waitToast("支付失败");
		next(pay, MySubscribeActivity.class);
		assertTrue(pay.isFinishing());
		String sn = server().orderSns(token).get(0);
		assertEquals("unpaid", field(sn, "paymentStatus"));
		assertTrue(server().slotBooked("401"));

		PayTask.setTestAnswer("9000");
		PaymentActivity paid = open(PaymentActivity.class, "TYPE", "SUBSCRIBE", "doctorSn", "D1004",
				"doctorAgreedTimeId", "402");
		waitFor(() -> "赵海涛".equals(text(paid, R.id.tv_name)));
		tap(paid, R.id.iv_pay);
		waitToast("支付成功");
		Intent record = next(paid, MyCaseActivity.class);
		assertEquals("PAY", record.getStringExtra("TYPE"));
		assertEquals(server().orderSns(token).get(0), record.getStringExtra("SN"));
		assertTrue(paid.isFinishing());
	}

	@Test
	public void aWechatPaymentAnswersThePaymentScreenThroughPayActivity() {
		login(phone());
		PaymentActivity pay = open(PaymentActivity.class, "TYPE", "SUBSCRIBE", "doctorSn", "D1004",
				"doctorAgreedTimeId", "403");
		waitFor(() -> "赵海涛".equals(text(pay, R.id.tv_name)));
		tap(pay, R.id.iv_wachat);
		assertEquals(R.drawable.radio_pressed, image(pay.getWindow().getDecorView(), R.id.iv_wachat));
		tap(pay, R.id.iv_pay);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent wx = next(pay, PayActivity.class);
		assertTrue(wx.getStringExtra("prepay_id").startsWith("wx"));
		assertEquals(1, BaseApplication.pay_place);

		assertTrue(open(wx, PayActivity.class).isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		next(pay, MySubscribeActivity.class);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aBookedSlotCannotBePreviewedAndClosesThePayment() {
		String token = login(phone());
		order(token, "D1004", "404");
		PaymentActivity pay = open(PaymentActivity.class, "TYPE", "SUBSCRIBE", "doctorSn", "D1004",
				"doctorAgreedTimeId", "404");
		waitFor(pay::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	// ---------------------------------------------------------------- 5. coupons

	@Test
	public void myCouponsListAllAndAChosenCouponLowersThePayment() {
		String token = login(phone());
		List<String> codes = server().couponCodes(token);
		CouponActivity mine = open(CouponActivity.class, "TYPE", "MY");
		assertEquals(app.getString(R.string.hint_my_coupon), text(mine, R.id.tv_title));
		waitRows(list(mine), 3);

		PaymentActivity pay = open(PaymentActivity.class, "TYPE", "SUBSCRIBE", "doctorSn", "D1007",
				"doctorAgreedTimeId", "701");
		waitFor(() -> "杨丽华".equals(text(pay, R.id.tv_name)));
		tap(pay, R.id.rl_coupon);
		CouponActivity using = open(next(pay, CouponActivity.class), CouponActivity.class);
		waitRows(list(using), 2);
		list(using).performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(using.isFinishing());
		assertEquals("新用户优惠券", text(pay, R.id.tv_coupon));
		assertEquals("150元", text(pay, R.id.tv_pay_price));

		tap(pay, R.id.iv_pay);
		waitToast("支付失败");
		String sn = server().orderSns(token).get(0);
		assertEquals(150, Double.valueOf(field(sn, "amount")).intValue());
		assertTrue(server().couponUsed(codes.get(0)));
	}

	// ---------------------------------------------------------------- 6. my doctors

	@Test
	public void myDoctorsListTheFollowedDoctorsAndReloadOnReturn() {
		String token = login(phone());
		call(HttpConstant.URL_ATTENTION_DOCTOR, h -> h.attentionDoctor(token, "D1008"));
		call(HttpConstant.URL_ATTENTION_DOCTOR, h -> h.attentionDoctor(token, "D1009"));
		ActivityController<MyDoctorActivity> c =
				Robolectric.buildActivity(MyDoctorActivity.class).setup();
		MyDoctorActivity mine = c.get();
		ListView lv = list(mine);
		waitRows(lv, 2);
		assertEquals("周涛", text(row(lv, 0), R.id.tv_name));
		tap(row(lv, 1).findViewById(R.id.iv_subscribe));
		assertEquals("D1008", next(mine, SubscribeTimeActivity.class).getStringExtra("doctorSn"));

		call(HttpConstant.URL_ATTENTION_DOCTOR, h -> h.attentionDoctor(token, "D1010"));
		c.pause().stop().restart().start().resume();
		waitRows(lv, 3);
		lv.performItemClick(null, 1, 0);
		assertEquals("D1010", next(mine, WebActivity.class).getStringExtra("doctorSn"));
	}

	// ---------------------------------------------------------------- 7. my orders, history

	private ListView orders(MySubscribeActivity a, int n) {
		ListView lv = list(a);
		waitRows(lv, n);
		return lv;
	}

	/** Taps the pay icon of order sn and picks a method in the pay-type dialog. */
	private static void payFromRow(View row, int method) {
		tap(row.findViewById(R.id.iv_status));
		tap(ShadowDialog.getLatestDialog().findViewById(method));
	}

	@Test
	public void anOpenOrderIsPaidFromMyOrdersWithAlipayOrWechat() {
		String token = login(phone());
		String sn = order(token, "D1002", "201");
		MySubscribeActivity mine = open(MySubscribeActivity.class);
		assertEquals("历史预约", text(mine, R.id.tv_right));
		View row = orderRow(orders(mine, 1), sn);
		assertEquals(R.drawable.status_pay_logo, image(row, R.id.iv_status));
		assertEquals("视频预约", text(row, R.id.tv_type));

		payFromRow(row, R.id.ll_alipay);
		waitToast("支付失败");
		assertEquals(2, BaseApplication.pay_place);

		WXAPIFactory.setTestAnswer(BaseResp.ErrCode.ERR_OK);
		payFromRow(row, R.id.ll_wachat_pay);
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent wx = next(mine, PayActivity.class);
		open(wx, PayActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		Intent record = next(mine, MyCaseActivity.class);
		assertEquals(sn, record.getStringExtra("SN"));
		assertEquals("PAY", record.getStringExtra("TYPE"));

		tap(mine, R.id.tv_right);
		next(mine, HistorySubscribeActivity.class);
	}

	@Test
	public void paidOrdersLeadToTheRecordTheVideoTestAndTheCall() {
		String token = login(phone());
		String toRecord = order(token, "D1002", "202");
		server().markPaid(toRecord);
		String toTest = order(token, "D1002", "203");
		server().markPaid(toTest);
		server().confirm(toTest, 3600);
		completeRecord(token, toTest);
		String toCall = order(token, "D1002", "204");
		server().markPaid(toCall);
		server().confirm(toCall, 0);
		completeRecord(token, toCall);
		MySubscribeActivity mine = open(MySubscribeActivity.class);
		ListView lv = orders(mine, 3);

		View record = orderRow(lv, toRecord);
		assertEquals(R.drawable.status_add_case_logo, image(record, R.id.iv_status));
		tap(record.findViewById(R.id.iv_status));
		assertEquals(toRecord, next(mine, MyCaseActivity.class).getStringExtra("SN"));

		View test = orderRow(lv, toTest);
		assertEquals(R.drawable.status_video_test_logo, image(test, R.id.iv_status));
		assertTrue(shown(test, R.id.tv_count_down));
		tap(test.findViewById(R.id.iv_status));
		waitFor(() -> "testedfailure".equals(field(toTest, "videoStatus")));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_how_camera) != null);

		View call = orderRow(lv, toCall);
		assertEquals(R.drawable.status_video_logo, image(call, R.id.iv_status));
		tap(call.findViewById(R.id.iv_status));
		Intent start = null;
		for (Intent i : shadowOf((Application) app).getBroadcastIntents()) {
			if ("STARTVIDEO".equals(i.getStringExtra("TYPE"))) {
				start = i;
			}
		}
		assertEquals(toCall, start.getStringExtra("orderSn"));
		assertEquals("doc1002", start.getStringExtra("doctorUsername"));
	}

	/** Seconds an order row's countdown shows. */
	private static int left(View row) {
		return Integer.parseInt(text(row, R.id.tv_count_down).replace("秒后请视频", ""));
	}

	@Test
	public void eachCountingRowCountsDownItsOwnOrderToItsOwnEnd() {
		String token = login(phone());
		String soon = order(token, "D1002", "205");
		server().confirm(soon, 60);
		String later = order(token, "D1002", "206");
		server().confirm(later, 3600);
		ListView lv = orders(open(MySubscribeActivity.class), 2);
		View first = orderRow(lv, soon);
		View second = orderRow(lv, later);
		shadowOf(Looper.getMainLooper()).idle();
		int s = left(first);
		int l = left(second);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// to within a second: a frame can delay a tick by a few ms, past the 10 s
		assertEquals(s - 10, left(first), 1);
		assertEquals(l - 10, left(second), 1);

		// recycled for the later order, the row goes on from that order's end and soon's timer stops
		orderRow(lv, later, first);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(l - 10, left(first), 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
		assertTrue(shown(first, R.id.tv_count_down));
		// bound when its time is up, the soon row offers the call with its own doctor
		View third = orderRow(lv, soon);
		orderRow(lv, later, second);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.status_video_logo, image(third, R.id.iv_status));
		tap(third.findViewById(R.id.iv_status));
		List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
		assertEquals(soon, sent.get(sent.size() - 1).getStringExtra("orderSn"));
	}

	@Test
	public void aDoctorIsAddedToAPlusSignOrderFromMyOrders() {
		String token = login(phone());
		String sn = plusOrder(token, "D1011");
		MySubscribeActivity mine = open(MySubscribeActivity.class);
		View row = orderRow(orders(mine, 1), sn);
		assertEquals("加号预约", text(row, R.id.tv_type));
		assertTrue(shown(row, R.id.ll_plus_sign));
		tap(row.findViewById(R.id.iv_img));
		Intent add = next(mine, PlusSignExpertActivity.class);
		assertEquals("ADD", add.getStringExtra("TYPE"));
		assertEquals(sn, add.getStringExtra("orderSn"));

		PlusSignExpertActivity experts = open(add, PlusSignExpertActivity.class);
		waitRows(list(experts), 1);
		tap(row(list(experts), 0).findViewById(R.id.iv_subscribe));
		waitFor(experts::isFinishing);
		assertEquals("1", field(sn, "canPlusDoctorNum"));
	}

	@Test
	public void aRecycledOrderRowShowsTheSlotsOfItsNewOrder() {
		String token = login(phone());
		String video = order(token, "D1012", "1205");
		String plus = plusOrder(token, "D1011");
		ListView lv = orders(open(MySubscribeActivity.class), 2);
		View row = orderRow(lv, video);
		assertFalse(shown(row, R.id.ll_more));
		orderRow(lv, plus, row);
		assertTrue(shown(row, R.id.ll_more));
		tap(row.findViewById(R.id.ll_more_btn));
		assertTrue(shown(row, R.id.ll_listview));
		orderRow(lv, video, row);
		assertTrue(shown(row, R.id.ll_plus_sign1));
		assertFalse(shown(row, R.id.ll_more));
	}

	@Test
	public void pastOrdersAreInTheHistoryOnly() {
		String token = login(phone());
		String done = order(token, "D1012", "1201");
		String cancelled = order(token, "D1012", "1202");
		String open = order(token, "D1012", "1203");
		String plus = plusOrder(token, "D1010");
		server().setOrderStatus(done, "completed");
		server().setOrderStatus(cancelled, "cancelled");
		server().setOrderStatus(plus, "invalid");
		HistorySubscribeActivity history = open(HistorySubscribeActivity.class);
		ListView lv = list(history);
		waitRows(lv, 3);
		assertEquals("已完成", text(orderRow(lv, done), R.id.tv_status));
		assertEquals("已取消", text(orderRow(lv, cancelled), R.id.tv_status));
		assertFalse("a closed order offers no more plus-sign doctors", shown(orderRow(lv, plus), R.id.ll_plus_sign));
		orderRow(orders(open(MySubscribeActivity.class), 1), open);
	}

	@Test
	public void anOrderPaidMeanwhileIsRefusedByTheServerAndTheListCatchesUp() {
		String token = login(phone());
		String sn = order(token, "D1012", "1204");
		MySubscribeActivity mine = open(MySubscribeActivity.class);
		View row = orderRow(orders(mine, 1), sn);
		server().markPaid(sn);
		payFromRow(row, R.id.ll_alipay);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(shadowOf(mine).getNextStartedActivity());
		waitFor(() -> rows(list(mine)) == 1
				&& image(orderRow(list(mine), sn), R.id.iv_status) == R.drawable.status_add_case_logo);
	}

	// ---------------------------------------------------------------- 8. finishing an unpaid order

	@Test
	public void theUnpaidOrderIsShownAndPaidOnItsOwnScreen() {
		String token = login(phone());
		String sn = plusOrder(token, "D1009");
		completeRecord(token, sn);
		SubscribeDetailActivity detail = open(SubscribeDetailActivity.class);
		waitFor(() -> ("预约号：" + sn).equals(text(detail, R.id.tv_subscribe_num)));
		assertEquals("加号预约", text(detail, R.id.tv_type));
		assertEquals("110.00", text(detail, R.id.tv_subscribe_price));
		assertEquals("周涛", text(detail, R.id.tv_name1));
		assertTrue(shown(detail, R.id.ll_update_case));
		assertEquals(R.drawable.status_pay_logo, image(detail.getWindow().getDecorView(), R.id.iv_status));

		tap(detail, R.id.iv_img);
		Intent add = next(detail, PlusSignExpertActivity.class);
		assertEquals("ADD", add.getStringExtra("TYPE"));
		assertEquals(sn, add.getStringExtra("orderSn"));

		payFromRow(detail.getWindow().getDecorView(), R.id.ll_alipay);
		waitToast("支付失败");
		assertFalse(detail.isFinishing());
		PayTask.setTestAnswer("9000");
		payFromRow(detail.getWindow().getDecorView(), R.id.ll_alipay);
		waitToast("支付成功");
		assertEquals(sn, next(detail, MyCaseActivity.class).getStringExtra("SN"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void withoutAnUnpaidOrderTheScreenSaysExpiredAndCloses() {
		String token = login(phone());
		server().markPaid(order(token, "D1011", "1101"));
		SubscribeDetailActivity detail = open(SubscribeDetailActivity.class);
		waitFor(detail::isFinishing);
		assertEquals("订单已过期!", ShadowToast.getTextOfLatestToast());
	}
}
