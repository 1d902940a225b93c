/*
 * Car purchase calculator screen. Tapping the selection row opens vehicle selection after putting
 * this screen's tag in acitityTag. Tapping calculate checks the typed bare-car price and, if it
 * passes, opens the result page with that price and the FROM_INPUT_MONEY source code.
 */
package com.ixdarel.android.vechile.carloan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.vechile.VechileMainActivity;

/**
 * 贷款计算器预买车界面
 */
public class CarcalculatorActivity extends SubscriberActivity {
	/**
	 * Source codes for the fromWhere extra; this screen itself only sends FROM_INPUT_MONEY.
	 */
	public static final int FROM_SELECT_CAT = 1;
	public static final int FROM_INPUT_MONEY = 2;

	private TitleBar mTitleBar;
	private ViewGroup car_select_content;
	private TextView car_select_text;
	private EditText car_price;
	private ViewGroup car_calculator_btn;
	public static final String tag = "CarcalculatorActivity";

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_carloan_calc);
		initView();
	}

	private void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("购车计算器");
		mTitleBar.showNextButton(false);

		car_select_content = findViewById(R.id.car_select_content,
				ViewGroup.class);
		car_select_text = findViewById(R.id.car_select_text, TextView.class);
		car_price = findViewById(R.id.car_price, EditText.class);
		car_calculator_btn = findViewById(R.id.car_calculator_btn,
				ViewGroup.class);

		// Both registered views are handled by the id switch in onClick.
		addClickListener(R.id.car_select_content);
		addClickListener(R.id.car_calculator_btn);

	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.car_select_content:
			Intent goSelect = new Intent(this, VechileMainActivity.class);
			acitityTag = tag;
			startActivity(goSelect);
			break;
		case R.id.car_calculator_btn:
			goCalculatorResult();
			break;
		default:
			break;
		}
	}

	/**
	 * 裸车计算器
	 */
	private void goCalculatorResult() {
		if (TextUtils.isEmpty(car_price.getText().toString())) {
			toastMsg("请输入正确的金额");
		} else {
			String price=car_price.getText().toString();
			// 非数字输入（如 "."）同样视为金额无效
			boolean invalid;
			try {
				// Only negatives and unparsable text fail, so "0" goes through while "-5" or "."
				// show the toast.
				invalid = Double.valueOf(price) < 0;
			} catch (NumberFormatException e) {
				invalid = true;
			}
			if (invalid) {
				toastMsg("请输入正确的金额");
			}else {
				Intent goResult = new Intent(CarcalculatorActivity.this,
						CarcalculatorResultActivity.class);// 计算结果页
				// The price is sent as the text the user typed, not as the parsed double, so
				// "12.50" arrives unchanged.
				goResult.putExtra("nakedcarMoney", price);
				goResult.putExtra("fromWhere", FROM_INPUT_MONEY);
				startActivity(goResult);
			}
		}
	}
}
