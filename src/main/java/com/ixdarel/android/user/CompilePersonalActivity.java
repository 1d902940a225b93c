/*
 * Lets a logged-in user edit their name, QQ number, sex and head picture, then saves them to the
 * server. Name and QQ edits made in an InputDialog are staged in mTempUser. A camera photo is
 * posted on the event bus, uploaded, and its URL kept in mUserPic. The title bar's save button
 * copies the staged values into mUserInfo, fills any gaps and calls UserProvider.modifyUser. Its
 * reply, under "userModify", hands the user to the application only on success.
 */
package com.ixdarel.android.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.InputDialog;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.UploadFileProvider;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.frame.widget.CircleImageView;

import org.simple.eventbus.Subscriber;

public class CompilePersonalActivity extends SubscriberActivity {

	private TitleBar mTitleBar;
	private UserProvider mUserProvider;
	/**
	 * Index 0 is the male button and 1 the female one; the save handler reads only index 0.
	 */
	private RadioButton[] mRadioButtons = new RadioButton[2];
	/**
	 * Indexes are 0 for name, 1 for phone and 2 for QQ; onClick edits only 0 and 2.
	 */
	private TextView[] mTextViews = new TextView[3];
	private CircleImageView mPersonalPic;
	private InputDialog mInputDialog;
	/**
	 * This tag is used both for the captured Bitmap and for the upload result, and the two
	 * subscribers are told apart by their parameter types, Bitmap and JSONObject.
	 */
	private static final String USER_PIC_EDIT = "user pic edit";
	private static final int TAKE_PHOTO = 1;
	/**
	 * The user's head picture, replaced by the uploaded picture URL after a successful upload. It
	 * stays "default.jpg" while the user has neither.
	 */
	private String mUserPic = "default.jpg";
	private User mUserInfo;
	private IxdarelApplication application = IxdarelApplication.getApplication();
	/**
	 * Staging copy for edits, where a null field means the value is unchanged at save time.
	 */
	private User mTempUser = new User();

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compile_personal);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is reloaded from the application every time the screen returns, but only while
		// logged in.
		if (application.isLogin()) {
			mUserInfo = application.getUserInfo();
			showUserInfo();
		}
	}

	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.showNextButton(true);
		mTitleBar.setNextButton("保存");
		mTitleBar.setTitle("我的");

		mUserInfo = application.getUserInfo();
		mUserProvider = UserProvider.getInstance();
		mPersonalPic = findViewById(R.id.person_my_head, CircleImageView.class);
		mTextViews[0] = findViewById(R.id.compile_input_name, TextView.class);
		mTextViews[1] = findViewById(R.id.compile_mine_tel, TextView.class);
		mTextViews[2] = findViewById(R.id.compile_mine_qq, TextView.class);
		mRadioButtons[0] = findViewById(R.id.compile_sex_man, RadioButton.class);
		mRadioButtons[1] = findViewById(R.id.compile_sex_girl, RadioButton.class);
		// Male is the default, until showUserInfo checks the female button for a user stored that
		// way.
		mRadioButtons[0].setChecked(true);

		mPersonalPic.setBorderColor(getResources().getColor(R.color.white));
		mPersonalPic.setBorderWidth(5);
		addClickListener(mTextViews);
		addClickListener(mRadioButtons);
		addClickListener(R.id.person_my_head);

		mTitleBar.setNextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStart();
				if (mRadioButtons[0].isChecked()) {
					mTempUser.setSex("男");
				} else {
					mTempUser.setSex("女");
				}
				if (mTempUser.getSex() != null) {
					mUserInfo.setSex(mTempUser.getSex());
				}
				if (mTempUser.getName() != null) {
					mUserInfo.setName(mTempUser.getName());
				}
				if (mTempUser.getQq() != null) {
					mUserInfo.setQq(mTempUser.getQq());	
				}
				// An empty name falls back to the phone number and an empty QQ to placeholder
				// text, so the saved user has both fields filled.
				if (mUserInfo.getName() == null) {
					mUserInfo.setName(mUserInfo.getPhone());
				}
				if (mUserInfo.getQq() == null) {
					mUserInfo.setQq("请输入qq号");
				}
				// The face icon becomes mUserPic, the existing icon or the uploaded picture. With
				// neither, the default head follows the chosen sex.
				if (!"default.jpg".equals(mUserPic)) {
					mUserInfo.setFaceIcon(mUserPic);
					ImageProvider.getInstance().loadImage(mPersonalPic, mUserPic);
				} else {
					if (mUserInfo.getSex().equals("女")) {
						mPersonalPic.setImageResource(R.drawable.personal_head_girl);
					 } else {
						 mPersonalPic.setImageResource(R.drawable.personal_head_boy);
					 }
				}
				// The reply arrives in onModifyUserFinish, which ends the loadStart begun at the
				// top of this handler.
				mUserProvider.modifyUser(mUserInfo);
			}
		});
	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.compile_input_name:
			// Each tap builds a new dialog and listener. The type argument picks which staged
			// field the confirmed value fills: 1 for name, 2 for QQ.
			compileUserInfo(1);
			mInputDialog.show("修改姓名 ", mUserInfo.getName());
			break;
		case R.id.compile_mine_qq:
			compileUserInfo(2);
			mInputDialog.show("修改QQ ", mUserInfo.getQq());
			// The input type is set after show, so the QQ entry takes digits only.
			mInputDialog.getmInput().setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.person_my_head:
			// With no output location given, the camera returns a small thumbnail Bitmap in the
			// result's "data" extra.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The camera's photo comes back in the "data" extra and is posted under USER_PIC_EDIT to be uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or one with no result Intent, posts nothing.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
			mEventBus.post(data.getParcelableExtra("data"), USER_PIC_EDIT);
		}
	}

	protected void compileUserInfo(final int type) {
		mInputDialog = new InputDialog(this);
		mInputDialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
			@Override
			public void onConfirm(View view, String val) {
				// Empty input is ignored, so the staged field and its text view keep their earlier
				// values.
				if (val == null || val.isEmpty()) {
					return;
				}
				if (type == 1) {
					mTempUser.setName(val);
					mTextViews[0].setText(mTempUser.getName());
				} else if (type == 2) {
					mTempUser.setQq(val);
					mTextViews[2].setText(mTempUser.getQq());
				}
			}
		});
	}
	
	protected void showUserInfo() {
		if (IxdarelApplication.getApplication().isLogin()) {
			if (mUserInfo.getName() != null) {
				mTextViews[0].setText(mUserInfo.getName());
			}
			if (mUserInfo.getPhone() != null) {
				mTextViews[1].setText(mUserInfo.getPhone());
			}
			if (mUserInfo.getQq() != null) {
				mTextViews[2].setText(mUserInfo.getQq());
			}
			if (mUserInfo.getSex() != null && mUserInfo.getSex().equals("女")) {
				mRadioButtons[1].setChecked(true);
			}
			// A stored face icon also becomes mUserPic, so saving keeps that icon instead of
			// falling back to a default head.
			if (mUserInfo.getFaceIcon() != null) {
				mUserPic = mUserInfo.getFaceIcon();
				ImageProvider.getInstance().loadImage(mPersonalPic, mUserInfo.getFaceIcon());
			} else {
				// Without an icon, only a female user gets the girl head here; everyone else keeps
				// the layout's image.
				if (mUserInfo.getSex() != null && mUserInfo.getSex().equals("女")) {
					mPersonalPic.setImageResource(R.drawable.personal_head_girl);
				} 
			}
		}
	}

	@Subscriber(tag = "userModify")
	public void onModifyUserFinish(HttpMethod method) {
		// Ends the loading indicator started when save was pressed, whatever the outcome.
		loadFinish();
		String msg = method.data().getString("ptError");
		System.out.println(msg);
		// Only a ptError of PT_ERROR_SUCCESS counts as success, and only then is the edited user
		// handed to the application with setUserInfo.
		if ("PT_ERROR_SUCCESS".equals(msg)) {
			toastMsg("修改个人信息成功");
			application.setUserInfo(mUserInfo);
		} else {
			toastMsg("修改个人信息失败");
		}
	}

	@Subscriber(tag = USER_PIC_EDIT)
	private void uploadUserPic(Bitmap bitmap) {
		loadStart("正在上传图片", 0);
		// The upload result comes back under the same tag as a JSONObject and is handled by
		// uploadUserPicFinish.
		UploadFileProvider.uploadFile(this, bitmap, USER_PIC_EDIT);
	}

	@Subscriber(tag = USER_PIC_EDIT)
	private void uploadUserPicFinish(JSONObject data) {
		System.out.println("uploadPicfinish:" + data);
		int code = data.getIntValue("code");
		// Codes 0, -1 and -2 each end the loading indicator. Only 0 replaces mUserPic with the
		// returned url, so after a failed upload the earlier picture is still what gets saved.
		if (code == 0) {
			mUserPic = data.getString("url");
			ImageProvider.getInstance().loadImage(mPersonalPic, mUserPic);
			loadFinish();
		} else if(code == -1) {
			toastMsg("上传失败,重试!");
			loadFinish();
		} else if (code == -2) {
			toastMsg("请重新拍照!");
			loadFinish();
		}
	}
}
