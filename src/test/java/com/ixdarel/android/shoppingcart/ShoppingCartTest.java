/*
 * Robolectric tests of ShoppingCartActivity, which fill the static VechileGoodsCart with put or
 * cartAdd before the screen starts. The first test selects rows through select, follows the total,
 * creates an order, and pays it on PayWayPopuwindow until the complete orders list holds the new
 * goods order. The second checks how a reused row handles goods with and without a picture, and
 * that a stored user without an id is sent to log in.
 */
package com.ixdarel.android.shoppingcart;

import static com.ixdarel.android.order.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.order.OrdersTest;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.order.PayWayPopuwindow;
import com.ixdarel.android.vechile.service.VechileGoodsCart;
import com.ixdarel.android.vechile.service.VechileGoodsCartInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ServerControl;

public class ShoppingCartTest extends AppTest {

	/** Job 21: rows or all selected, the total follows; one order for the selection, paid (billing switched to paid). */
	@Test
	public void selectedRowsBecomeOneOrderThatIsPaid() {
		login();
		MainActivity main = launch(MainActivity.class);
		put("1", "车载空气净化器", 299.0, 1);
		put("2", "全包围汽车脚垫", 480.0, 1);
		// Prices for the totals below: 299 + 480 + 399 × 2 = 1577, and the recorder alone is 798.
		put("3", "行车记录仪", 399.0, 2);
		ShoppingCartActivity cart = launch(ShoppingCartActivity.class);
		ListView list = cart.findViewById(R.id.lv);
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View total = cart.findViewById(R.id.tv_price);
		assertEquals("¥ 0.00 元", text(total, R.id.tv_price));
		// nothing selected: the server refuses an empty order
		click(cart, R.id.shopping_account);
		// An order with no goods selected fails on the server, and the cart shows its failure
		// toast.
		waitForToast("创建订单失败，请重试!");

		select(list, "行车记录仪");
		assertEquals("¥ 798.00 元", text(total, R.id.tv_price));
		View all = cart.findViewById(R.id.iv_isAllselected);
		all.performClick();
		// With all rows selected, the total is 299 + 480 + 798 = 1,577.00.
		assertEquals("¥ 1,577.00 元", text(total, R.id.tv_price));
		assertTrue(all.isSelected());
		all.performClick();
		assertEquals("¥ 0.0 元", text(total, R.id.tv_price));
		assertEquals("0.00", ((ShoppingCarAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getTotalPrice());
		select(list, "行车记录仪");
		select(list, "全包围汽车脚垫");
		// The recorder and the mats: 798 + 480 = 1,278.00, which is short of all, so the all mark
		// is off.
		assertEquals("¥ 1,278.00 元", text(total, R.id.tv_price));
		assertFalse(all.isSelected());

		ServerControl.setPaid(true);
		click(cart, R.id.shopping_account);
		waitForToast("创建订单成功，请选择付款方式!");
		// Only the unselected purifier, id 1, is left in the cart once the order is made.
		assertEquals("[1]", VechileGoodsCart.getVechileGoodsCartInfo().keySet().toString());
		PayWayPopuwindow pay = follow(PayWayPopuwindow.class);
		assertEquals("1,278.0元", text(pay.getWindow().getDecorView(), R.id.tv_commit_money));
		click(pay, R.id.vg_alipay);
		click(pay, R.id.vg_confirm);
		// paid: the pay screen polls for five seconds, then shows the complete orders
		waitFor("payment", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return pay.isFinishing();
		});
		// When the pay screen finishes, it starts MainActivity, which switches to the orders tab.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		Fragment complete = OrdersTest.tabs(main).get(1);
		// The new goods order SO9004 heads the complete list.
		waitFor("complete orders", () -> complete.isVisible() && OrdersTest.ids(complete).equals("SO9004 SO9002 5005"));
		// Three items: two recorders and one set of mats.
		assertEquals("3", text(OrdersTest.row(complete, 0), R.id.tv_goods_number));
	}

	/** A row reused for goods with a picture shows the picture; a stored user without an id is asked to log in. */
	@Test
	public void recycledRowShowsItsPictureAndNoUserIdAsksForLogin() {
		User user = login();
		put("1", "车载空气净化器", 299.0, 1);
		VechileGoodsCartInfo bare = new VechileGoodsCartInfo();
		bare.setId("2");
		bare.setTitle("全包围汽车脚垫");
		bare.setPrice(480.0);
		// This goods entry has no image URL, so its row falls back to the default picture.
		VechileGoodsCart.cartAdd("2", 1, 480.0, bare);
		ListView list = launch(ShoppingCartActivity.class).findViewById(R.id.lv);
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The cart's row order is not fixed by the test, so the row of the entry without a picture
		// is looked up.
		int bareRow = "2".equals(((VechileGoodsCartInfo) rows.getItem(0)).getId()) ? 0 : 1;
		View row = rows.getView(bareRow, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_default_goods).getVisibility());
		// The row view is passed back as the view to reuse for the goods with a picture, so the
		// adapter must turn the default picture off again.
		row = rows.getView(1 - bareRow, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_goods).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_default_goods).getVisibility());

		user.setId(null);
		app().setUserInfo(user);
		launch(ShoppingCartActivity.class);
		// The check runs at start-up, since a user without an id counts as logged out here.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the select mark of the row with this title. */
	private void select(ListView list, String title) {
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A fresh row view is rendered per index; its select mark acts on the adapter's data,
			// and idle lets the posted work run before the total is read.
			View row = rows.getView(i, null, list);
			if (title.equals(text(row, R.id.tv_goods_name))) {
				row.findViewById(R.id.iv_isselect).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Puts goods in the cart as the goods screen does. */
	private static void put(String id, String title, double price, int amount) {
		VechileGoodsCartInfo info = new VechileGoodsCartInfo();
		info.setId(id);
		info.setTitle(title);
		info.setPrice(price);
		info.setImageUrl("http://img.example/goods/" + id + ".png");
		VechileGoodsCart.cartAdd(id, amount, price, info);
	}
}
