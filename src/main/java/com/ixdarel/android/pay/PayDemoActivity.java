/*
 * Collects the order id, amount, trade name and trade info shown on screen into a PayInfo and
 * hands it to the inherited setPayInfo when the pay button is tapped. checkPay records which
 * payment radio button was last tapped in pay_way, and pay reads that choice to set the payment
 * type.
 */
package com.ixdarel.android.pay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.payment.PayInfo;
import com.ixdarel.android.frame.payment.PaymentActivity;

public class PayDemoActivity extends PaymentActivity {
	private Button btn_pay;
	private EditText edt_pay_id;
	private EditText edt_pay_prices;
	private TextView tv_pay_TradeName;
	private TextView tv_pay_TradeInfo;
	/** 支付类型* 0为银联支付，1为支付宝支付*/
	private int pay_way = 0;

	@Override
	protected void onInit() {
		setContentView(R.layout.activity_pay_demo);
		initViews();
	}

	public void initViews() {
		btn_pay = findViewById(R.id.btn_pay, Button.class);
		edt_pay_id = findViewById(R.id.edt_pay_id, EditText.class);
		edt_pay_prices = findViewById(R.id.edt_pay_prices, EditText.class);
		tv_pay_TradeName = findViewById(R.id.tv_pay_TradeName, TextView.class);
		tv_pay_TradeInfo = findViewById(R.id.tv_pay_TradeInfo, TextView.class);
		// Registers the pay button for clicks; onClick below matches its id and calls pay.
		addClickListener(btn_pay);
	}

	public void pay() {
		// The fields are read as raw text with no trimming or checks, so an empty amount goes into
		// PayInfo as an empty string.
		String OrderId = edt_pay_id.getText().toString();
		String TxnAmt = edt_pay_prices.getText().toString();
		String TradeName = tv_pay_TradeName.getText().toString();
		String TradeInfo = tv_pay_TradeInfo.getText().toString();
		PayInfo info = new PayInfo();
		info.setOrderId(OrderId);
		info.setTxnAmt(TxnAmt);
		info.setPayBiz("01");
		info.setTradeName(TradeName);
		info.setTradeInfo(TradeInfo);
		// Any pay_way other than 0 selects Alipay, so the default of 0 means union pay until
		// checkPay sees the Alipay radio button.
		if (pay_way == 0) {
			info.setType(TYPE_UNION);
		} else {
			info.setType(TYPE_ALIPAY);
		}
		setPayInfo(info);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pay:
			pay();
			break;
		}
	}
	/**
	 * Receives the tapped view; an id that matches neither radio button leaves pay_way unchanged.
	 */
	public void checkPay(View view){
		if (view.getId() == R.id.rb_union_pay){
			pay_way = 0;
		}else if (view.getId() == R.id.rb_ali_pay){
			pay_way = 1;
		}
	}

}
