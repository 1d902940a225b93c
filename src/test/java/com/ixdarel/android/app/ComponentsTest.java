/*
 * Tests components that no app screen hosts, by placing them in an empty FragmentActivity or
 * launching their demo activity. The location test feeds fixes through the ixdarel.latitude and
 * ixdarel.longitude properties. It checks that the first fix centres the map while later fixes
 * move only the marker, cycles the mode button through three modes, and checks that removing the
 * fragment stops updates. The pay test pays once with the stub server's paid flag off and once
 * with it on, catching the success event on the bus.
 */
package com.ixdarel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.ixdarel.android.AppTest;
import com.ixdarel.android.frame.payment.PayInfo;
import com.ixdarel.android.frame.payment.PaymentActivity;
import com.ixdarel.android.frame.template.TestFragment;
import com.ixdarel.android.map.LocationDemoFragment;
import com.ixdarel.android.pay.PayDemoActivity;
import com.ixdarel.android.vechile.VechileMainActivity;
import com.ixdarel.android.vechile.VechileSeriesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.time.Duration;

import stubserver.ServerControl;

/** Components that no screen of the app hosts, each hosted here by a bare screen. */
public class ComponentsTest extends AppTest {

	/**
	 * Static and public so it can be built without an outer instance; fragments are placed into
	 * android.R.id.content.
	 */
	public static class Host extends FragmentActivity {
	}

	private Fragment host(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// commitNow attaches the fragment synchronously, so its view exists when host returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		idle();
		return fragment;
	}

	@Test
	public void locationFragmentShowsFixesOnTheMapAndCyclesTheMode() {
		// Set before the fragment starts, so the first fix already carries these coordinates.
		System.setProperty("ixdarel.latitude", "28.1");
		System.setProperty("ixdarel.longitude", "112.9");
		try {
			Fragment fragment = host(new LocationDemoFragment());
			BaiduMap map = ((MapView) fragment.getView().findViewById(R.id.baidu_mapview)).getMap();
			assertTrue(map.isMyLocationEnabled());
			assertEquals(28.1, map.getLocationData().latitude, 1e-9);
			assertEquals(112.9, map.getMapStatus().target.longitude, 1e-9);
			// a later fix moves the marker, not the map
			System.setProperty("ixdarel.latitude", "28.3");
			// Advancing the clock one second lets the fragment pick up the changed property as a
			// new fix.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(28.3, map.getLocationData().latitude, 1e-9);
			assertEquals(28.1, map.getMapStatus().target.latitude, 1e-9);

			Button mode = (Button) fragment.getView().findViewById(R.id.btn_map);
			assertEquals("普通", mode.getText().toString());
			// Each click moves to the next mode; the third click returns to the normal mode where
			// the button started.
			String[] texts = {"跟随", "罗盘", "普通"};
			LocationMode[] modes = {LocationMode.FOLLOWING, LocationMode.COMPASS, LocationMode.NORMAL};
			for (int i = 0; i < texts.length; i++) {
				mode.performClick();
				assertEquals(texts[i], mode.getText().toString());
				assertEquals(modes[i], map.getLocationConfigeration().locationMode);
			}
			// The custom icon button sets a marker on the location configuration.
			fragment.getView().findViewById(R.id.customicon).performClick();
			assertNotNull(map.getLocationConfigeration().customMarker);

			// once the fragment is gone, no more fixes reach the map
			fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
			System.setProperty("ixdarel.latitude", "28.5");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// Still the previous fix, so removing the fragment has to stop the fix source, not
			// only hide the view.
			assertEquals(28.3, map.getLocationData().latitude, 1e-9);
		} finally {
			// Cleared so later tests do not inherit the fake coordinates.
			System.clearProperty("ixdarel.latitude");
			System.clearProperty("ixdarel.longitude");
		}
	}

	@Test
	public void payDemoPaysTheTypedOrder() {
		PayDemoActivity pay = launch(PayDemoActivity.class);
		((EditText) pay.findViewById(R.id.edt_pay_id)).setText("DD5002");
		((EditText) pay.findViewById(R.id.edt_pay_prices)).setText("5000");
		click(pay, R.id.btn_pay);
		// With the stub server's paid flag still off, the payment is reported as not completed.
		waitForToast("支付未完成");

		PayInfo[] paid = new PayInfo[1];
		// The anonymous subscriber stays registered until AppTest's after-step resets the bus.
		EventBus.getDefault().register(new Object() {
			@Subscriber(tag = PaymentActivity.TAG_PAY_SUCCESS)
			void onPaid(PayInfo info) {
				paid[0] = info;
			}
		});
		// AppTest sets this back to false after each test.
		ServerControl.setPaid(true);
		// Selects the rb_ali_pay option, which the success event's type must then report.
		click(pay, R.id.rb_ali_pay);
		click(pay, R.id.btn_pay);
		waitFor("paid", () -> paid[0] != null);
		assertEquals("DD5002", paid[0].getOrderId());
		// The amount comes back as the typed text, not as a number.
		assertEquals("5000", paid[0].getTxnAmt());
		assertEquals(PaymentActivity.TYPE_ALIPAY, paid[0].getType());
	}

	@Test
	public void seriesAndTemplateFragmentsWorkWhenHosted() {
		Fragment series = host(new VechileSeriesFragment());
		assertTrue(series.isVisible());
		assertNotNull(series.getView());

		Fragment template = host(new TestFragment());
		template.getView().findViewById(R.id.vechile_index_start).performClick();
		// Only the started intent is checked; the activity itself is not launched.
		assertEquals(VechileMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
