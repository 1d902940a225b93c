/*
 * Shows a title-less dialog with a title, a message, a confirm view and a cancel view. The views
 * are looked up once in the constructor, so setTitle and setText only change text. Cancel always
 * dismisses. Confirm runs the caller's listener and leaves closing the dialog to it.
 */
package com.ixdarel.android.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixdarel.android.app.R;

/**
 * 通用提示对话框:标题,内容,确定和取消。确定只执行调用方的动作,是否关闭由调用方决定
 */
public class GeneralfPromptDialog extends Dialog {

	private TextView mTitle;
	private TextView mText;
	private View mConfirm;

	public GeneralfPromptDialog(Context context) {
		super(context);
		// The window feature has to be requested before setContentView, because the platform
		// throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_general_prompt);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mText = (TextView) findViewById(R.id.dialog_text);
		mConfirm = findViewById(R.id.dialog_confirm);
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		mConfirm.setOnClickListener(listener);
	}
}
