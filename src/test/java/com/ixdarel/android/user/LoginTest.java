/*
 * Robolectric tests of LoginActivity against the stub server: sign-in by SMS code, with the
 * countdown of the send button and the stored profile, and the checks on phone and code that run
 * before any request. ServerControl.lastCode reads back the code the stub server sent.
 */
package com.ixdarel.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.utils.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubserver.ServerControl;

public class LoginTest extends AppTest {

	private static final String PHONE = "13800000000";

	@Test
	public void smsCodeLoginLoadsAndStoresTheProfile() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_mine);
		LoginActivity login = follow(LoginActivity.class);
		EditText code = (EditText) login.findViewById(R.id.login_passwd);
		Button send = (Button) login.findViewById(R.id.login_vcode);

		((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
		send.performClick();
		idle();
		// The countdown starts at 60 seconds and disables the button right after the click, before
		// the send toast arrives.
		assertEquals("60秒", send.getText().toString());
		assertFalse(send.isEnabled());
		waitForToast("验证码发送成功");
		String sent = ServerControl.lastCode(server, PHONE);

		// Picks a six-digit code that differs from the sent one, so the login must fail.
		code.setText(sent.equals("111111") ? "222222" : "111111");
		click(login, R.id.login_submit);
		waitForToast("验证码错误");
		assertFalse(app().isLogin());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("40秒", send.getText().toString());
		// 20 + 41 = 61 seconds have passed, one more than the 60 counted, so the button resets and
		// can send again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertEquals("重新发送", send.getText().toString());
		assertTrue(send.isEnabled());

		// The code sent first still logs in after the countdown.
		code.setText(sent);
		click(login, R.id.login_submit);
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		User user = app().getUserInfo();
		assertEquals("1001", user.getId());
		assertEquals(PHONE, user.getPhone());
		assertEquals("张三", user.getName());
		assertEquals("男", user.getSex());
		assertEquals("10001", user.getQq());
		assertTrue(user.getToken().length() > 0);
	}

	@Test
	public void loginScreenChecksPhoneAndCode() throws IOException {
		LoginActivity login = launch(LoginActivity.class);
		EditText phone = (EditText) login.findViewById(R.id.login_phone);
		EditText code = (EditText) login.findViewById(R.id.login_passwd);
		View send = login.findViewById(R.id.login_vcode);
		View submit = login.findViewById(R.id.login_submit);
		// Both buttons start disabled; submit turns on only once the code has six characters, as
		// the next lines show.
		assertFalse(send.isEnabled());
		assertFalse(submit.isEnabled());

		code.setText("12345");
		assertFalse(submit.isEnabled());
		code.setText("123456");
		assertTrue(submit.isEnabled());
		click(login, R.id.login_submit);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// The latest dialog is not left showing after the refused submit.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		phone.setText("1380000000");
		// Ten digits are not a valid phone, so the send button stays off.
		assertFalse(send.isEnabled());
		click(login, R.id.login_submit);
		assertEquals("手机号码无效", ShadowToast.getTextOfLatestToast());
		phone.setText(PHONE);
		assertTrue(send.isEnabled());
		// No code has reached the stub server, because the checks stop the flow before any
		// request.
		assertNull(ServerControl.lastCode(server, PHONE));

		// nothing answers: the login ends with a message
		pointAtNothing();
		click(login, R.id.login_submit);
		waitForToast("登录失败");
		// The failed login also closes its dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the switch turns to password login: the code button goes
		click(login, R.id.login_switch);
		assertEquals("验证码登录", ((Button) login.findViewById(R.id.login_switch)).getText().toString());
		assertEquals("密码", code.getHint().toString());
		assertEquals(View.GONE, send.getVisibility());
	}
}
