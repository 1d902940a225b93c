/*
 * Robolectric tests for three home-tab screens: promoted cars, limited-time offers and user
 * reviews. Each test opens its screen through fromHome, which launches MainActivity, taps the
 * entry until a start intent appears, and launches the target class with that intent. Lists are
 * checked by building rows through their adapters (row) and reading TextViews (text). Data come
 * from the test server at server.url(). Screens are followed on into the style and confirm
 * screens, or into VechileWebViewActivity.
 */
package com.ixdarel.android.vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;

import org.junit.Test;

/** Promoted cars, 限时购 and user reviews, reached from the home tab (jobs 6, 7, 8). */
public class VechilePromotionTest extends AppTest {

	/**
	 * This is the only test here that logs in before opening its screen.
	 */
	@Test
	public void promotedCarsOpenThePromotionTabWithCountdownsThenTheConfirmation() {
		login();
		VechileCuXiaoCheListActivity promoted = fromHome(R.id.vechile_index_cuxiaoche, VechileCuXiaoCheListActivity.class);
		ListView list = promoted.findViewById(R.id.vechile_cuxiaoche_list);
		// The server's data hold two promotions, and the first one carries huodong_id 21.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("朗逸 限时直降", text(row(list, 0), R.id.cuxiaoche_title1));
		assertEquals("秦PLUS 团购价", text(row(list, 1), R.id.cuxiaoche_title1));

		// row() builds a detached view, so the click reaches only a listener that the adapter set
		// on the row view. A ListView item listener would not fire.
		row(list, 0).performClick();
		VechileStyleActivity styles = follow(VechileStyleActivity.class);
		assertEquals(21, styles.getIntent().getIntExtra("huodong_id", 0));
		assertEquals(View.VISIBLE, styles.findViewById(R.id.Vechile_style_tab).getVisibility());
		ListView cars = styles.findViewById(R.id.vechile_style_cuxiaoche_list);
		ListView all = styles.findViewById(R.id.vechile_style_list);
		// Both lists fill once the screen's requests answer: 2 promoted styles and 3 styles in
		// all.
		waitFor("promoted styles", () -> cars.getAdapter().getCount() == 2 && all.getAdapter().getCount() == 3);
		View car = row(cars, 0);
		assertEquals("2024款 1.5L 自动新逸版", text(car, R.id.vechile_style_title));
		assertEquals("10.49万", text(car, R.id.vechile_style_cuxiaojia));
		assertEquals("1.50万", text(car, R.id.vechile_style_save_money));
		assertEquals("送全年交强险", text(car, R.id.vechile_style_comment1));
		// 72 hours from the server's start
		assertTrue(text(car, R.id.vechile_style_cuxiaotime), text(car, R.id.vechile_style_cuxiaotime).matches("7[12]时\\d\\d分\\d\\d秒"));

		// The two radio buttons swap which of the two lists is VISIBLE and which is GONE.
		click(styles, R.id.Vechile_style_all_rb);
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, cars.getVisibility());
		click(styles, R.id.Vechile_style_cuxiaoche_rb);
		assertEquals(View.VISIBLE, cars.getVisibility());

		car.findViewById(R.id.vechile_style_submit).performClick();
		// The test waits for the style screen to finish before it follows the started confirm
		// screen.
		waitFor("confirmation", styles::isFinishing);
		VechileConfirmActivity confirm = follow(VechileConfirmActivity.class);
		assertEquals(21, confirm.getIntent().getIntExtra("huodong_id", 0));
		// The name joins brand and series ("大众朗逸") to the style title with a space.
		assertEquals("大众朗逸 2024款 1.5L 自动新逸版", text(confirm, R.id.vechile_confirm_name));
	}

	@Test
	public void limitedOffersCountDownAndOpenTheirWebPage() {
		// No login is done here; the offers list is expected to show without one.
		VechileXianShiGouListActivity offers = fromHome(R.id.vechile_index_xianshigou, VechileXianShiGouListActivity.class);
		ListView list = offers.findViewById(R.id.vechile_xianshigou_list);
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("大众 限时购", text(first, R.id.xianshigou_title));
		assertEquals("最高优惠2万元", text(first, R.id.xianshigou_youhui));
		assertEquals("比亚迪 限时购", text(row(list, 2), R.id.xianshigou_title));
		// Only the day count is fixed. Hours, minutes and seconds are two digits each, so the
		// moving clock cannot break the match.
		assertTrue(text(first, R.id.time), text(first, R.id.time).matches("剩余2天\\d\\d时\\d\\d分\\d\\d秒"));

		first.performClick();
		VechileWebViewActivity page = follow(VechileWebViewActivity.class);
		assertEquals("限时购", text(page, R.id.titlebar_title));
		String url = shadowOf((WebView) page.findViewById(R.id.Vechile_webview)).getLastLoadedUrl();
		// The brandId and actId of the first offer end the query, and the page is served from the
		// test server.
		assertTrue(url, url.startsWith(server.url() + "/") && url.endsWith("&brandId=4&actId=11"));

		// a page without an address closes with a hint
		VechileWebViewActivity empty = launch(VechileWebViewActivity.class);
		// When launched without an intent carrying an address, the activity is already finishing
		// after the launch.
		assertTrue(empty.isFinishing());
		waitForToast("啊哦,页面出了点小问题,请重试!");
	}

	@Test
	public void reviewsLoadPageOneThenMoreAndOpenTheirWebPage() {
		VechileShaiDanListActivity reviews = fromHome(R.id.vechile_index_shaidan, VechileShaiDanListActivity.class);
		ListView list = reviews.findViewById(R.id.vechile_shaidan_list);
		// 12 reviews: page 1 holds 10, page 2 the rest
		waitFor("both pages", () -> list.getAdapter().getCount() == 12);
		assertEquals("用户晒单", text(reviews, R.id.titlebar_title));
		assertEquals("李先生 提车 大众朗逸", text(row(list, 0), R.id.shaidan_title));
		assertEquals("比4S店省1.2万元", text(row(list, 0), R.id.shaidan_bottom));

		// Index 11 is the last review, which comes from the second page.
		row(list, 11).performClick();
		Intent page = nextStarted();
		assertEquals(VechileWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The started intent is only read here and not launched, so its url extra can be checked
		// first.
		assertTrue(page.getStringExtra("url").endsWith("showOrderId=12"));
		assertEquals("用户晒单", text(launch(VechileWebViewActivity.class, page), R.id.titlebar_title));
	}

	/** Taps an entry of the home tab (again while its data is still on the way) and opens the screen. */
	private <T extends Activity> T fromHome(int id, Class<T> screen) {
		MainActivity main = launch(MainActivity.class);
		// A one-element array lets the lambda hand the intent out, because a lambda cannot assign
		// a local variable.
		Intent[] next = new Intent[1];
		waitFor("screen from home", () -> {
			main.findViewById(id).performClick();
			// The assignment inside the condition keeps the last started intent. The poll ends as
			// soon as one exists.
			return (next[0] = nextStarted()) != null;
		});
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return launch(screen, next[0]);
	}

	/**
	 * With a null convertView, the adapter creates a new row view on each call, separate from the
	 * rows the list shows.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Casting to TextView fails with ClassCastException if the id names another view type.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
