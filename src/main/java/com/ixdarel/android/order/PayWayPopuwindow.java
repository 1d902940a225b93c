/*
 * Lets the user pay for one order whose details come from the launching Intent, by picking WeChat,
 * Alipay or UnionPay and handing a PayInfo to the PaymentActivity base through setPayInfo. Leaving
 * by the cancel icon or the back key goes through a confirm dialog, which returns to MainActivity
 * and posts "0" on "loadData:2" to select the first orders tab. A "pay success" event for this
 * order starts a five-second countdown that reports the payment to OrderProvider. The countdown
 * then returns to MainActivity with the second tab selected. The instance is registered sticky, so
 * sticky events posted before onInit are also delivered.
 */
package com.ixdarel.android.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.payment.PayInfo;
import com.ixdarel.android.frame.payment.PaymentActivity;
import com.ixdarel.android.frame.utils.AddCommaToMoney;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PayWayPopuwindow extends PaymentActivity {
	private ViewGroup wechatPay, alipay, unionPay, confirm;
	private ImageView cancle, ivWechatPay, ivAlipay, ivUnionPay;
	private TextView commitMoney;
	private OrderProvider mOrderProvider;
	private TimeCounter timeCounter;
	private boolean timeCounterFinish;

	private ArrayList<String> saveinlocal;
	private double payMoney;
	private String orderNum;
	// 0 union pay, 1 alipay, 2 wechat pay
	private int pay_way = -1;
	private String orderTitle = "汽车商品";
	@Override
	protected void onInit() {
		EventBus.getDefault().registerSticky(this);
		setContentView(R.layout.pay_way_pop);
		mOrderProvider = OrderProvider.getInstance();
		initView();
	}

	private void initView() {

		cancle = findViewById(R.id.iv_cancle, ImageView.class);
		wechatPay = findViewById(R.id.vg_wechat_pay, ViewGroup.class);
		ivWechatPay = findViewById(R.id.iv_wechat_pay, ImageView.class);
		alipay = findViewById(R.id.vg_alipay, ViewGroup.class);
		ivAlipay = findViewById(R.id.iv_alipay, ImageView.class);
		unionPay = findViewById(R.id.vg_union_pay, ViewGroup.class);
		ivUnionPay = findViewById(R.id.iv_union_pay, ImageView.class);
		commitMoney = findViewById(R.id.tv_commit_money, TextView.class);
		confirm = findViewById(R.id.vg_confirm, ViewGroup.class);
		// WeChat is preselected, so pay_way is 2 unless the user picks another method; the -1
		// default holds only before initView runs.
		ivWechatPay.setSelected(true);
		pay_way = 2;
		Intent i=getIntent();
		 try {
			 saveinlocal = i.getStringArrayListExtra("saveinlocal");
			 // 799 is used only when the extra is missing.
			 payMoney = i.getDoubleExtra("payMoney", 799);
			 orderNum = i.getStringExtra("orderNum");
			 if (i.getStringExtra("orderTitle") != null) {
				 orderTitle = i.getStringExtra("orderTitle");
			 }

		}catch(Exception e){
			// If reading the extras throws, any field not yet read keeps its default, e.g.
			// payMoney stays 0 and orderNum stays null.
			toastMsg("支付信息获取失败");
			confirm.setClickable(false);
		}
		// Example: payMoney 1234.56 becomes "1234.6" before the comma routine and the currency
		// suffix are applied.
		String moneyStr = String.format("%.1f", payMoney);
		commitMoney.setText(AddCommaToMoney.AddCommaToMoney(moneyStr) + "元");

		addClickListener(R.id.iv_cancle);
		addClickListener(R.id.vg_wechat_pay);
		addClickListener(R.id.vg_alipay);
		addClickListener(R.id.vg_union_pay);
		addClickListener(R.id.vg_confirm);

	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_cancle:
			giveInfoToUser();
			break;
		case R.id.vg_wechat_pay:
			setSelected(R.id.vg_wechat_pay);
			pay_way = 2;
			break;
		case R.id.vg_alipay:
			setSelected(R.id.vg_alipay);
			pay_way = 1;
			break;
		case R.id.vg_union_pay:
			setSelected(R.id.vg_union_pay);
			pay_way = 0;
			break;
		case R.id.vg_confirm:

			pay();
			break;

		}
	}

	private void giveInfoToUser() {
		AlertDialog myDialog = new AlertDialog.Builder(
				PayWayPopuwindow.this).create();

		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.custom_dialog);
		myDialog.getWindow().findViewById(R.id.positive)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(0, R.anim.push_bottom_out);
						Intent intent = new Intent(PayWayPopuwindow.this,
								MainActivity.class);

						// Both events are posted before MainActivity starts. "0" checks the first
						// tab in OrdersFragment, and 2 goes to the "switch page" subscriber.
						EventBus.getDefault().post(2, "switch page");
						EventBus.getDefault().post("0", "loadData:2");
						startActivity(intent);

					}
				});
		myDialog.getWindow().findViewById(R.id.negative)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						myDialog.dismiss();

					}
				});
	}

	private void setSelected(int id) {
		Log.d("----", id + "--vg_wechat_pay:" + R.id.vg_wechat_pay
				+ "--vg_alipay:" + R.id.vg_alipay + "--vg_union_pay:"
				+ R.id.vg_union_pay);
		if (id == R.id.vg_wechat_pay) {
			ivWechatPay.setSelected(true);
			ivAlipay.setSelected(false);
			ivUnionPay.setSelected(false);
		} else if (id == R.id.vg_alipay) {
			ivWechatPay.setSelected(false);
			ivAlipay.setSelected(true);
			ivUnionPay.setSelected(false);
		} else if (id == R.id.vg_union_pay) {
			ivWechatPay.setSelected(false);
			ivAlipay.setSelected(false);
			ivUnionPay.setSelected(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            giveInfoToUser();
			break;
		}
		// Only the back key is acted on here, and it just opens the confirm dialog.
		return false;
	}
	/**
	 * The amount is sent as String.valueOf(payMoney), e.g. 799.0 gives "799.0", not the
	 * one-decimal display text. With pay_way outside 0 to 2, no PayInfo is handed over.
	 */
	public void pay() {
		PayInfo payInfo = new PayInfo();
		payInfo.setOrderId(orderNum);
		payInfo.setTxnAmt(String.valueOf(payMoney));
		payInfo.setBusId("1003");
		payInfo.setOrderType("2");
		switch (pay_way) {
		case 0:
			payInfo.setType(TYPE_UNION);
			payInfo.setPayBiz("01");
			setPayInfo(payInfo);
			break;

		case 1:
			payInfo.setType(TYPE_ALIPAY);
			payInfo.setTradeName(orderTitle + " - 金额");
			payInfo.setTradeInfo(orderTitle);
			setPayInfo(payInfo);
			break;

		case 2:
			payInfo.setType(TYPE_WECHAT);
			payInfo.setTradeInfo(orderTitle);
			setPayInfo(payInfo);
			break;

		default:
			break;
		}
	}
	@Subscriber(tag = "pay success")
	private void onPaySuccess(PayInfo pay) {
		Log.d("返回的数据:", pay.toString());
		if (pay.getOrderId().equals(String.valueOf(orderNum))) {
			loadStart("支付结果确认中...", 0);
			timeCounterFinish = false;
			// Five seconds with one-second ticks. Each tick and the finish call orderPaySuccess
			// again for the same order.
			timeCounter = new TimeCounter(5 * 1000, 1000);
			timeCounter.start();
		}

	}


	class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Posts "1" on "loadData:2" so OrdersFragment opens its second tab, the one backed by
			// OrderCompleteFragment, when MainActivity shows.
			timeCounterFinish = true;
			mOrderProvider.orderPaySuccess(orderNum);

			Intent intent = new Intent(PayWayPopuwindow.this,
					MainActivity.class);

			EventBus.getDefault().post(2, "switch page");
			EventBus.getDefault().post("1", "loadData:2");
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mOrderProvider.orderPaySuccess(orderNum);
		}
	}

}
