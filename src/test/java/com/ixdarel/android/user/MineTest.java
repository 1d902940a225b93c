/*
 * Robolectric tests of the mine tab and the screens it opens: the entries and the hotline call
 * with its permission request, the profile editor that uploads a photo and saves the fields to the
 * stub server, the settings screen with logout, and feedback. mineTab and fragment find the tab
 * and its fragments on MainActivity. type fills one field of the profile through its input dialog.
 */
package com.ixdarel.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.AppTest;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.HttpUri;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.vechile.VechileIndexFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.Collections;

public class MineTest extends AppTest {

	/**
	 * One array serves both to check the requested permission and to answer the request.
	 */
	private static final String[] CALL = {Manifest.permission.CALL_PHONE};

	private MainActivity mineTab() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_mine);
		return main;
	}

	/**
	 * Returns the first top-level fragment of this type, or fails with an AssertionError.
	 */
	private <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type);
	}

	@Test
	public void mineTabOpensItsEntriesAndCallsTheHotline() {
		User user = login();
		// The stored sex selects the head picture: with this value the girl drawable is shown.
		user.setSex("女");
		app().setUserInfo(user);
		MainActivity main = mineTab();
		PersonalMineFragment mine = fragment(main, PersonalMineFragment.class);
		assertTrue(mine.isVisible());
		ImageView head = (ImageView) main.findViewById(R.id.person_my_head);
		assertEquals(R.drawable.personal_head_girl, shadowOf(head.getDrawable()).getCreatedFromResId());

		// Parallel arrays: tapping entries[i] must start screens[i].
		int[] entries = {R.id.personal_my_guide, R.id.personal_my_about, R.id.personal_my_setting, R.id.person_my_head};
		Class<?>[] screens = {GuideActivity.class, AboutUsAndVersionActivity.class, SettingActivity.class,
				CompilePersonalActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		// the hotline asks for CALL_PHONE first; refused, only a toast
		click(main, R.id.customer_services_phone);
		assertEquals(CALL[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// The request code 1 is passed in by hand, with the permission denied.
		main.onRequestPermissionsResult(1, CALL, new int[] {PackageManager.PERMISSION_DENIED});
		idle();
		assertEquals("授权失败，无法完成操作！", ShadowToast.getTextOfLatestToast());
		// Refused, no call dialog appears.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		// granted: straight to the call dialog
		shadowOf(app()).grantPermissions(CALL);
		click(main, R.id.customer_services_phone);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您将要拨打销售服务热线:4001234567",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The positive button starts ACTION_CALL with the hotline number as a tel URI.
		assertEquals("tel:4001234567", call.getDataString());
	}

	@Test
	public void profileEditsNameQqSexAndHeadPictureOnTheServer() {
		login();
		CompilePersonalActivity edit = launch(CompilePersonalActivity.class);
		// a tap on the avatar asks the camera for a photo; cancelled, nothing is uploaded
		click(edit, R.id.person_my_head);
		Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(edit).receiveResult(capture, Activity.RESULT_CANCELED, null);
		idle();
		// A cancelled capture shows no dialog at all, so no upload has started.
		assertNull(ShadowDialog.getLatestDialog());
		// the photo goes to the server, and the screen loads the picture's address that it answered
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// A 4 × 4 bitmap is returned in the "data" extra, where the capture result carries its
		// picture.
		shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String picture = server.url() + "/api/file/pic1.png";
		// The upload's answer is a picture URL on the stub server; the wait ends once the image
		// loader has it in its disk cache.
		waitFor("the head picture", () -> ImageLoader.getInstance().getDiskCache().get(picture) != null);

		TextView name = (TextView) edit.findViewById(R.id.compile_input_name);
		assertEquals("张三", name.getText().toString());

		// an emptied name is ignored
		type(edit, R.id.compile_input_name, "修改姓名 ", "");
		assertEquals("张三", name.getText().toString());
		type(edit, R.id.compile_input_name, "修改姓名 ", "李四");
		assertEquals("李四", name.getText().toString());
		type(edit, R.id.compile_mine_qq, "修改QQ ", "123456");
		assertEquals("123456", ((TextView) edit.findViewById(R.id.compile_mine_qq)).getText().toString());
		// The girl choice is saved on the server as sex "2", as the last check shows.
		click(edit, R.id.compile_sex_girl);

		click(edit, R.id.titlebar_next_button);
		waitForToast("修改个人信息成功");
		User stored = app().getUserInfo();
		assertEquals("李四", stored.getName());
		assertEquals("123456", stored.getQq());
		assertEquals("女", stored.getSex());
		assertEquals(picture, stored.getFaceIcon());
		// saved again without a new photo, the head picture stays
		CompilePersonalActivity again = launch(CompilePersonalActivity.class);
		// Old toasts are cleared so that waitFor must see the toast of this second save.
		ShadowToast.reset();
		click(again, R.id.titlebar_next_button);
		waitForToast("修改个人信息成功");
		assertEquals(picture, app().getUserInfo().getFaceIcon());

		// the server's copy
		HttpMethod[] got = new HttpMethod[1];
		// An anonymous subscriber with the tag "MineTest" takes the answer to the request that
		// sendRequest sends with the same tag.
		EventBus.getDefault().register(new Object() {
			@Subscriber(tag = "MineTest")
			void answered(HttpMethod method) {
				got[0] = method;
			}
		});
		HttpPublisher.getInstance().sendRequest(new HttpMethod(HttpUri.URI_GET_USER_INFO, Collections.singletonMap("id", "1001")), "MineTest");
		waitFor("server's profile", () -> got[0] != null);
		JSONObject profile = got[0].getJson("object");
		assertEquals("李四", profile.getString("name"));
		assertEquals("123456", profile.getString("qq"));
		assertEquals("2", profile.getString("sex"));
	}

	/** Opens the input dialog of a field, types the value and confirms. */
	private void type(CompilePersonalActivity edit, int field, String title, String value) {
		click(edit, field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.dialog_input)).setText(value);
		dialog.findViewById(R.id.dialog_confirm).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsOpenFeedbackAndAboutAndLogOut() {
		login();
		MainActivity main = mineTab();
		click(main, R.id.personal_my_setting);
		SettingActivity setting = follow(SettingActivity.class);
		click(setting, R.id.setting_feedback);
		assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(setting, R.id.setting_about);
		assertEquals(AboutUsAndVersionActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(setting, R.id.setting_logout);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(app().isLogin());
		assertTrue(setting.isFinishing());
		// Logging out closes settings and starts MainActivity again, and that screen returns to
		// its first tab.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the main screen underneath goes back to its first tab
		assertTrue(((RadioButton) main.findViewById(R.id.main_index)).isChecked());
		assertTrue(fragment(main, VechileIndexFragment.class).isVisible());
		assertFalse(fragment(main, PersonalMineFragment.class).isVisible());
	}

	@Test
	public void feedbackSendsTheTextAndRefusesEmptyText() {
		login();
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		// Text of spaces only counts as empty and is refused with a toast, before any request.
		content.setText("   ");
		click(feedback, R.id.feedback__submit);
		assertEquals("意见反馈内容不可以为空", ShadowToast.getTextOfLatestToast());

		content.setText("希望增加更多车型");
		click(feedback, R.id.feedback__submit);
		waitForToast("您的宝贵意见已经反馈成功,谢谢您的宝贵建议");
	}
}
