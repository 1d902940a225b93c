/*
 * Sends feedback text from the current user to the server and reports the outcome in a toast.
 * Tapping submit trims the text and rejects it if empty. Otherwise it passes the text, with the
 * application's user, to UserProvider.feedBack. The reply arrives on the event bus under "feed
 * back" and is handled in onFeedbackFinish.
 */
package com.ixdarel.android.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.User;

import org.simple.eventbus.Subscriber;

public class FeedbackActivity extends SubscriberActivity {

	private EditText mFeedContent;
	private TitleBar mTitleBar;
	private UserProvider mUserProvider;
	private User mUserInfo;

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		mTitleBar = new TitleBar(this);
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);
		mTitleBar.setTitle("意见反馈");

		mUserProvider = UserProvider.getInstance();
		// The user is read once here, and this field is never refreshed while the screen stays
		// open.
		mUserInfo = IxdarelApplication.getApplication().getUserInfo();
		initView();
	}

	private void initView() {
		mFeedContent = findViewById(R.id.feedback_content, EditText.class);
		// The content field is registered as well, but onClick acts only on the submit button.
		addClickListener(R.id.feedback_content);
		addClickListener(R.id.feedback__submit);
	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback__submit:
			feedBackSubmit();
			break;
		}
	}

	private void feedBackSubmit() {
		String mContent = mFeedContent.getText().toString().trim();
		// Because the text is trimmed first, input made only of spaces counts as empty and sends
		// nothing.
		if (mContent.length() <= 0) {
			toastMsg("意见反馈内容不可以为空");
		} else {
			// The request goes out first and then the loading indicator starts. onFeedbackFinish
			// clears it when the "feed back" reply arrives.
			mUserProvider.feedBack(mUserInfo,mContent);
			loadStart();
		}

	}

	/**
	 * 意见反馈接口
	 * @param method
	 */
	@Subscriber(tag = "feed back")
	public void onFeedbackFinish(HttpMethod method) {
		// Ends the loading indicator started in feedBackSubmit before the reply is judged.
		loadFinish();
		String ptError = method.data().getString("ptError");
		// A missing ptError is null and fails this compare, so it is reported as a failure.
		if ("PT_ERROR_SUCCESS".equals(ptError)) {
			toastMsg("您的宝贵意见已经反馈成功,谢谢您的宝贵建议");
		} else {
			toastMsg("意见反馈失败..");
		}
	}
}
