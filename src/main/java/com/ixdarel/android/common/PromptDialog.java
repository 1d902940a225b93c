/*
 * Shows a fixed prompt layout in a themed, title-less dialog that closes on any tap: a touch
 * outside cancels it and a click on the root view dismisses it.
 */
package com.ixdarel.android.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ixdarel.android.app.R;

/**
 * 砍价说明,点击任意处关闭
 */
public class PromptDialog extends Dialog {

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_prompt);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.dialog_prompt_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
