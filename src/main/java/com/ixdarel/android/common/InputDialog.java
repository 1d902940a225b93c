/*
 * Collects one line of text in a title-less dialog. show(title, value) fills the title, pre-fills
 * the field and displays the dialog. Confirm and cancel both go to onClick, which passes the
 * current text to the OnConfirmListener only for confirm and dismisses in both cases.
 */
package com.ixdarel.android.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdarel.android.app.R;

/**
 * 输入对话框:标题,一个输入框(预填当前值),确定和取消
 */
public class InputDialog extends Dialog implements View.OnClickListener {

	private TextView mTitle;
	private EditText mInput;
	private OnConfirmListener mOnConfirmListener;

	public InputDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mInput = (EditText) findViewById(R.id.dialog_input);
		findViewById(R.id.dialog_confirm).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	public void show(String title, String value) {
		mTitle.setText(title);
		mInput.setText(value);
		// Puts the cursor after the pre-filled text so typing appends to it instead of starting at
		// position 0.
		mInput.setSelection(mInput.getText().length());
		show();
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mOnConfirmListener = listener;
	}

	public EditText getmInput() {
		return mInput;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.dialog_confirm && mOnConfirmListener != null) {
			mOnConfirmListener.onConfirm(view, mInput.getText().toString());
		}
		// Dismisses only after the listener returns, so the listener can still read mInput; the
		// dialog also closes when no listener is set.
		dismiss();
	}

	public interface OnConfirmListener {
		void onConfirm(View view, String value);
	}
}
