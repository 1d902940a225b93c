/*
 * Shows the result of the car purchase calculator: it reads the car name and naked price from the
 * launching intent, works out the purchase tax and the total, and fills the result views. onInit
 * sets the layout, then initView binds the title bar and views, then showResult fills them;
 * showResult uses the fields that initView sets, so that order is needed. When no usable price
 * arrives, all three amounts show the no-price text instead of numbers.
 */
package com.ixdarel.android.vechile.carloan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.AddCommaToMoney;

/**
 * 购车计算器结果页：裸车价格、购置税（裸车价格 ÷ 1.17 × 10%）和总价
 */
public class CarcalculatorResultActivity extends SubscriberActivity {

	private TitleBar mTitleBar;
	private View mCarLayout;
	private TextView mCarName;
	private TextView mNakedPrice;
	private TextView mTax;
	private TextView mTotal;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_carloan_result);
		initView();
		showResult();
	}

	private void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("计算结果");
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);

		mCarLayout = findViewById(R.id.result_car_layout, View.class);
		mCarName = findViewById(R.id.result_car_name, TextView.class);
		mNakedPrice = findViewById(R.id.result_naked_price, TextView.class);
		mTax = findViewById(R.id.result_tax, TextView.class);
		mTotal = findViewById(R.id.result_total, TextView.class);
	}

	/**
	 * fromWhere 1：选车而来，带车名 carInfo 和价格 carPrice（元）；fromWhere 2：输入的裸车价格 nakedcarMoney
	 */
	private void showResult() {
		Intent intent = getIntent();
		int fromWhere = intent.getIntExtra("fromWhere", 0);
		String carInfo = null;
		// The price stays null unless one of the sources below supplies it, and null selects the
		// no-price branch further down.
		Double price = null;
		if (fromWhere == CarcalculatorActivity.FROM_SELECT_CAT) {
			carInfo = intent.getStringExtra("carInfo");
			// hasExtra keeps a missing carPrice as null rather than the default 0, so an unpriced
			// car shows the no-price text instead of zero amounts.
			if (intent.hasExtra("carPrice")) {
				price = intent.getDoubleExtra("carPrice", 0);
			}
		} else if (fromWhere == CarcalculatorActivity.FROM_INPUT_MONEY) {
			String money = intent.getStringExtra("nakedcarMoney");
			if (money != null) {
				// Text that is not a number falls back to null, the same as a missing value.
				try {
					price = Double.valueOf(money);
				} catch (NumberFormatException e) {
					price = null;
				}
			}
		}

		if (carInfo != null) {
			mCarName.setText(carInfo);
			mCarLayout.setVisibility(View.VISIBLE);
		} else {
			mCarLayout.setVisibility(View.GONE);
		}

		if (price == null) {
			mNakedPrice.setText("暂无价格");
			mTax.setText("暂无价格");
			mTotal.setText("暂无价格");
		} else {
			// Tax is the price divided by 1.17, then 10% of that; e.g. a price of 117000 gives
			// 100000 × 0.1 = 10000 tax and a total of 127000.
			double tax = price / 1.17 * 0.1;
			mNakedPrice.setText(formatMoney(price));
			mTax.setText(formatMoney(tax));
			mTotal.setText(formatMoney(price + tax));
		}
	}

	/**
	 * Rounds to two decimals before AddCommaToMoney sees the text, then appends the yuan unit;
	 * e.g. a tax of 10000 is passed on as 10000.00.
	 */
	private String formatMoney(double money) {
		return AddCommaToMoney.AddCommaToMoney(String.format("%.2f", money)) + "元";
	}
}
