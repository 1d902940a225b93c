/*
 * Covers the home tab, a sales car's details and the viewed-car history. The home tests wait for
 * the sales list, then tap each entry until the index data has arrived and check which screen each
 * start intent names; one test points the client at a closed port to check the failure toasts. The
 * details tests toggle the favourite, open photos and go on to confirm, logged in or out. The
 * history tests view cars, exit, reinitialise the provider as a restart does and check what the
 * provider and PersonalFragment show.
 */
package com.ixdarel.android.vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.permissions.PermissionsManager;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.publisher.SharedPublisher;
import com.ixdarel.android.user.LoginActivity;
import com.ixdarel.android.user.PersonalFragment;
import com.ixdarel.android.vechile.carloan.CarcalculatorActivity;
import com.ixdarel.android.vechile.service.VechileServiceGoodsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The home tab, a sales car's details and the vehicle history (jobs 2, 9, 25). */
public class VechileIndexTest extends AppTest {

	@Test
	public void homeLoadsSalesCarsAndItsEntriesOpenTheScreens() {
		MainActivity main = launch(MainActivity.class);
		ListView sales = main.findViewById(R.id.vechile_index_sales_list);
		// Four sales cars are expected.
		waitFor("sales cars", () -> sales.getAdapter().getCount() == 4);
		assertEquals("大众朗逸 2024款 1.5L 自动新逸版", text(row(sales, 0), R.id.vechile_index_sales_title));
		assertEquals("11.99万", text(row(sales, 0), R.id.vechile_index_sales_price));
		assertEquals("吉利熊猫mini 2024款 200km 耐力熊", text(row(sales, 3), R.id.vechile_index_sales_title));

		Intent limited = openFromHome(main, R.id.vechile_index_xianshigou);
		assertEquals(VechileXianShiGouListActivity.class.getName(), limited.getComponent().getClassName());
		// The limited-time screen gets a positive finish time and the data map, so it can only
		// start once the index data is in.
		assertTrue(limited.getLongExtra("finishTime", 0) > 0);
		assertTrue(limited.getSerializableExtra("dataMap") != null);
		assertOpens(main, R.id.vechile_index_cuxiaoche, VechileCuXiaoCheListActivity.class);
		assertOpens(main, R.id.vechile_index_start, VechileMainActivity.class);
		assertOpens(main, R.id.vechile_index_shaidan, VechileShaiDanListActivity.class);
		assertOpens(main, R.id.vechile_index_service, VechileServiceGoodsListActivity.class);
		assertOpens(main, R.id.vechile_index_calculator, CarcalculatorActivity.class);

		row(sales, 1).performClick();
		Intent info = nextStarted();
		assertEquals(VechileInfoActivity.class.getName(), info.getComponent().getClassName());
		// The tapped row's car travels whole in the vechileSales extra; row 1 is id 3011.
		assertEquals(3011, ((VechileSales) info.getSerializableExtra("vechileSales")).getId());
	}

	@Test
	public void homeWithoutServerSaysSoAndKeepsTheListsClosed() throws Exception {
		// Binding port 0 picks a free port, and closing the socket at the end of the try leaves
		// nothing listening there, so requests to it fail to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(HttpPublisher.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
		}
		MainActivity main = launch(MainActivity.class);
		// The two loads fail separately, each with its own toast.
		waitForToast("加载特价车失败");
		waitForToast("加载首页数据失败");
		assertEquals(0, ((ListView) main.findViewById(R.id.vechile_index_sales_list)).getAdapter().getCount());
		click(main, R.id.vechile_index_xianshigou);
		// Without index data the limited-time entry only shows the loading hint and starts
		// nothing.
		assertEquals("首页数据加载中,请稍候", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void salesCarDetailsToggleTheFavouriteShowPhotosAndGoOnToConfirm() {
		login();
		// Sales row 0 is car 4011, which the favourite check below relies on.
		VechileInfoActivity info = openSalesCar(launch(MainActivity.class), 0).get();
		assertEquals("朗逸 2024款 1.5L 自动新逸版", text(info, R.id.vechile_info_name));
		assertEquals("紧凑型车", text(info, R.id.vechile_info_level));
		assertEquals("大众", text(info, R.id.titlebar_title));
		CheckBox favor = info.findViewById(R.id.vechile_info_favor);
		assertEquals(View.VISIBLE, favor.getVisibility());
		// the user's favourite 7001 is car 4011: the check marks it
		waitFor("favourite checked", favor::isChecked);

		favor.performClick();
		waitForToast("取消收藏成功");
		// The box follows each reply: unchecked after removal, checked again after adding.
		assertFalse(favor.isChecked());
		favor.performClick();
		waitForToast("收藏成功");
		assertTrue(favor.isChecked() && favor.isEnabled());

		click(info, R.id.vechile_info_photo);
		VechilePhotoActivity photos = follow(VechilePhotoActivity.class);
		assertEquals(2, ((ListView) photos.findViewById(R.id.vechile_photo_list)).getAdapter().getCount());

		click(info, R.id.vechile_info_confirm);
		Intent confirm = nextStarted();
		assertEquals(VechileConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(4011, ((VechileConfig) confirm.getSerializableExtra("vechileConfig")).getId());
		// Logged in, going on to confirm also finishes the details screen; logged out it stays
		// open, as the next test shows.
		assertTrue(info.isFinishing());
	}

	@Test
	public void salesCarDetailsLoggedOutHideTheFavouriteAndAskForLogin() {
		VechileInfoActivity info = openSalesCar(launch(MainActivity.class), 2).get();
		assertEquals(View.GONE, info.findViewById(R.id.vechile_info_favor).getVisibility());
		click(info, R.id.vechile_info_confirm);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(info.isFinishing());

		// a car the server has no configuration for: loading ends with a message
		VechileSales gone = new VechileSales();
		// Id 9999 is a car with no configuration on the server.
		gone.setId(9999);
		launch(VechileInfoActivity.class, new Intent(app(), VechileInfoActivity.class).putExtra("vechileSales", gone));
		waitForToast("查询车辆配置失败");
		// The loading dialog is closed even though the query failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void viewedCarsAreSavedOnExitAndShownInThePersonalGallery() {
		login();
		MainActivity main = launch(MainActivity.class);
		// each details screen is left with back before the next car is tapped
		openSalesCar(main, 0).pause().stop().destroy();
		openSalesCar(main, 1).pause().stop().destroy();
		openSalesCar(main, 1).pause().stop().destroy();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the warning; the second finishes the main screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());

		// the next start loads the saved history
		restart();
		PersonalHost host = Robolectric.buildActivity(PersonalHost.class).setup().get();
		Gallery gallery = host.findViewById(R.id.personal_gallery);
		idle();
		// Car 1, viewed twice in a row, is kept once, giving two entries. The gallery lists the
		// later car first: row 0 is sales row 1's car and row 1 is sales row 0's 大众朗逸.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals("比亚迪秦PLUS", text(row(gallery, 0), R.id.gallery_name));
		assertEquals("大众朗逸", text(row(gallery, 1), R.id.gallery_name));
		// its hotline asks for the call permission before the call dialog
		host.findViewById(R.id.customer_service_phont).performClick();
		idle();
		// The hotline tap first asks for CALL_PHONE, and no alert dialog is open yet.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// A denial fed to the permissions manager ends in the failure toast.
		PermissionsManager.getInstance().notifyPermissionsChange(new String[] {Manifest.permission.CALL_PHONE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("授权失败，无法完成操作！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyKeepsSixWithoutRepeatsInARowAndIsRestoredAfterSaving() {
		VechileProvider provider = VechileProvider.getInstance();
		// Seven cars go into a history of six, so car 1, the oldest, is dropped.
		for (int id = 1; id <= 7; id++) {
			provider.addVechileHistory(car(id));
		}
		assertEquals("[2, 3, 4, 5, 6, 7]", ids());
		// the same car again right away is kept once and drops nothing
		provider.addVechileHistory(car(7));
		assertEquals("[2, 3, 4, 5, 6, 7]", ids());
		// seen before but not last: kept again, the oldest dropped
		provider.addVechileHistory(car(5));
		// Car 5 is appended at the end and car 2 dropped, so the earlier 5 stays and 5 now appears
		// twice.
		assertEquals("[3, 4, 5, 6, 7, 5]", ids());

		provider.saveVechileHistory();
		// Clearing the cache makes the check read what was saved rather than what was held in
		// memory.
		provider.clearCache();
		restart();
		assertEquals("[3, 4, 5, 6, 7, 5]", ids());
		// Index 4 is car 7, so its photo list must come back from the save with the url built for
		// id 7.
		assertEquals("http://img.example/car/7.png",
				provider.getVechileHistory().get(4).getPhotos().getJSONObject(0).getString("url"));
	}

	/** Hosts the personal page, which no screen of the app hosts. */
	public static class PersonalHost extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout frame = new FrameLayout(this);
			// The frame needs an id so the fragment transaction can place the fragment into it.
			frame.setId(View.generateViewId());
			setContentView(frame);
			// commitNow adds the fragment before onCreate returns, so its views exist once setup
			// finishes.
			getSupportFragmentManager().beginTransaction().add(frame.getId(), new PersonalFragment()).commitNow();
		}
	}

	/**
	 * Builds the config through the provider's own JSON parsing, with one photo whose url carries
	 * the id so it can be checked later.
	 */
	private VechileConfig car(int id) {
		return VechileProvider.getInstance().createVechileConfig(JSON.parseObject(
				"{\"id\":" + id + ",\"brand\":\"大众\",\"carSetName\":\"朗逸\",\"photos\":[{\"url\":\"http://img.example/car/" + id + ".png\"}]}"));
	}

	/**
	 * Lists the history ids in the provider's order, oldest first, e.g. [2, 3, 4, 5, 6, 7].
	 */
	private String ids() {
		List<Integer> ids = new ArrayList<>();
		for (VechileConfig c : VechileProvider.getInstance().getVechileHistory()) {
			ids.add(c.getId());
		}
		return ids.toString();
	}

	/** As the application does when the app starts again. */
	private void restart() {
		VechileProvider.getInstance().initialize(HttpPublisher.getInstance(), SharedPublisher.getInstance());
	}

	/** Taps the home tab's sales car at position and waits until its details show. */
	private ActivityController<VechileInfoActivity> openSalesCar(MainActivity main, int position) {
		ListView sales = main.findViewById(R.id.vechile_index_sales_list);
		// The list may still be loading, so each call waits for all four cars.
		waitFor("sales cars", () -> sales.getAdapter().getCount() == 4);
		row(sales, position).performClick();
		ActivityController<VechileInfoActivity> info = Robolectric.buildActivity(VechileInfoActivity.class, nextStarted()).setup();
		// An enabled confirm button is taken as the sign that the car's details have loaded.
		waitFor("car details", () -> info.get().findViewById(R.id.vechile_info_confirm).isEnabled());
		return info;
	}

	/** The index data comes with its own reply: tapping before it arrives only shows a hint. */
	private Intent openFromHome(MainActivity main, int id) {
		Intent[] next = new Intent[1];
		// Each poll clicks again, so the tap repeats until the index data is in and a start intent
		// appears.
		waitFor("screen from home", () -> {
			main.findViewById(id).performClick();
			next[0] = nextStarted();
			return next[0] != null;
		});
		return next[0];
	}

	private void assertOpens(MainActivity main, int id, Class<?> screen) {
		assertEquals(screen.getName(), openFromHome(main, id).getComponent().getClassName());
	}

	/**
	 * The same fresh-row helper as in the choosing tests, typed for any AdapterView so it also
	 * serves the Gallery.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
