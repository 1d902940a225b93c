/*
 * Tests the app's side of WeChat. The pay entry screen turns each answer intent into a BaseResp
 * posted on the event bus and then finishes, and the app registers itself when the WeChat start
 * broadcast arrives. Answers collects what the bus delivers.
 */
package com.ixdarel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class WeChatTest extends AppTest {

	/** Stands for a payment screen waiting for WeChat's answer. */
	static class Answers {
		final List<BaseResp> got = new ArrayList<>();

		@Subscriber
		void onResp(BaseResp resp) {
			// Kept in arrival order so each answer can be checked against the order it was sent.
			got.add(resp);
		}
	}

	/** WeChat's answer as the WeChat stand-in sends it to the app. */
	private Intent answer(int errCode, String errStr) {
		Intent intent = new Intent();
		// Addressed by class name inside the app package, as a sender outside the app would do it.
		intent.setClassName(app().getPackageName(), app().getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The error code and text travel as extras that the entry screen reads back into a
		// BaseResp.
		intent.putExtra("wxapi_baseresp_errcode", errCode);
		intent.putExtra("wxapi_baseresp_errstr", errStr);
		return intent;
	}

	@Test
	public void payEntryPostsWeChatsAnswerOnTheBus() {
		Answers answers = new Answers();
		EventBus.getDefault().register(answers);
		ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer(-2, "未支付")).setup();
		idle();
		assertEquals(1, answers.got.size());
		assertEquals(-2, answers.got.get(0).errCode);
		assertEquals("未支付", answers.got.get(0).errStr);
		// The entry screen finishes after posting the answer.
		assertTrue(entry.get().isFinishing());

		// A second answer delivered through onNewIntent is posted as well, so both ways of
		// reaching the screen are covered.
		entry.newIntent(answer(0, null));
		idle();
		assertEquals(2, answers.got.size());
		assertEquals(0, answers.got.get(1).errCode);
	}

	/** The manifest's AppRegister hears the broadcast and registers the app. */
	@Test
	public void appRegistersWithWeChatWhenWeChatStarts() {
		Intent started = new Intent("com.tencent.mm.sdk.ACTION_APP_STARTED").setPackage(app().getPackageName());
		// Registration shows only in printed output, so stdout is captured here and restored in
		// finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			app().sendBroadcast(started);
			idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("WeChat register app success!"));
	}
}
