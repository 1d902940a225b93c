/*
 * Tests the tax calculator screen with a price typed in or a car picked through the brand, series
 * and style lists. Both paths end on CarcalculatorResultActivity, whose three money fields money()
 * joins into one string. tap finds a list row by its title text and clicks either that row or a
 * view inside it, then idles so the next screen starts.
 */
package com.ixdarel.android.vechile.carloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.R;
import com.ixdarel.android.vechile.VechileCreateSeries;
import com.ixdarel.android.vechile.VechileMainActivity;
import com.ixdarel.android.vechile.VechileStyleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarcalculatorTest extends AppTest {

	/** Job 22: tax = naked price ÷ 1.17 × 10%, total = price + tax, for a typed price or a chosen car; bad prices are refused. */
	@Test
	public void typedPriceOrChosenCarGivesTaxAndTotal() {
		CarcalculatorActivity calculator = launch(CarcalculatorActivity.class);
		EditText price = calculator.findViewById(R.id.car_price);
		// The three refused inputs are an empty price, a negative price and a lone dot.
		for (String bad : new String[] {"", "-5", "."}) {
			price.setText(bad);
			// Resetting first means the toast read below belongs to this click alone.
			ShadowToast.reset();
			click(calculator, R.id.car_calculator_btn);
			assertEquals(bad, "请输入正确的金额", ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
		}
		price.setText("117000");
		click(calculator, R.id.car_calculator_btn);
		CarcalculatorResultActivity typed = follow(CarcalculatorResultActivity.class);
		// Worked example: 117000 ÷ 1.17 = 100000, and 10% of that is 10000, so the total is 117000
		// + 10000 = 127000.
		assertEquals("117,000.00元 10,000.00元 127,000.00元", money(typed));
		// The row for the car name stays hidden when the price was typed in.
		assertEquals(View.GONE, typed.findViewById(R.id.result_car_layout).getVisibility());

		click(calculator, R.id.car_select_content);
		ListView brands = follow(VechileMainActivity.class).findViewById(R.id.vechile_brand_list);
		waitFor("brands", () -> brands.getAdapter().getCount() > 0);
		// Brands and series are clicked on an item view inside the row; the style row is clicked
		// as a whole (id 0).
		tap(brands, R.id.vechile_brand_title, "大众", R.id.vechile_brand_item);
		ListView series = follow(VechileCreateSeries.class).findViewById(R.id.popup_window_list);
		waitFor("series", () -> series.getAdapter().getCount() > 0);
		tap(series, R.id.vechile_series_title, "朗逸", R.id.vechile_series_item);
		ListView styles = follow(VechileStyleActivity.class).findViewById(R.id.vechile_style_list);
		waitFor("styles", () -> styles.getAdapter().getCount() == 3);
		tap(styles, R.id.vechile_style_title, "2024款 1.5L 自动新逸版", 0);
		CarcalculatorResultActivity chosen = follow(CarcalculatorResultActivity.class);
		assertEquals("2024款 1.5L 自动新逸版", text(chosen.getWindow().getDecorView(), R.id.result_car_name));
		// Worked example: 119900 ÷ 1.17 = 102478.63, so the tax is 10247.86 and the total is
		// 130147.86.
		assertEquals("119,900.00元 10,247.86元 130,147.86元", money(chosen));
	}

	/** Taps the row whose title shows this text: its view with the given id, or the row itself (0). */
	private void tap(ListView list, int titleId, String title, int clickId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built new by the adapter; see the row helper in the promotion test.
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(text(row, titleId))) {
				(clickId == 0 ? row : row.findViewById(clickId)).performClick();
				// Idling lets the click's work, such as starting the next screen, run before the
				// caller follows it.
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String money(Activity result) {
		View v = result.getWindow().getDecorView();
		return text(v, R.id.result_naked_price) + " " + text(v, R.id.result_tax) + " " + text(v, R.id.result_total);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
