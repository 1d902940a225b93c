/*
 * Robolectric tests of the about and guide screens. From the mine tab, the about screen shows the
 * app version and checks the stub server for updates, first with no newer release, then with no
 * server, then with a newer one. It also opens the about page in a WebView. The guide screen opens
 * its two pages, whose titles title reads from the title bar.
 */
package com.ixdarel.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;

import org.junit.Test;

import java.io.IOException;

import stubserver.ServerControl;

public class AboutUsAndVersionTest extends AppTest {

	@Test
	public void showsVersionChecksForUpdatesAndOpensTheAboutPage() throws IOException {
		login();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_mine);
		click(main, R.id.personal_my_about);
		AboutUsAndVersionActivity about = follow(AboutUsAndVersionActivity.class);
		// The label is the app name, six spaces and the version.
		assertEquals("大圣购车      1.2.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		click(about, R.id.tv_new_version);
		waitForToast("暂无最新版本");
		assertEquals(View.GONE, about.findViewById(R.id.bt_update).getVisibility());

		click(about, R.id.tv_about_us);
		AboutUsActivity page = follow(AboutUsActivity.class);
		assertEquals("关于大圣购车", title(page));
		// The about page loads from the stub server's address.
		assertEquals(server.url() + "/huodong/gouche/about.html",
				shadowOf((WebView) page.findViewById(R.id.about_us_webview)).getLastLoadedUrl());

		// nothing answers: the network error toast
		pointAtNothing();
		click(about, R.id.tv_new_version);
		waitForToast("网络异常,请检查网络");
		// Setting the property back sends later requests to the stub server again.
		System.setProperty(HttpPublisher.SERVER_PROPERTY, server.url());

		// a newer version: the update button shows and fetches the package for the installer
		ServerControl.releaseVersion(server, 4);
		AboutUsAndVersionActivity newer = launch(AboutUsAndVersionActivity.class);
		View update = newer.findViewById(R.id.bt_update);
		waitFor("update button", () -> update.getVisibility() == View.VISIBLE);
		// While the update is offered, the check text is no longer clickable.
		assertFalse(newer.findViewById(R.id.tv_new_version).isClickable());
		update.performClick();
		Intent[] install = new Intent[1];
		waitFor("installer", () -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The package is handed on as a view intent with the APK MIME type, which the system's
		// installer takes.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	@Test
	public void guideOpensItsTwoPages() {
		GuideActivity guide = launch(GuideActivity.class);
		click(guide, R.id.guide_lower_car);
		GuideLowerCarActivity lower = follow(GuideLowerCarActivity.class);
		assertEquals("底价购车", title(lower));

		click(guide, R.id.guide_choose_me);
		ChooseMeActivity choose = follow(ChooseMeActivity.class);
		assertEquals("为什么选择大圣购车", title(choose));
		WebView web = (WebView) choose.findViewById(R.id.about_us_webview);
		assertEquals(server.url() + "/huodong/gouche/img1.html", shadowOf(web).getLastLoadedUrl());
		// the progress bar goes when the page has loaded
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, choose.findViewById(R.id.pb_load_progress).getVisibility());
	}

	private static String title(SubscriberActivity activity) {
		return ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString();
	}
}
