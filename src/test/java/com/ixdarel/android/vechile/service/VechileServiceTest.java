/*
 * End-to-end tests of the goods service. The first test goes from the home tab through the goods
 * list, the goods screen and the cart. It then creates an order on the confirm screen, fails a
 * WeChat payment on the pay screen, and leaves to the orders tab. The second test covers goods
 * without a picture and goods the server lacks. ServerControl reads the stored order and edits
 * server data, and OrdersTest's helpers read the orders tab and text views.
 */
package com.ixdarel.android.vechile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.app.wxapi.WXPayEntryActivity;
import com.ixdarel.android.order.OrderConfirmActivity;
import com.ixdarel.android.order.OrdersTest;
import com.ixdarel.android.order.PayWayPopuwindow;
import com.ixdarel.android.shoppingcart.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServerControl;

public class VechileServiceTest extends AppTest {

	/** Job 20: goods list → goods (amount, cart, buy now) → goods order → pay screen (WeChat, unpaid) → leave to the orders tab. */
	@Test
	public void goodsFromTheHomeTabToThePayScreen() {
		login();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.vechile_index_service);
		RecyclerView goods = follow(VechileServiceGoodsListActivity.class).findViewById(R.id.recyclerView);
		// The list is complete when the RecyclerView has three child views.
		waitFor("goods", () -> goods.getChildCount() == 3);
		assertEquals("车载空气净化器 - 负离子除甲醛 ¥299.0元", text(goods.getChildAt(0), R.id.text_goods_name) + " "
				+ text(goods.getChildAt(0), R.id.text_goods_price));
		goods.getChildAt(2).findViewById(R.id.ll_recyclerview_item).performClick();

		VechileServiceShopActivity shop = follow(VechileServiceShopActivity.class);
		waitFor("goods details", () -> text(shop, R.id.shop_price).equals("399.0元"));
		assertEquals("行车记录仪 - 1080P 高清夜视", text(shop, R.id.shop_name));
		// The amount does not go below 1. Then 1 → 2 → 3 → 2 with the next three clicks.
		click(shop, R.id.bt_decrease);
		assertEquals("1", text(shop, R.id.et_number));
		click(shop, R.id.bt_increase);
		click(shop, R.id.bt_increase);
		click(shop, R.id.bt_decrease);
		click(shop, R.id.bt_addshopcart);
		// Adding 2 to the cart resets the amount field to 1.
		assertEquals("1", text(shop, R.id.et_number));
		click(shop, R.id.titlebar_next_button);
		ListView cart = follow(ShoppingCartActivity.class).findViewById(R.id.lv);
		// The cart list has a header or footer, so its adapter is a HeaderViewListAdapter. Rows
		// come from the wrapped adapter.
		View row = ((HeaderViewListAdapter) cart.getAdapter()).getWrappedAdapter().getView(0, null, cart);
		assertEquals("行车记录仪 X2", text(row, R.id.tv_goods_name) + " " + text(row, R.id.tv_goods_num));

		click(shop, R.id.bt_increase);
		click(shop, R.id.bt_buyshop);
		OrderConfirmActivity confirm = follow(OrderConfirmActivity.class);
		// After one increase the amount is 2, so 2 × 399.0 = 798.0.
		assertEquals("X2 ¥ 798.0 元", text(confirm, R.id.tv_goods_num) + " " + text(confirm, R.id.tv_order_money));
		click(confirm, R.id.tv_reduce);
		click(confirm, R.id.tv_reduce);
		// Two reductions from 2 give 1 and then stay at 1, for 399.0.
		assertEquals("X1 ¥ 399.0 元", text(confirm, R.id.tv_goods_num) + " " + text(confirm, R.id.tv_order_money));
		// the typed message stays through the amount changes and goes with the order
		EditText message = confirm.findViewById(R.id.et_message);
		message.setText("周末送货");
		click(confirm, R.id.tv_add);
		click(confirm, R.id.tv_add);
		// Two additions from 1 give 3, so 3 × 399.0 = 1197.0, shown with a grouping comma.
		assertEquals("X3 ¥ 1,197.0 元", text(confirm, R.id.tv_goods_num) + " " + text(confirm, R.id.tv_order_money));
		assertEquals("周末送货", message.getText().toString());
		click(confirm, R.id.order_confirm);
		waitForToast("创建订单成功，请选择付款方式!");

		PayWayPopuwindow pay = follow(PayWayPopuwindow.class);
		// The orderNum extra finds the order on the server, whose leaveMessage holds the typed
		// text.
		assertEquals("周末送货", ServerControl.goodsOrder(server, pay.getIntent().getStringExtra("orderNum")).getString("leaveMessage"));
		assertEquals("1,197.0元", text(pay, R.id.tv_commit_money));
		// WeChat is the payment way chosen when the screen opens.
		assertTrue(pay.findViewById(R.id.iv_wechat_pay).isSelected());
		click(pay, R.id.vg_confirm);
		Intent[] answer = new Intent[1];
		waitFor("WeChat's answer", () -> (answer[0] = nextStarted()) != null);
		// The answer intent is handed to the app's WeChat result screen, which reports the payment
		// as not completed.
		launch(WXPayEntryActivity.class, answer[0]);
		waitForToast("支付未完成");

		// leaving asks first: 继续支付 stays; 确定离开 goes to the orders in hand, where the unpaid order is
		click(pay, R.id.iv_cancle);
		Dialog ask = ShadowDialog.getLatestDialog();
		// "negative" is 继续支付: the dialog closes and the pay screen stays.
		ask.getWindow().findViewById(R.id.negative).performClick();
		idle();
		assertTrue(!ask.isShowing() && !pay.isFinishing());
		click(pay, R.id.iv_cancle);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.positive).performClick();
		idle();
		assertTrue(pay.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		Fragment inHand = OrdersTest.tabs(main).get(0);
		// The waited-for id list, in this order, includes SO9004, and the first row shows this
		// order's 3 items and 1,197.0.
		waitFor("orders in hand", () -> inHand.isVisible() && OrdersTest.ids(inHand).equals("SO9004 SO9001 5001 5002 5004"));
		assertEquals("3 1,197.0", text(OrdersTest.row(inHand, 0), R.id.tv_goods_number) + " "
				+ text(OrdersTest.row(inHand, 0), R.id.tv_goods_money));
	}

	/** Goods without a picture show the default one; before the goods load, or when they fail to, cart and buy do nothing. */
	@Test
	public void goodsScreenWithoutPictureOrData() {
		login();
		// Goods at index 2 is the one opened below as id "3" at 399.0. Its picture address is
		// removed on the server.
		ServerControl.goods(server, 2).remove("imageUrl");
		VechileServiceShopActivity shop = launch(VechileServiceShopActivity.class, shop("3"));
		waitFor("goods details", () -> text(shop, R.id.shop_price).equals("399.0元"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_default_image).getVisibility());

		VechileServiceShopActivity none = launch(VechileServiceShopActivity.class, shop("99"));
		// These clicks come before the goods reply arrives.
		click(none, R.id.bt_addshopcart);
		click(none, R.id.bt_buyshop);
		// The reply for the unknown id 99 is awaited through the latest dialog closing.
		waitFor("goods reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(none, R.id.bt_addshopcart);
		click(none, R.id.bt_buyshop);
		// None of the four clicks started a screen.
		assertNull(nextStarted());
	}

	private Intent shop(String goodsId) {
		return new Intent(app(), VechileServiceShopActivity.class).putExtra("goodsId", goodsId);
	}

	/**
	 * Text is read from the decor view of the window.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return OrdersTest.text(v, id);
	}
}
