/*
 * Checkout screen for a single goods item. It reads the item's details from intent extras,
 * together with the logged-in user's id, name and phone, into an OrderConfirmInfo that holds
 * quantity and prices. The add and reduce buttons change the quantity and refresh every dependent
 * label through setOtherInfo. Confirm posts the order as JSON and shows a loading state. The reply
 * arrives on the "create shopping order" tag; on success it opens PayWayPopuwindow with the amount
 * and the order number returned by the server.
 */
package com.ixdarel.android.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.AddCommaToMoney;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class OrderConfirmActivity extends SubscriberActivity{
        
	private TitleBar mTitleBar;
	private HttpPublisher mHttpPublisher;
	/**
	 * These defaults are replaced in setInfo by the intent extras.
	 */
	private String titleName = "";
	private String memo = "";
	private String sid = "";
	/**
	 * -1 is also the default passed to getIntExtra when the "amount" extra is absent.
	 */
	private int amount = -1;
	private String unit = "";
	private double totalPrice = 0;

	private String imageUrl = "";

	private TextView orderTitle;   //order_title
	private ImageView orderGoods;  //order_goods
	private TextView goodsName;
	private TextView goodsPrice;
	private TextView goodsNum;
	private TextView reduceGoods;
	private TextView totalGoods;
	private TextView addGoods;
	private EditText leaveMessage;
	private TextView orderMoney;
	private ViewGroup orderConfirm;
	private TextView bottomMoney;
	
	private static int totalGoodsNum=1;
	/**
	 * Holds the order's working state; quantity and total price change only through setOtherInfo
	 * or reduceGoodsNum.
	 */
	private OrderConfirmInfo info;
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_order);
		
		initView();
	}

	private void initView() {
        // setInfo must run first, because the setOtherInfo call at the end of this method reads
        // info and the view fields assigned in between.
        setInfo();
		mHttpPublisher = HttpPublisher.getInstance();
		mHttpPublisher.initialize(getApplicationContext());

		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("确认订单");
		mTitleBar.showNextButton(false);
		
		orderTitle = findViewById(R.id.tv_order_title, TextView.class);
		orderGoods = findViewById(R.id.image_order_goods,ImageView.class);
		goodsName = findViewById(R.id.tv_goods_name, TextView.class);
		goodsPrice = findViewById(R.id.tv_goods_price, TextView.class);
		goodsNum = findViewById(R.id.tv_goods_num, TextView.class);
		reduceGoods = findViewById(R.id.tv_reduce, TextView.class);
		totalGoods = findViewById(R.id.tv_totalgoods_number, TextView.class);
		addGoods = findViewById(R.id.tv_add, TextView.class);
		leaveMessage = findViewById(R.id.et_message, EditText.class);
		orderMoney= findViewById(R.id.tv_order_money, TextView.class);
		orderConfirm = findViewById(R.id.order_confirm, ViewGroup.class);
		bottomMoney = findViewById(R.id.tv_bottom_money, TextView.class);
		addClickListener(reduceGoods);
		addClickListener(addGoods);
		addClickListener(orderConfirm);
		setOtherInfo(info.getTotalGoods());
			
	}

	private void setInfo() {
		Intent intent = getIntent();
		titleName = intent.getStringExtra("title");
		memo = intent.getStringExtra("memo");
		sid = intent.getStringExtra("sid");
		amount = intent.getIntExtra("amount", -1);
		unit = intent.getStringExtra("unit");
		totalPrice = intent.getDoubleExtra("totalPrice", 0);
		imageUrl = intent.getStringExtra("imageUrl");
		
		info = new OrderConfirmInfo();
		// The user id is stored as a String and parsed here; a non-numeric id throws
		// NumberFormatException.
		info.setUid(Integer.parseInt(IxdarelApplication.getApplication().getUserInfo().getId()));
		info.setName(IxdarelApplication.getApplication().getUserInfo().getName());
		info.setPhone(IxdarelApplication.getApplication().getUserInfo().getPhone());
		
		info.setOrderTitle(titleName);
		info.setOrderMemo(memo);
		info.setOrderGoodsUrl(imageUrl);
		info.setGoodsName(titleName+" - "+memo);
		
		// The unit price is derived from the passed total, so totalPrice 90.0 with amount 3 gives
		// 30.0.
		info.setGoodsPrice(totalPrice/amount);
		info.setTotalGoods(amount);
		// Long.valueOf throws NumberFormatException when sid is missing or not numeric.
		info.setSid(Long.valueOf(sid));
		info.setUnit(unit);
		
	}

	@Override
	protected void onClick(View view) {
		
		// Starts from the stored quantity and then either decrements it, increments it or submits
		// the order.
		int num = info.getTotalGoods();	
		
		switch (view.getId()) {
		case R.id.tv_reduce:
			num--;
			reduceGoodsNum(num);
			break;
		case R.id.tv_add:
			num++;
			setOtherInfo(num);			
			break;
		case R.id.order_confirm: //提交订单
			createShoppingOrder();
			break;			
		}
	}

	private void reduceGoodsNum(int num)
	{	
		// Below 1 the quantity is clamped without redrawing. Pressing reduce at quantity 1 gives
		// num 0, the quantity is reset to 1, and the labels still show 1.
		if(num<1){                        //如果数量已经小于1
			info.setTotalGoods(1);   //把商品总数设为1		
		}
		else{ 
			setOtherInfo(num);	 //否则，更新随总数改变的其他信息
		}
	}
	
	private void setOtherInfo(int num) //更新随商品总数改变的其他信息
	{	 
		info.setTotalGoods(num); //设置商品总数
		// The total follows the unit price, so 30.0 × 4 gives 120.0.
		info.setTotalPrice(info.getGoodsPrice()*num);
		orderTitle.setText(info.getOrderTitle()+" - "+info.getOrderMemo());
		
		ImageProvider.getInstance().loadImage(orderGoods, info.getOrderGoodsUrl());
		
		goodsName.setText(info.getGoodsName());
		goodsPrice.setText("¥"+ AddCommaToMoney.AddCommaToMoney(String.valueOf(info.getGoodsPrice()))+"元");
		goodsNum.setText("X"+info.getTotalGoods());
		totalGoods.setText(info.getTotalGoods()+"");
		// The typed message is copied into info and written back, so it survives the redraw.
		info.setLeaveMessage(leaveMessage.getText().toString());
		leaveMessage.setText(info.getLeaveMessage());
		orderMoney.setText("¥ "+ AddCommaToMoney.AddCommaToMoney(String.valueOf(info.getTotalPrice()))+" 元");
		bottomMoney.setText("¥ "+ AddCommaToMoney.AddCommaToMoney(String.valueOf(info.getTotalPrice()))+" 元");
	}
	
	private void createShoppingOrder() {
		
		// The posted total is recomputed from unit price × quantity, which after setOtherInfo
		// equals info's total price.
		double price = info.getGoodsPrice();
		
		Map<String,Object> attributes = new HashMap<String,Object>();
		attributes.put("uid",info.getUid());
		attributes.put("title",info.getOrderTitle());
		attributes.put("sid",info.getSid());
		attributes.put("amount",info.getTotalGoods());		
		attributes.put("totalPrice",(info.getTotalGoods()*price));
		attributes.put("leaveMessage",leaveMessage.getText().toString());
		
		
		// fastjson serializes the map into the JSON request body.
		String json = JSON.toJSONString(attributes);
		Log.d("生成的json String为：",json+"\n");

		HttpMethod method = new HttpMethod(
				"https://203.0.113.10:8394/api/supplies/orders/create",json);
		// The reply is delivered to getResultWithCreate through the "create shopping order"
		// subscriber tag.
		mHttpPublisher.sendPostWithJson(method, "create shopping order");
		
		// The loading state shown here is closed by loadFinish when the reply arrives.
		loadStart("数据加载中", 5);
	}
	
	@Subscriber(tag = "create shopping order")
	public void getResultWithCreate(HttpMethod method) {
		loadFinish();
		Log.d("创建单个订单结果：",method.data().getString("ptError"));
		
		// Only a ptError of "PT_ERROR_SUCCESS" counts as success; any other value shows the
		// failure toast.
		if(method.data().getString("ptError").equals("PT_ERROR_SUCCESS"))
		{
			toastMsg("创建订单成功，请选择付款方式!");	
			info.setLeaveMessage(leaveMessage.getText().toString());
			
			Intent intent =new Intent(this,PayWayPopuwindow.class);
			// The amount to pay is recomputed from unit price × quantity; "object" in the reply
			// supplies the order number.
			intent.putExtra("payMoney", Double.valueOf(info.getGoodsPrice()*info.getTotalGoods()));
			intent.putExtra("orderNum", method.data().getString("object"));
			intent.putExtra("orderTitle", info.getOrderTitle());
			startActivity(intent);
		}
		else
		{
			toastMsg("创建订单失败，请重试!");
		}
	}
}
