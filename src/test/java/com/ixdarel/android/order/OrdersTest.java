/*
 * Robolectric test of the orders tab, together with static helpers that OrderInfoTest and
 * ShoppingCartTest also use. tabs finds the three child fragments of the orders tab. rows unwraps
 * each fragment's list adapter, and row renders a fresh view of one item. ids sums up a list as a
 * string of order ids, and pull fakes the pull-down gesture that reloads a list. The test logs in
 * through LoginActivity first, then reads the in hand, complete and cancelled lists from the stub
 * server.
 */
package com.ixdarel.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.user.LoginActivity;
import com.ixdarel.android.vechile.service.UserVechileGoodsOrderList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.ServerControl;

public class OrdersTest extends AppTest {

	/**
	 * Job 18: logged out, the orders tab asks for the login, then shows alone; the three tabs list car and goods
	 * orders; pulling reloads; a user without orders sees the empty text.
	 */
	@Test
	public void tabsListCarAndGoodsOrders() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.main_order);
		// The main screen is paused while the login screen runs and resumed after it, as it would
		// be underneath it; the orders tab is then tapped again.
		controller.pause();
		LoginActivity login = follow(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
		click(login, R.id.login_vcode);
		waitForToast("验证码发送成功");
		((EditText) login.findViewById(R.id.login_passwd)).setText(ServerControl.lastCode(server, "13800000000"));
		click(login, R.id.login_submit);
		waitForToast("登录成功");
		controller.resume();
		click(main, R.id.main_order);
		for (Fragment page : main.getSupportFragmentManager().getFragments())
			assertEquals(page.toString(), page instanceof OrdersFragment, page.isVisible());
		List<Fragment> tabs = tabs(main);
		waitFor("orders in hand", () -> ids(tabs.get(0)).equals("SO9001 5001 5002 5004"));
		View goods = row(tabs.get(0), 0);
		// The goods row shows the quantity and the money with a thousands separator and one
		// decimal.
		assertEquals("3 1,097.0", text(goods, R.id.tv_goods_number) + " " + text(goods, R.id.tv_goods_money));
		View quoting = row(tabs.get(0), 1);
		assertEquals("报价剩余时间: 敬请期待", text(quoting, R.id.order_vechile_state) + " " + text(quoting, R.id.order_vechile_lowest_price));
		// The quoting order hides its button area, while the quoted order below shows it for the
		// payment.
		assertEquals(View.GONE, quoting.findViewById(R.id.order_vechile_btn_view).getVisibility());
		View quoted = row(tabs.get(0), 2);
		assertEquals("支付剩余时间: 168800元", text(quoted, R.id.order_vechile_state) + " " + text(quoted, R.id.order_vechile_lowest_price));
		assertEquals(View.VISIBLE, quoted.findViewById(R.id.order_vechile_btn_view).getVisibility());

		click(main, R.id.order_button1);
		waitFor("complete orders", () -> ids(tabs.get(1)).equals("SO9002 5005"));
		assertTrue(tabs.get(1).isVisible() && !tabs.get(0).isVisible());
		assertEquals("完成", text(row(tabs.get(1), 0), R.id.order_vechile_btn_goods));
		assertEquals("69800元", text(row(tabs.get(1), 1), R.id.order_vechile_lowest_price));
		click(main, R.id.order_button2);
		waitFor("cancelled orders", () -> ids(tabs.get(2)).equals("5003 5006 SO9003"));
		assertEquals("未报价", text(row(tabs.get(2), 0), R.id.order_vechile_lowest_price));
		assertEquals("已取消", text(row(tabs.get(2), 2), R.id.order_vechile_btn_goods));

		User fresh = new User();
		fresh.setId("1002");
		// User 1002 has no orders on the stub server, so the reload below yields an empty list.
		app().setUserInfo(fresh);
		pull(tabs.get(2));
		waitForToast("暂无订单!");
		// The adapter is empty, and the tv_null text on the tab's view is shown in its place.
		assertEquals(0, rows(tabs.get(2)).getCount());
		TextView empty = tabs.get(2).getView().findViewById(R.id.tv_null);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(empty.getText().toString().contains("您暂时还没有已取消的订单"));
	}

	/** Pulls the list down as a finger would. */
	public static void pull(Fragment tab) {
		PullToRefreshListView view = tab.getView().findViewById(R.id.refreshable_view);
		long t = SystemClock.uptimeMillis();
		// A down at y 50 and 22 moves in steps of 40 up to y 900 (60, 100 … 900), then an up at
		// 900; all events share one timestamp. The assertion checks that the gesture started a
		// refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 900; y += 40)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
		assertTrue(view.isRefreshing());
	}

	/** The orders tab's in hand, complete and cancelled lists. */
	public static List<Fragment> tabs(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof OrdersFragment)
				return f.getChildFragmentManager().getFragments();
		throw new AssertionError("no orders tab");
	}

	private static ListView list(Fragment tab) {
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.refreshable_view)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	public static ListAdapter<UserVechileGoodsOrderList> rows(Fragment tab) {
		// The ListView holds a HeaderViewListAdapter, so the app's ListAdapter is reached through
		// getWrappedAdapter.
		return (ListAdapter<UserVechileGoodsOrderList>) ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
	}

	public static View row(Fragment tab, int i) {
		// Each call renders a new view with no view to reuse; it is not the view on screen, but
		// clicks on it run the adapter's listeners.
		return rows(tab).getView(i, null, list(tab));
	}

	/** The rows' order numbers (goods) or ids (cars), in list order. */
	public static String ids(Fragment tab) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows(tab).getCount(); i++) {
			UserVechileGoodsOrderList o = rows(tab).getItem(i);
			// Type 1 rows are car orders and are named by their ofid; other rows use the order
			// number, giving strings like "SO9001 5001 5002 5004".
			b.append(i == 0 ? "" : " ").append(o.getType() == 1 ? String.valueOf(o.getData().getOrder().getOfid()) : o.getOrderNumber());
		}
		return b.toString();
	}

	public static String text(View view, int id) {
		// The view found must be a TextView, or the cast fails.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
