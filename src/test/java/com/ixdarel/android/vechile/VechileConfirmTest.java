/*
 * Fills the purchase confirmation for a car built in the test and checks that submit validates its
 * fields in a fixed order, colour before the contact name. A complete submit then creates the
 * order and opens its details. Fields are filled through their popup lists by pick, and
 * submitAgain waits out the submit button's tap guard between attempts.
 */
package com.ixdarel.android.vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.R;
import com.ixdarel.android.order.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VechileConfirmTest extends AppTest {

	/** Job 11: pick colour, city and time from the popups; the fields are checked in turn; the order is created. */
	@Test
	public void picksFieldsChecksThemInTurnAndCreatesTheOrder() throws InterruptedException {
		login();
		VechileConfig config = new VechileConfig();
		config.setId(4011);
		config.setBrand("大众");
		config.setCarSetName("朗逸");
		config.setTitle("2024款 1.5L 自动新逸版");
		config.setGuidePrice(11.99);
		config.setColor("红,白,黑");
		// The car arrives as a serialised vechileConfig extra, the same extra the details screen
		// sends when going on to confirm.
		VechileConfirmActivity screen = launch(VechileConfirmActivity.class,
				new Intent(app(), VechileConfirmActivity.class).putExtra("vechileConfig", config));
		assertEquals("大众朗逸 2024款 1.5L 自动新逸版", text(screen, R.id.vechile_confirm_name));
		assertEquals("厂商指导价：11.99万", text(screen, R.id.vechile_confirm_price));
		// Customer name and phone are already filled for the logged-in user.
		assertEquals("张三 13800000000", text(screen, R.id.vechile_confirm_customer) + " " + text(screen, R.id.vechile_confirm_phone));

		click(screen, R.id.vechile_confirm_agreement);
		follow(VechileAgreementActivity.class);

		// colour is checked before the (cleared) name
		((TextView) screen.findViewById(R.id.vechile_confirm_customer)).setText("");
		// On the first submit the colour is unset, and it is reported even though the name is
		// empty too.
		click(screen, R.id.vechile_confirm_submit);
		assertEquals("请选择车辆颜色", ShadowToast.getTextOfLatestToast());
		// The colour string "红,白,黑" gives three popup rows, one per comma-separated colour.
		assertEquals(3, pick(screen, R.id.vechile_confirm_color, "白"));
		submitAgain(screen);
		assertEquals("输入联系人姓名", ShadowToast.getTextOfLatestToast());
		((TextView) screen.findViewById(R.id.vechile_confirm_customer)).setText("李四");
		assertEquals(13, pick(screen, R.id.vechile_confirm_oncard, "株洲市"));
		assertEquals(4, pick(screen, R.id.vechile_confirm_buytime, "7天内"));
		submitAgain(screen);

		// The confirm screen finishing signals that the order reply came back.
		waitFor("order created", () -> screen.isFinishing());
		OrderInfoActivity info = follow(OrderInfoActivity.class);
		waitFor("order shown", () -> !text(info, R.id.order_id).isEmpty());
		// The order number is not entered here; the other fields echo the choices made above.
		assertEquals("5007 大众朗逸 2024款 1.5L 自动新逸版 白 株洲市 7天内 李四", text(info, R.id.order_id) + " "
				+ text(info, R.id.order_vechile_name) + " " + text(info, R.id.order_vechile_color) + " "
				+ text(info, R.id.order_vechile_licenceaddress) + " " + text(info, R.id.order_expecttime) + " "
				+ text(info, R.id.order_user_name));
		// just created: a 完成 button instead of back, no cancelling yet
		assertEquals("完成", text(info, R.id.titlebar_next_button));
		assertEquals(View.VISIBLE, info.findViewById(R.id.titlebar_next_button).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.order_cancle_layout).getVisibility());
	}

	/** The submit button ignores taps within 2 s of the last one. */
	private void submitAgain(Activity screen) throws InterruptedException {
		// 2100 ms clears the 2 s guard with a 100 ms margin. A shorter sleep would let the tap be
		// ignored, and the toast assertion would read the old message.
		Thread.sleep(2100);
		click(screen, R.id.vechile_confirm_submit);
	}

	/** Opens the field's popup, taps the row with this text; returns the popup's row count. */
	private int pick(Activity screen, int field, String value) {
		click(screen, field);
		// The latest popup window on the application's shadow is the one the field just opened.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.popup_window_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (value.equals(((TextView) row.findViewById(R.id.item_common)).getText().toString())) {
				row.performClick();
				// Lets pending work run, so the dismissal and the field update happen before they
				// are checked.
				idle();
				assertFalse(popup.isShowing());
				assertEquals(value, text(screen, field));
				return list.getAdapter().getCount();
			}
		}
		// Reached only when no row shows the value, so the test fails with that value named.
		throw new AssertionError("no row " + value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
