/*
 * Robolectric tests that drive OrderInfoActivity, the screen for one order, against the stub
 * server and check what each order status shows and what its buttons do. The screen is built
 * either by open, which makes the intent itself, or by follow, which takes the intent the app
 * started. Both go through show, which waits until the order id is on screen. describe folds the
 * visible areas of a screen into one string that each test compares. The stub server keeps its
 * state within a test, so a cancel, requery or pick-up changes the lists that the same test loads
 * later. payByWeChat is shared by the two WeChat tests, and tick advances time for the payment
 * polling.
 */
package com.ixdarel.android.order;

import static com.ixdarel.android.order.OrdersTest.ids;
import static com.ixdarel.android.order.OrdersTest.row;
import static com.ixdarel.android.order.OrdersTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.app.wxapi.WXPayEntryActivity;
import com.ixdarel.android.common.PromptDialog;
import com.ixdarel.android.frame.utils.ConfigInfo;
import com.tencent.mm.sdk.openapi.WeChatControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.ServerControl;

public class OrderInfoTest extends AppTest {

	/** Job 19: bargain tip, share for the discount, cancel with the dialog; the deposit stays unpaid. */
	@Test
	public void detailsFromTheOrdersTab() {
		login();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_order);
		List<Fragment> tabs = tabs(main);
		// The row indexes below rely on this order: row 0 is the goods order SO9001, row 1 is
		// order 5001 and row 2 is order 5002.
		waitFor("orders and config", () -> ids(tabs.get(0)).equals("SO9001 5001 5002 5004") && app().getConfigInfo() != null);

		row(tabs.get(0), 1).performClick();
		// follow takes the intent that the row click started and asserts that its ofcode is
		// "DD5001" before building the screen.
		ActivityController<OrderInfoActivity> quoting = follow("5001");
		click(quoting.get(), R.id.order_info_bargain);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
		// The tip is dismissed so that the next getLatestDialog call returns the share dialog.
		ShadowDialog.getLatestDialog().dismiss();
		click(quoting.get(), R.id.order_share_btn);
		assertEquals("分享至朋友圈", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		waitForToast("减价成功!");
		click(quoting.get(), R.id.order_cancle_btn);
		Dialog cancel = ShadowDialog.getLatestDialog();
		assertEquals("取消订单?", text(cancel, R.id.dialog_title));
		cancel.findViewById(R.id.dialog_cancel).performClick();
		idle();
		// One check covers both cases: the dialog's cancel button must close the dialog and must
		// leave the screen open.
		assertFalse(cancel.isShowing() || quoting.get().isFinishing());
		click(quoting.get(), R.id.order_cancle_btn);
		// Confirm is pressed on the same dialog object fetched before, so the test expects the
		// second tap to show that dialog again rather than build a new one.
		cancel.findViewById(R.id.dialog_confirm).performClick();
		waitForToast("取消订单成功!");
		assertTrue(quoting.get().isFinishing());
		quoting.destroy();

		row(tabs.get(0), 2).performClick();
		OrderInfoActivity quoted = follow("5002").get();
		assertEquals("499元", text(quoted, R.id.order_earnest));
		click(quoted, R.id.order_pay_btn);
		// Paying before choosing a method is refused on the spot, with no server call, so the
		// toast is read at once.
		assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
		click(quoted, R.id.rb_ali_pay);
		click(quoted, R.id.order_pay_btn);
		// The Alipay path ends unpaid here, so order 5002 still has a deposit due when the list is
		// pulled below.
		waitForToast("支付未完成");
		// pulled again, the list has lost 5001 and still has 5002 to pay
		OrdersTest.pull(tabs.get(0));
		waitFor("orders reloaded", () -> ids(tabs.get(0)).equals("SO9001 5002 5004"));
		// With 5001 cancelled, row 1 is now order 5002, and its list button asks for the deposit.
		assertEquals("支付订金", OrdersTest.text(row(tabs.get(0), 1), R.id.order_vechile_btn));
	}

	/** Per status: bargain tip, deposit area, the pay button and its label, cancel, share, stamp, bottom price. */
	@Test
	public void eachStatusShowsItsOwnAreas() {
		// Each entry starts with the four-character order id that open receives, and the whole
		// entry is the describe string expected for it; for example, 5003 shows the pay button
		// with its label, the stamp and its bottom price text.
		for (String e : new String[] {"5001 tip cancel share 敬请期待", "5002 deposit btn:支付 168800元", "5003 btn:重新询价 stamp 未报价",
				"5004 btn:确认提车 268000元", "5005 stamp 69800元", "5006 btn:重新询价 stamp 205000元"}) {
			ActivityController<OrderInfoActivity> screen = open(e.substring(0, 4));
			assertEquals(e, describe(screen.get()));
			screen.destroy();
		}
	}

	/** Requery (status 4 → 7) and pick-up (5 → 6) change the order; the orders tab sorts it anew. */
	@Test
	public void requeryAndPickUpMoveTheOrderBetweenTabs() {
		login();
		ActivityController<OrderInfoActivity> overdue = open("5003");
		click(overdue.get(), R.id.order_pay_btn);
		waitForToast("重新询价成功!");
		// After the requery, order 5003 describes exactly as the quoting order 5001 does in the
		// test above.
		waitFor("requeried order", () -> describe(overdue.get()).equals("5003 tip cancel share 敬请期待"));
		overdue.destroy();
		ActivityController<OrderInfoActivity> delivered = open("5004");
		click(delivered.get(), R.id.order_pay_btn);
		waitForToast("确认提车成功!");
		// A confirmed pick-up closes the screen.
		assertTrue(delivered.get().isFinishing());
		delivered.destroy();

		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_order);
		List<Fragment> tabs = tabs(main);
		// Order 5003 is back in hand at row 3, and 5004 has left the list for the complete tab.
		waitFor("orders in hand", () -> ids(tabs.get(0)).equals("SO9001 5001 5002 5003"));
		assertEquals("报价剩余时间:", OrdersTest.text(row(tabs.get(0), 3), R.id.order_vechile_state));
		click(main, R.id.order_button1);
		// The picked-up order 5004 now heads the complete list.
		waitFor("complete orders", () -> ids(tabs.get(1)).equals("5004 SO9002 5005"));
	}

	/** WeChat and billing switched to paid: WeChat answers through WXPayEntryActivity, polling confirms status 3. */
	@Test
	public void paidByWeChatIsConfirmed() {
		// The billing stub now reports the order as paid, so the polling can confirm the payment.
		ServerControl.setPaid(true);
		ActivityController<OrderInfoActivity> quoted = payByWeChat();
		// tick runs before each check of the condition, so every check moves the clock one second
		// until the confirmation toast appears.
		waitFor("payment confirmed", () -> tick() && ShadowToast.showedToast("支付结果已确认"));
		// Once confirmed, the deposit area and the pay button are gone; only the id and the price
		// remain.
		assertEquals("5002 168800元", describe(quoted.get()));
	}

	/** WeChat says paid, the server never confirms: after five seconds of polling the hotline dialog shows. */
	@Test
	public void unconfirmedPaymentOffersTheHotline() {
		ActivityController<OrderInfoActivity> quoted = payByWeChat();
		// The server flag stays unpaid here, so the polling runs out and ends in the AlertDialog.
		waitFor("hotline dialog", () -> tick() && ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(text(dialog, android.R.id.message).startsWith("很抱歉,支付结果确认失败!"));
		assertEquals("5002 deposit btn:支付 168800元", describe(quoted.get()));
		// The negative button of the hotline dialog closes the order screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(quoted.get().isFinishing());
	}

	/**
	 * Opens order 5002 and pays with WeChat, whose stub answers paid. The app's outgoing intent is
	 * handed to WXPayEntryActivity, which must finish at once. Whether the server then confirms is
	 * set by the caller beforehand.
	 */
	private ActivityController<OrderInfoActivity> payByWeChat() {
		WeChatControl.setPaid(true);
		ActivityController<OrderInfoActivity> quoted = open("5002");
		click(quoted.get(), R.id.rb_wx_pay);
		click(quoted.get(), R.id.order_pay_btn);
		Intent[] answer = new Intent[1];
		// A one-element array carries the intent out of the lambda, which cannot assign a local
		// variable.
		waitFor("WeChat's answer", () -> (answer[0] = nextStarted()) != null);
		assertTrue(launch(WXPayEntryActivity.class, answer[0]).isFinishing());
		return quoted;
	}

	/** Advances the main looper's clock by a second (the confirmation polls once a second). */
	private static boolean tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Returns true so that it can lead an && chain inside a waitFor condition.
		return true;
	}

	/** The order screen as its list row opens it, with the config an earlier start has stored. */
	private ActivityController<OrderInfoActivity> open(String ofid) {
		// An empty ConfigInfo is stored first, and the ofcode "DD" plus the id matches what follow
		// asserts for intents the app starts.
		app().setConfigInfo(new ConfigInfo());
		return show(new Intent(app(), OrderInfoActivity.class).putExtra("orderId", ofid).putExtra("ofcode", "DD" + ofid), ofid);
	}

	/** Opens the order screen that the app started (with the ofcode that payment needs). */
	private ActivityController<OrderInfoActivity> follow(String ofid) {
		Intent intent = nextStarted();
		assertEquals("DD" + ofid, intent.getStringExtra("ofcode"));
		return show(intent, ofid);
	}

	private ActivityController<OrderInfoActivity> show(Intent intent, String ofid) {
		ActivityController<OrderInfoActivity> screen = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup();
		// setup runs the activity through its start-up calls; the order counts as loaded once
		// order_id shows the id.
		waitFor("order " + ofid, () -> text(screen.get(), R.id.order_id).equals(ofid));
		return screen;
	}

	/**
	 * Builds "<id>[ tip][ deposit][ btn:<label>][ cancel[ share]][ stamp] <price>"; for example,
	 * order 5002 gives "5002 deposit btn:支付 168800元". The share button is only looked at when the
	 * cancel area is shown.
	 */
	private static String describe(Activity a) {
		StringBuilder b = new StringBuilder(text(a, R.id.order_id));
		b.append(shown(a, R.id.ll_title) ? " tip" : "").append(shown(a, R.id.order_pay) ? " deposit" : "");
		if (shown(a, R.id.order_pay_layout))
			b.append(" btn:").append(text(a, R.id.order_pay_btn));
		if (shown(a, R.id.order_cancle_layout))
			b.append(" cancel").append(shown(a, R.id.order_share_btn) ? " share" : "");
		b.append(shown(a, R.id.order_vechile_status) ? " stamp" : "");
		return b.append(' ').append(text(a, R.id.order_vechile_lowest_price)).toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		// The decor view lets the shared OrdersTest.text, which takes a View, read texts from
		// activities and dialogs alike.
		return OrdersTest.text(a.getWindow().getDecorView(), id);
	}

	private static String text(Dialog d, int id) {
		return OrdersTest.text(d.getWindow().getDecorView(), id);
	}
}
