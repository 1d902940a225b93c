/*
 * Checks the favourites screen for a logged-in user. The one stored favourite shows in the list,
 * and unfavouriting it on its details screen empties the list once this screen resumes. The empty
 * layout's button then starts the choosing screen.
 */
package com.ixdarel.android.vechile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The favourites list (job 10). */
public class VechileCollectionTest extends AppTest {

	@Test
	public void favouritesListOpensDetailsAndTheEmptyLayoutOpensChoosing() {
		login();
		// The screen is built through a controller rather than launched, so the test can later
		// replay pause and resume on this same screen.
		ActivityController<VechileCollectionActivity> screen = Robolectric.buildActivity(VechileCollectionActivity.class).setup();
		VechileCollectionActivity favourites = screen.get();
		ListView list = favourites.findViewById(R.id.vechile_collection_list);
		waitFor("favourites", () -> list.getAdapter().getCount() == 1);
		// A fresh row from the adapter, clicked below to open the details.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("大众朗逸 2024款 1.5L 自动新逸版", ((TextView) row.findViewById(R.id.vechile_style_title)).getText().toString());
		assertEquals("11.99万", ((TextView) row.findViewById(R.id.vechile_style_price)).getText().toString());
		assertEquals(View.GONE, favourites.findViewById(R.id.vechile_collection_empty).getVisibility());

		// the user drops the only favourite in its details, then comes back
		row.performClick();
		VechileInfoActivity info = follow(VechileInfoActivity.class);
		CheckBox favor = info.findViewById(R.id.vechile_info_favor);
		waitFor("favourite checked", favor::isChecked);
		favor.performClick();
		waitForToast("取消收藏成功");
		// Resuming reloads the favourites, which is what brings up the empty layout after the
		// removal.
		screen.pause().resume();
		waitFor("empty layout", () -> favourites.findViewById(R.id.vechile_collection_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());

		click(favourites, R.id.vechile_collection_goto);
		assertEquals(VechileMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
