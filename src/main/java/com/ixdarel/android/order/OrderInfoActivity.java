/*
 * Shows one order's details and runs the actions allowed at its current status. Start-up reads
 * orderId, ofcode and isCreate from the intent extras and asks OrderProvider for the order.
 * Replies come back as EventBus posts to the @Subscriber methods, each matched by tag, and setData
 * fills the views and picks the visible panels from the order's status code. The one action button
 * means re-inquiry, pay or confirm pick-up depending on that status. After a payment-success
 * event, a CountDownTimer polls the server until the order reaches status 3 or the timer ends. The
 * info field holds the last order loaded: setData and orderPayFinish replace it, and onClick and
 * the share dialog read it.
 */
package com.ixdarel.android.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.GeneralfPromptDialog;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.PromptDialog;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.payment.PayInfo;
import com.ixdarel.android.frame.payment.PaymentActivity;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.utils.ActivitySkipUtil;
import com.ixdarel.android.frame.utils.DateUtils;
import com.ixdarel.android.frame.widget.OrderStatusProgress;
import com.ixdarel.android.share.ShareInfo;
import com.ixdarel.android.share.ShareProvider;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * <p/>
 * 文件描述：订单详情界面
 */
public class OrderInfoActivity extends PaymentActivity {

    /* 对象 */
    private OrderInfo info = new OrderInfo();
    private OrderProvider mOrderProvider;
    /**
     * Order code passed in the extras; pay() sends it as the payment order id, and onPaySuccess
     * compares incoming payments against it.
     */
    private String ofcode;
    /**
     * Id used for every OrderProvider request and shown in the support dialog; it stays null only
     * when the activity finishes for lack of extras.
     */
    private String orderId = null;
    /**
     * True when opened right after an order was created; setData then replaces the back button
     * with a finish button and hides the cancel and pay areas.
     */
    private Boolean isCreate = false;
    private static final String TAG = "OrderInfoActivity";
    private static final String ORDER_PREFIX = "20151104";


    /* 控件 */
    private TextView time, expecttime, order_desc, color, licenceaddress, user_name, user_phone,
            user_append, price, lowest_price, car_name, order_id;
    private TextView order_earnest;
    private ImageView iv_car, iv_order_status;
    private TitleBar mTitleBar;
    private Button order_pay_btn, order_share_btn;
    private LinearLayout title, order_pay_btn_layout, order_cancle_layout, order_pay;
    private OrderStatusProgress mProgress;
    private View mOrderBargainTip;
    private ScrollView mScrollView;
    private PromptDialog mOrderPromptDlg;
    /**
     * One dialog shared by the cancel and share prompts; each show call first resets its title,
     * text and button listener, so the last opener decides what the button does.
     */
    private GeneralfPromptDialog mTipDialog;

    @Override
    protected void onInit() {
        setContentView(R.layout.activity_order_info);
        mOrderProvider = OrderProvider.getInstance();
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("订单详情");
        // The title bar click posts "0" under the "loadData:2" tag before finishing, so a
        // subscriber to that tag elsewhere can refresh.
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("0", "loadData:2");
                finish();
            }
        });
        initView();

    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        mOrderBargainTip = findViewById(R.id.order_info_bargain);
        mOrderPromptDlg = new PromptDialog(this, R.style.dialog_trans);
        mTipDialog = new GeneralfPromptDialog(this);

        mScrollView = findViewById(R.id.order_info_scroll, ScrollView.class);
        time = findViewById(R.id.order_time, TextView.class);
        order_id = findViewById(R.id.order_id, TextView.class);
        expecttime = findViewById(R.id.order_expecttime, TextView.class);
        order_desc = findViewById(R.id.order_desc, TextView.class);
        color = findViewById(R.id.order_vechile_color, TextView.class);
        licenceaddress = findViewById(R.id.order_vechile_licenceaddress, TextView.class);
        user_name = findViewById(R.id.order_user_name, TextView.class);
        user_phone = findViewById(R.id.order_user_phone, TextView.class);
        car_name = findViewById(R.id.order_vechile_name, TextView.class);
        user_append = findViewById(R.id.order_user_append, TextView.class);
        price = findViewById(R.id.order_vechile_price, TextView.class);
        title = findViewById(R.id.ll_title, LinearLayout.class);
        lowest_price = findViewById(R.id.order_vechile_lowest_price, TextView.class);
        order_earnest = findViewById(R.id.order_earnest, TextView.class);
        iv_car = findViewById(R.id.order_vechile_pic, ImageView.class);
        iv_order_status = findViewById(R.id.order_vechile_status, ImageView.class);
        mProgress = findViewById(R.id.order_vechile_progress, OrderStatusProgress.class);
        order_pay = findViewById(R.id.order_pay, LinearLayout.class);
        order_pay_btn_layout = findViewById(R.id.order_pay_layout, LinearLayout.class);
        order_pay_btn = findViewById(R.id.order_pay_btn, Button.class);
        order_share_btn = findViewById(R.id.order_share_btn, Button.class);
        order_cancle_layout = findViewById(R.id.order_cancle_layout, LinearLayout.class);

        // Clicks on these views, and on the title bar's finish button added later, are dispatched
        // by view id in onClick below.
        addClickListener(mOrderBargainTip);
        addClickListener(R.id.order_pay_btn);
        addClickListener(R.id.order_cancle_btn);
        addClickListener(order_share_btn);
        // The deposit label comes from the app config; if reading it throws, a fixed amount is
        // shown instead. pay() reads the same config value as the amount charged.
        try {
            order_earnest.setText(
                IxdarelApplication.getApplication().getConfigInfo().getEarnest() + "元");
        }
        catch (Exception e) {
            order_earnest.setText("499 元");
        }

        // 判断是否传入订单编号
        Bundle params = getIntent().getExtras();
        // Without extras the screen has no order to load, so it shows an error toast and closes.
        if (params != null) {
            orderId = params.getString("orderId");
            ofcode = params.getString("ofcode");
            isCreate = params.getBoolean("isCreate");
            // The progress shown here is closed by setData when the "findOrderInfo" reply arrives.
            loadStart("订单信息加载中...", 5);
            mOrderProvider.findOrderById(orderId);
        }
        else {
            toastMsg("数据异常!");
            finish();
        }
    }

    /**
     * Runs for the "findOrderInfo" reply, and orderPayFinish also calls it directly with the
     * payment-status reply. Both replies carry "ptError" and an "object" holding "order", "title",
     * "guidePrice" and "image". Any error code other than success closes the screen.
     */
    @Subscriber(tag = "findOrderInfo")
    protected void setData(HttpMethod method) {
        loadFinish();
        String errno = method.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("加载订单数据失败!", errno);
            finish();
            return;
        }

        // 加载数据
        JSONObject obj = method.data().getJSONObject("object");
        // info is replaced wholesale. Title, guide price and image sit beside the order in the
        // reply, so they are copied into it for the share dialog to use later.
        info = obj.getObject("order", OrderInfo.class);
        car_name.setText(obj.getString("title"));
        info.setTitle(obj.getString("title"));
        info.setGuidePrice(obj.getDouble("guidePrice"));
        info.setImage(obj.getString("image"));

        user_name.setText(info.getF_name());
        user_phone.setText(info.getF_phone());
        user_append.setText(info.getF_anothercondition());
        // A missing guide price shows empty text. Otherwise the price is printed with two decimals
        // and a ten-thousand suffix, so 12.5 becomes "12.50万".
        if (obj.getDouble("guidePrice") == null)
            price.setText("");
        else
            price.setText(String.format("%.2f万", obj.getDouble("guidePrice")));

        time.setText(DateUtils.getDateStringFromSeconds(info.getF_createtime()));

        expecttime.setText(info.getF_expecttime());
        order_desc.setText(info.getF_desc());
        color.setText(info.getF_color());
        licenceaddress.setText(info.getF_licenceaddress());
        order_id.setText(String.valueOf(info.getF_ofid()));
        // With no image URL the placeholder is set as the background. Otherwise ImageProvider
        // loads the URL, with a different placeholder drawable passed in.
        if (obj.getString("image") == null) {
            iv_car.setBackgroundResource(R.drawable.ic_no_data_suolv);
        }
        else {
            ImageProvider.getInstance().loadImage(iv_car, obj.getString("image"),
                R.drawable.ic_no_data);
        }

        // 初始化订单状态栏
        switch (info.getF_status()) {
            // Each case sets the title tip, price text, payment panel, status icon, action button,
            // cancel area, share button and progress step. Progress steps equal the status except
            // 5→4 and 6→5. Status 0 has no break, so it falls into case 4 and shares its layout.
            case 0:
                // 已报价，未支付
            case 4:
                // 未报价
                title.setVisibility(View.GONE);
                // A null or empty bottom price shows the not-quoted text. A price such as "150000"
                // shows as "150000元".
                if (info.getF_bottomprice() == null || info.getF_bottomprice().isEmpty()) {
                    lowest_price.setText("未报价");
                }
                else {
                    lowest_price.setText(info.getF_bottomprice() + "元");
                }
                lowest_price.setVisibility(View.VISIBLE);
                order_pay.setVisibility(View.GONE);
                iv_order_status.setImageResource(R.drawable.ic_order_cancle);
                iv_order_status.setVisibility(View.VISIBLE);
                order_pay_btn_layout.setVisibility(View.VISIBLE);
                order_cancle_layout.setVisibility(View.GONE);
                // The button is labelled for re-inquiry; onClick sends orderRequery for statuses 0
                // and 4.
                order_pay_btn.setText("重新询价");
                order_share_btn.setVisibility(View.GONE);
                mProgress.setStatus(0);
                break;
            // Bargaining: the tip title, cancel area and share button are visible, and no action
            // button appears.
            case 1:
                // 砍价中
                title.setVisibility(View.VISIBLE);
                lowest_price.setText("敬请期待");
                lowest_price.setVisibility(View.VISIBLE);
                order_pay.setVisibility(View.GONE);
                iv_order_status.setVisibility(View.GONE);
                order_pay_btn_layout.setVisibility(View.GONE);
                order_cancle_layout.setVisibility(View.VISIBLE);
                order_share_btn.setVisibility(View.VISIBLE);
                mProgress.setStatus(1);
                break;
            // Awaiting payment: the payment-method panel is shown, and the action button, labelled
            // pay, calls pay() from onClick.
            case 2:
                // 待支付
                title.setVisibility(View.GONE);
                lowest_price.setText(info.getF_bottomprice() + "元");
                lowest_price.setVisibility(View.VISIBLE);
                order_pay.setVisibility(View.VISIBLE);
                iv_order_status.setVisibility(View.GONE);
                order_pay_btn_layout.setVisibility(View.VISIBLE);
                order_cancle_layout.setVisibility(View.GONE);
                order_pay_btn.setText("支付");
                order_share_btn.setVisibility(View.GONE);
                mProgress.setStatus(2);
                break;
            // Paid and queued: no actions are offered. orderPayFinish waits for this status to
            // confirm a payment.
            case 3:
                // 已支付,排队中
                title.setVisibility(View.GONE);
                lowest_price.setText(info.getF_bottomprice() + "元");
                lowest_price.setVisibility(View.VISIBLE);
                order_pay.setVisibility(View.GONE);
                iv_order_status.setVisibility(View.GONE);
                order_cancle_layout.setVisibility(View.GONE);
                order_pay_btn_layout.setVisibility(View.GONE);
                order_share_btn.setVisibility(View.GONE);
                mProgress.setStatus(3);
                break;
            // Vehicle dispatched: the button confirms pick-up, and onClick sends orderConfirm for
            // this status.
            case 5:
                // 已出车,待提车
                title.setVisibility(View.GONE);
                lowest_price.setText(info.getF_bottomprice() + "元");
                lowest_price.setVisibility(View.VISIBLE);
                order_pay.setVisibility(View.GONE);
                iv_order_status.setVisibility(View.GONE);
                order_pay_btn_layout.setVisibility(View.VISIBLE);
                order_cancle_layout.setVisibility(View.GONE);
                order_pay_btn.setText("确认提车");
                order_share_btn.setVisibility(View.GONE);
                mProgress.setStatus(4);
                break;
            case 6:
                // 已完成
                title.setVisibility(View.GONE);
                lowest_price.setVisibility(View.VISIBLE);
                iv_order_status.setVisibility(View.GONE);
                iv_order_status.setImageResource(R.drawable.ic_order_complete);
                iv_order_status.setVisibility(View.VISIBLE);
                lowest_price.setText(info.getF_bottomprice() + "元");
                order_cancle_layout.setVisibility(View.GONE);
                order_share_btn.setVisibility(View.GONE);
                mProgress.setStatus(5);
                break;
            // Re-inquiring uses the same layout as bargaining (case 1), with progress step 7.
            case 7:
                // 重新询价中
                title.setVisibility(View.VISIBLE);
                lowest_price.setText("敬请期待");
                lowest_price.setVisibility(View.VISIBLE);
                order_pay.setVisibility(View.GONE);
                iv_order_status.setVisibility(View.GONE);
                order_pay_btn_layout.setVisibility(View.GONE);
                order_cancle_layout.setVisibility(View.VISIBLE);
                order_share_btn.setVisibility(View.VISIBLE);
                mProgress.setStatus(7);
                break;
            case 8:
                // 已取消
                title.setVisibility(View.GONE);
                lowest_price.setText(info.getF_bottomprice() + "元");
                lowest_price.setVisibility(View.VISIBLE);
                order_pay.setVisibility(View.GONE);
                iv_order_status.setVisibility(View.GONE);
                order_cancle_layout.setVisibility(View.GONE);
                order_pay_btn_layout.setVisibility(View.GONE);
                order_share_btn.setVisibility(View.GONE);
                mProgress.setStatus(8);
                break;
            case 9:
                // 退款中
                title.setVisibility(View.GONE);
                lowest_price.setVisibility(View.VISIBLE);
                iv_order_status.setVisibility(View.GONE);
                lowest_price.setText(info.getF_bottomprice() + "元");
                order_cancle_layout.setVisibility(View.GONE);
                order_pay_btn.setVisibility(View.GONE);
                order_share_btn.setVisibility(View.GONE);
                mProgress.setStatus(9);
                break;
            // An unknown status hides the price, the payment panel, the action button and the
            // share button.
            default:
                title.setVisibility(View.GONE);
                lowest_price.setVisibility(View.GONE);
                order_pay.setVisibility(View.GONE);
                order_pay_btn_layout.setVisibility(View.GONE);
                order_share_btn.setVisibility(View.GONE);
        }

        // 从完成页面跳转进来的
        if (isCreate) {
            title.setVisibility(View.GONE);
            mTitleBar.showBackButton(false);
            // 设置右按钮
            mTitleBar.showNextButton(true);
            mTitleBar.setNextButton("完成");
            // The finish button is routed to the titlebar_next_button case in onClick.
            addClickListener(mTitleBar.getNextButton());
            order_cancle_layout.setVisibility(View.GONE);
            order_pay_btn_layout.setVisibility(View.GONE);
        }
    }

    protected void showBargainPromptDlg() {
        mOrderPromptDlg.show();
    }

    /**
     * Stays -1 until a payment option is picked: 0 is UnionPay, 1 is Alipay, 2 is WeChat. Any
     * other value makes pay() ask the user to choose.
     */
    private int pay_way = -1;

    /**
     * Clicks on views with other ids leave the previous choice unchanged.
     */
    public void checkPay(View view) {
        if (view.getId() == R.id.rb_union_pay) {
            pay_way = 0;
        }
        else if (view.getId() == R.id.rb_ali_pay) {
            pay_way = 1;
        }
        else if (view.getId() == R.id.rb_wx_pay) {
            pay_way = 2;
        }
    }

    /**
     * Builds the PayInfo with ofcode as the order id and the configured deposit as the amount
     * string (499 gives "499"). Each method then adds its own fields and hands the PayInfo to
     * setPayInfo in PaymentActivity.
     */
    public void pay() {
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId(ofcode);
        payInfo.setTxnAmt(""
                + IxdarelApplication.getApplication().getConfigInfo().getEarnest());
        payInfo.setBusId("1003");
        payInfo.setOrderType("1");
        switch (pay_way) {
            case 0:
                payInfo.setType(TYPE_UNION);
                payInfo.setPayBiz("01");
                setPayInfo(payInfo);
                break;
            case 1:
                payInfo.setType(TYPE_ALIPAY);
                payInfo.setTradeName("支付订金");
                payInfo.setTradeInfo("大圣购车订金");
                setPayInfo(payInfo);
                break;
            case 2:
                payInfo.setType(TYPE_WECHAT);
                payInfo.setTradeInfo("大圣购车订金");
                setPayInfo(payInfo);
                break;
            default:
                toastMsg("请选择支付方式!");
                // With no method chosen, the screen scrolls to the bottom after the toast.
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Payments for other orders are ignored because the order id must equal ofcode.
     */
    @Subscriber(tag = "pay success")
    private void onPaySuccess(PayInfo pay) {
        if (pay.getOrderId().equals(ofcode)) {
            loadStart("支付结果确认中...", 0);
            // The flag is reset first so that replies arriving before the timer ends cannot open
            // the support dialog.
            timeCounterFinish = false;
            // A 5000 ms timer with a 1000 ms interval asks for the payment status about once a
            // second, and onFinish sends one more request at the end.
            timeCounter = new TimeCounter(5000, 1000);
            timeCounter.start();
        }
    }

    /**
     * Shared by onPaySuccess, which creates it, and orderPayFinish, which cancels it once payment
     * is confirmed.
     */
    TimeCounter timeCounter = null;
    /**
     * Set only by onFinish. orderPayFinish reads it to tell a reply that arrives mid-poll from one
     * that arrives after polling ended.
     */
    Boolean timeCounterFinish = false;

    /**
     * An inner class, so ticks reach orderId, mOrderProvider and the finish flag of the activity.
     */
    class TimeCounter extends CountDownTimer {

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The flag is set before the last request, so that request's reply can already end the
            // wait.
            timeCounterFinish = true;
            mOrderProvider.orderPaySuccess(orderId);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mOrderProvider.orderPaySuccess(orderId);
        }
    }

    @Subscriber(tag = "order pay success")
    private void orderPayFinish(HttpMethod method) {
        String errno = method.data().getString("ptError");
        if ("PT_ERROR_SUCCESS".equals(errno)) {
            JSONObject obj = method.data().getJSONObject("object");
            // info is replaced by every successful reply, even when the status is not yet 3.
            info = obj.getObject("order", OrderInfo.class);
            if (info.getF_status() == 3) {
                // 支付成功
                loadFinish();
                timeCounter.cancel();
                setData(method);
                toastMsg("支付结果已确认");
                return;
            }
        }
        // A reply that is not yet status 3 is ignored while the timer runs, so polling continues.
        // Only after onFinish has fired does the first non-confirmed reply close the wait and offer
        // the support dialog, once.
        if (timeCounterFinish) {
            timeCounterFinish = false;
            loadFinish();
            callPhoneDialog();
        }

    }

    @Subscriber(tag = "order cancel")
    private void orderCancelFinish(HttpMethod method) {
        String errno = method.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("取消订单失败!", errno);
        }
        else {
            toastMsg("取消订单成功!");
            finish();
        }
    }

    @Subscriber(tag = "order requery")
    private void orderRequeryFinish(HttpMethod method) {
        String errno = method.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("重新询价失败!", errno);
        }
        else {
            toastMsg("重新询价成功!");
            mOrderProvider.findOrderById(orderId);
        }
    }

    @Subscriber(tag = "order confirm")
    private void orderPickUpFinish(HttpMethod method) {
        String errno = method.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("确认提车失败!", errno);
        }
        else {
            toastMsg("确认提车成功!");
            finish();
        }
    }

    @Override
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_share_btn:
                showShareDialog();
                break;
            case R.id.order_info_bargain:
                showBargainPromptDlg();
                break;
            case R.id.order_cancle_btn:
                showCancleDialog();
                break;
            case R.id.order_pay_btn:
                // The action button depends on the loaded status: 0 and 4 re-inquire, 2 pays, 5
                // confirms pick-up. Other statuses do nothing.
                switch (info.getF_status()) {
                    // 重新询价
                    case 0:
                        mOrderProvider.orderRequery(orderId);
                        break;
                    // 支付
                    case 2:
                        pay();
                        break;
                    case 4:
                        // 重新询价
                        mOrderProvider.orderRequery(orderId);
                        break;
                    case 5:
                        // 确认提车
                        mOrderProvider.orderConfirm(orderId);
                        break;
                }

                break;
            // This id is clicked only when isCreate added the finish button. It opens the main
            // screen, posts page 2 under "switch page" and a refresh under "loadData:2", then
            // closes this screen.
            case R.id.titlebar_next_button:
                ActivitySkipUtil.skipActivity(this, MainActivity.class);
                mEventBus.post(2, "switch page");
                mEventBus.post("", "loadData:2");
                finish();
                break;
            default:
                break;
        }
    }

    private void showCancleDialog() {
        mTipDialog.setTitle("取消订单?");
        mTipDialog.setText("订单取消后,您所提交的信息将同时消失,\n并且您将享受不到我们所提供的活动优惠!");
        mTipDialog.setButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result arrives under the "order cancel" tag in orderCancelFinish.
                mOrderProvider.orderCancel(orderId);
            }
        });
        mTipDialog.show();
    }

    private void showShareDialog() {
        mTipDialog.setTitle("分享至朋友圈");
        mTipDialog.setText("活动1:将订单分享至朋友\u570f，立减500元\n活动2:邀请好友帮忙砍价，能砍多少算多少");
        mTipDialog.setButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareInfo data = new ShareInfo();
                // The share data is read from info when the button is clicked, so it reflects the
                // last order setData or orderPayFinish stored.
                data.setId(info.getF_ofid());
                data.setTitle("我在\"大圣购车\"买了辆" + info.getTitle()
                        + " 快来帮我砍价吧.....");
                data.setImageUrl(info.getImage());
                data.setUrl("http://promo.example:8080/huodong/gouche/bargain.html"
                        + "?deviceId="
                        + IxdarelApplication.getApplication().getUniqueId() + "&orderId="
                        + info.getF_ofid());
                // The second argument equals the tag shareResult subscribes to, so the share
                // outcome is delivered there.
                ShareProvider.getInstance().shareWechat(data, "OrderInfoActivity");
                // This progress is closed by loadFinish at the start of shareResult.
                loadStart("正在分享...", 15);
                mTipDialog.dismiss();
            }
        });
        mTipDialog.show();
    }

    @Subscriber(tag = "order share")
    protected void orderShareFinish(HttpMethod method) {
        String errno = method.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("减价失败,请重试!", errno);
        }
        else {
            toastMsg("减价成功!");
            mTipDialog.dismiss();
        }
    }

    @Subscriber(tag = "OrderInfoActivity")
    protected void shareResult(ShareInfo result) {
        loadFinish();
        if ("ShareSdk share success".equals(result.getState())) {
            mOrderProvider.orderShare(result.getId() + "",
                true,
                IxdarelApplication.getApplication()
                    .getConfigInfo().getFirstDerate());
        }
    }

    private void callPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick one of the two buttons, and both close this
        // screen. The message includes orderId for the user to quote.
        builder.setCancelable(false);
        builder.setMessage("很抱歉,支付结果确认失败!\n请牢记您的订单编号并致电客服进行处理!\n订单编号:" + orderId
                + "\n客服电话:4000000000\n\n\n也可能是网络异常,请确认您的网络可用时重新查看订单信息!");
        builder.setTitle("提示");
        builder.setPositiveButton("打电话给客服",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // ACTION_CALL dials directly rather than opening the dialer, and Android
                        // requires the CALL_PHONE permission for it.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:4000000000"));
                        startActivity(intent);
                        finish();
                    }
                });

        builder.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.create().show();
    }

    @Override
    protected void back() {
        super.back();
        // After the base back handling runs, the main screen is opened.
        ActivitySkipUtil.skipActivity(this, MainActivity.class);
    }

}
