/*
 * Drives the car-choosing screens under Robolectric in three ways: brand, then series, then style;
 * price and level boxes; and a typed name or quick pick. Each test launches the main choosing
 * screen and waits for adapter counts that show the data has arrived. It then builds rows straight
 * from the adapter, clicks them and follows the started screen to the next step. The private
 * helpers flatten checkbox groups, report which boxes are checked and read text from views.
 */
package com.ixdarel.android.vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.R;
import com.ixdarel.android.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Choosing a car by brand, by condition and by name (jobs 3, 4, 5). */
public class VechileChooseTest extends AppTest {

	@Test
	public void brandThenSeriesThenStyleOpensTheConfirmation() {
		VechileMainActivity main = launch(VechileMainActivity.class);
		ListView brands = main.findViewById(R.id.vechile_brand_list);
		GridView hot = main.findViewById(R.id.vechile_brand_gridview);
		// Both lists are awaited together because they may fill at different times; six brands and
		// four hot brands are the expected counts.
		waitFor("brands", () -> brands.getAdapter().getCount() == 6 && hot.getAdapter().getCount() == 4);
		// 奥迪 | 宝马 比亚迪 | 大众 | 丰田 | 吉利: the letter shows on the first brand of each letter
		assertEquals("A", text(row(brands, 0), R.id.vechile_brand_char));
		assertEquals("宝马", text(row(brands, 1), R.id.vechile_brand_title));
		assertEquals("B", text(row(brands, 1), R.id.vechile_brand_char));
		// Row 2 is 比亚迪, the second B brand, so its letter header is hidden rather than repeated.
		assertEquals(View.GONE, row(brands, 2).findViewById(R.id.vechile_brand_char).getVisibility());
		assertEquals("大众", text(row(hot, 0), R.id.vechile_hot_title));
		assertEquals("比亚迪", text(row(hot, 3), R.id.vechile_hot_title));

		row(hot, 0).performClick();
		VechileCreateSeries series = follow(VechileCreateSeries.class);
		assertEquals("大众", text(series, R.id.popup_window_title));
		ListView seriesList = series.findViewById(R.id.popup_window_list);
		// 上汽大众: 朗逸, 途观L; 一汽-大众: 速腾
		waitFor("series", () -> seriesList.getAdapter().getCount() == 5);
		// Two maker headers plus three series give the five rows. Row 0 is a header, so its series
		// part is hidden, and the second header falls at row 3, after 朗逸 and 途观L.
		View group = row(seriesList, 0);
		assertEquals("上汽大众", text(group, R.id.vechile_series_zero));
		assertEquals(View.GONE, group.findViewById(R.id.vechile_series_item).getVisibility());
		assertEquals("一汽-大众", text(row(seriesList, 3), R.id.vechile_series_zero));
		View langyi = row(seriesList, 1);
		assertEquals("朗逸", text(langyi, R.id.vechile_series_title));
		assertEquals("11.99-15.79W", text(langyi, R.id.vechile_series_price));

		// The click goes to the series part inside the row, not to the row view itself.
		langyi.findViewById(R.id.vechile_series_item).performClick();
		VechileStyleActivity styles = follow(VechileStyleActivity.class);
		ListView styleList = styles.findViewById(R.id.vechile_style_list);
		waitFor("styles", () -> styleList.getAdapter().getCount() == 3);
		assertEquals("2024款", text(row(styleList, 0), R.id.vechile_year));
		// Row 1 shares 2024款 with row 0, so its year header is hidden; row 2 starts the 2023款
		// group.
		assertEquals(View.GONE, row(styleList, 1).findViewById(R.id.vechile_year).getVisibility());
		assertEquals("2023款", text(row(styleList, 2), R.id.vechile_year));
		assertEquals("11.99万", text(row(styleList, 0), R.id.vechile_style_price));

		// logged out, a tap only opens the login screen
		row(styleList, 0).performClick();
		// Only the started intent is checked here; after login() the same tap goes on to the
		// confirmation.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login();
		row(styleList, 0).performClick();
		// The style screen finishing marks that the confirmation was started.
		waitFor("confirmation", styles::isFinishing);
		VechileConfirmActivity confirm = follow(VechileConfirmActivity.class);
		// The name joins brand, series name and style title; the price gets its label prefix and
		// 万.
		assertEquals("大众朗逸 2024款 1.5L 自动新逸版", text(confirm, R.id.vechile_confirm_name));
		assertEquals("厂商指导价：11.99万", text(confirm, R.id.vechile_confirm_price));
	}

	@Test
	public void conditionSendsOnePriceAndOneLevelThenListsSeriesAndStyles() {
		VechileMainActivity main = launch(VechileMainActivity.class);
		click(main, R.id.vechile_main_condition);
		// Each list is flattened across its row groups, so index 10 is the eleventh box counting
		// through the groups in the order given.
		List<CheckBox> prices = boxes(main, R.id.vechile_condition_price0, R.id.vechile_condition_price1,
				R.id.vechile_condition_price2, R.id.vechile_condition_price3);
		List<CheckBox> levels = boxes(main, R.id.vechile_condition_level0, R.id.vechile_condition_level1,
				R.id.vechile_condition_level2);
		assertEquals("100W以上", prices.get(10).getText().toString());
		assertEquals("皮卡车", levels.get(10).getText().toString());

		// no series is a pick-up
		levels.get(10).performClick();
		View query = main.findViewById(R.id.vechile_condition_query);
		query.performClick();
		// The query button stays disabled while the request runs and is enabled again once the
		// empty result is reported.
		assertFalse(query.isEnabled());
		waitForToast("暂无车辆");
		assertTrue(query.isEnabled());
		// With no results, no screen starts.
		assertNull(nextStarted());

		// Checking a second box unchecks the first. Price 0 then 2 leaves only 2, and level 7 then
		// 2 leaves only 2, so one price and one level are sent.
		prices.get(0).performClick();
		prices.get(2).performClick();
		levels.get(7).performClick();
		levels.get(2).performClick();
		assertEquals("[2]", checked(prices));
		assertEquals("[2]", checked(levels));
		// 8-10W and 紧凑型车 (5W以下 would find none)
		query.performClick();
		// A one-element array lets the polled lambda hand the intent out, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor("results", () -> (next[0] = nextStarted()) != null);
		VechileConditionActivity found = launch(VechileConditionActivity.class, next[0]);
		ListView list = found.findViewById(R.id.vechile_condition_list);
		waitFor("series found", () -> list.getAdapter().getCount() == 2);
		// Found series reuse the style row layout; the price shows here without 万.
		assertEquals("秦PLUS", text(row(list, 0), R.id.vechile_style_title));
		assertEquals("9.98-14.58", text(row(list, 0), R.id.vechile_style_price));
		assertEquals("帝豪", text(row(list, 1), R.id.vechile_style_title));

		row(list, 1).performClick();
		VechileStyleActivity styles = follow(VechileStyleActivity.class);
		ListView styleList = styles.findViewById(R.id.vechile_style_list);
		waitFor("styles", () -> styleList.getAdapter().getCount() == 3);
		assertEquals("2024款 1.5L CVT 豪华型", text(row(styleList, 0), R.id.vechile_style_title));
	}

	@Test
	public void conditionSendsNoPriceOnceTheChosenBoxIsUncheckedAgain() {
		VechileMainActivity main = launch(VechileMainActivity.class);
		click(main, R.id.vechile_main_condition);
		List<CheckBox> prices = boxes(main, R.id.vechile_condition_price0, R.id.vechile_condition_price1,
				R.id.vechile_condition_price2, R.id.vechile_condition_price3);
		List<CheckBox> levels = boxes(main, R.id.vechile_condition_level0, R.id.vechile_condition_level1,
				R.id.vechile_condition_level2);
		// Tapping the same box twice unchecks it, so no price range is sent at all; level 0 then 5
		// leaves only 5 checked.
		prices.get(4).performClick();
		prices.get(4).performClick();
		levels.get(0).performClick();
		levels.get(5).performClick();
		assertEquals("[]", checked(prices));
		assertEquals("[5]", checked(levels));
		// 豪华车 alone: 奥迪A8L (with 15-20W there would be none)
		main.findViewById(R.id.vechile_condition_query).performClick();
		Intent[] next = new Intent[1];
		waitFor("results", () -> (next[0] = nextStarted()) != null);
		VechileConditionActivity found = launch(VechileConditionActivity.class, next[0]);
		ListView list = found.findViewById(R.id.vechile_condition_list);
		waitFor("series found", () -> list.getAdapter().getCount() == 1);
		assertEquals("奥迪A8L", text(row(list, 0), R.id.vechile_style_title));
	}

	@Test
	public void searchByTypedNameOrQuickPickListsSeriesThenStyles() {
		VechileMainActivity main = launch(VechileMainActivity.class);
		click(main, R.id.titlebar_next_button);
		VechileSearchActivity search = follow(VechileSearchActivity.class);
		ListView list = search.findViewById(R.id.vechile_search_list);

		// an empty name is not searched: no loading dialog
		Dialog before = ShadowDialog.getLatestDialog();
		click(search, R.id.titlebar_next_button);
		// The same latest dialog instance means no loading dialog was opened for the empty name.
		assertSame(before, ShadowDialog.getLatestDialog());

		((EditText) search.findViewById(R.id.title_search_input)).setText("宝马");
		click(search, R.id.titlebar_next_button);
		// Two series match 宝马.
		waitFor("found by name", () -> list.getAdapter().getCount() == 2);
		assertEquals("宝马3系", text(row(list, 0), R.id.vechile_style_title));
		assertEquals("29.99-40.99万", text(row(list, 0), R.id.vechile_style_price));
		assertEquals("宝马Z4", text(row(list, 1), R.id.vechile_style_title));

		RadioGroup picks = search.findViewById(R.id.vechile_search_radio);
		assertEquals("朗逸", ((TextView) picks.getChildAt(1)).getText().toString());
		// The quick pick replaces the typed results with its own search.
		picks.getChildAt(1).performClick();
		waitFor("quick pick", () -> list.getAdapter().getCount() == 1);
		assertEquals("朗逸", text(row(list, 0), R.id.vechile_style_title));

		row(list, 0).performClick();
		VechileStyleActivity styles = follow(VechileStyleActivity.class);
		// The picked series reaches the style screen in the vechileSeries extra; 401 is the id of
		// the 朗逸 row.
		assertEquals(401, ((VechileSeries) styles.getIntent().getSerializableExtra("vechileSeries")).getId());
		ListView styleList = styles.findViewById(R.id.vechile_style_list);
		waitFor("styles", () -> styleList.getAdapter().getCount() == 3);
	}

	/**
	 * Adds the children of each group in the order given to one list, so indexes run on across
	 * groups. Every child must be a CheckBox or the cast fails.
	 */
	private static List<CheckBox> boxes(Activity activity, int... groups) {
		List<CheckBox> boxes = new ArrayList<>();
		for (int id : groups) {
			LinearLayout group = activity.findViewById(id);
			for (int i = 0; i < group.getChildCount(); i++) {
				boxes.add((CheckBox) group.getChildAt(i));
			}
		}
		return boxes;
	}

	/**
	 * Returns the checked indexes in List.toString form, e.g. "[2]" for one box or "[]" for none.
	 */
	private static String checked(List<CheckBox> boxes) {
		List<Integer> on = new ArrayList<>();
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.get(i).isChecked()) {
				on.add(i);
			}
		}
		return on.toString();
	}

	/**
	 * Builds a fresh row from the adapter with no view to recycle, so the test reads and clicks
	 * what the adapter produces without waiting for layout.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
