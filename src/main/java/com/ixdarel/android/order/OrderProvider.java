/*
 * Central place for order requests and order-list events. A single instance, wired to an
 * HttpPublisher through initialize, sends requests by building an OrderMap of string fields and
 * giving it to sendRequest with a tag string. The same object posts list entries, redraw and clear
 * events on the default EventBus under the FRAGMENT_* tags that the list fragments subscribe to.
 * Status codes and time spans used by those screens are kept here as constants.
 */
package com.ixdarel.android.order;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.vechile.service.UserVechileGoodsOrderList;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 订单提供者
 *
 */
public class OrderProvider {

	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static OrderProvider instance;

	private static String TAG = "OrderProvider";

	public static final String NO_DATA = "PT_ERROR_NODATA";
	
	public static final String ORDER_SUCCEED = "PT_ERROR_SUCCESS";

	/***************************************************************************
	 * Event Bus Parameters
	 **************************************************************************/

	public static final String FRAGMENT_NOTIFY = "page_order_notify_fragment";

	public static final String FRAGMENT_CLEAN = "page_order_clean_fragment";

	public static final String FRAGMENT_IN_HAND = "page_order_in_hand_fragment";

	public static final String FRAGMENT_COMPLETE = "page_order_complete_fragment";

	public static final String FRAGMENT_CANCLE = "page_order_cancle_fragment";
	

	/***************************************************************************
	 * Order Information Parameters
	 **************************************************************************/
	
	public static final int ORDER_STATUS_REVOKE = 0;

	/**
	 * Status codes the in-progress list switches on. Codes 1, 2, 3, 5, 7, 8 and 9 each have a
	 * branch there.
	 */
	public static final int ORDER_STATUS_INQUIRE = 1;

	public static final int ORDER_STATUS_OFFER = 2;

	public static final int ORDER_STATUS_SIGNING = 3;

	public static final int ORDER_STATUS_ORERDUE = 4;

	public static final int ORDER_STATUS_PICKUP = 5;

	public static final int ORDER_STATUS_COMPLETE = 6;
	
	public static final int ORDER_STATUS_UNOFFER = 7;
	
	public static final int ORDER_STATUS_WAITCER = 8;
	
	public static final int ORDER_STATUS_TICAR = 9;

	
	/**
	 * 24 × 60 × 60 = 86400, one day in seconds.
	 */
	public static final int DATE_TO_OFFER = 24 * 60 * 60;
	
	/**
	 * 2 × 86400 = 172800, two days in seconds.
	 */
	public static final int DATE_TO_PAY= 2 * 24 * 60 * 60;
	
	/**
	 * Set only by initialize, so that must run before any request method, since each one calls
	 * sendRequest on this field.
	 */
	private HttpPublisher mHttpPublisher;

	private OrderProvider() {
	}

	/**
	 * Replaces any publisher given earlier; later requests use the new one.
	 */
	public void initialize(HttpPublisher httpPublisher) {
		this.mHttpPublisher = httpPublisher;
	}

	public static OrderProvider getInstance() {
		if (instance == null) {
			instance = new OrderProvider();
		}
		return instance;
	}

	// 订单map
	private static final Map<String, String> mEmptyMap = new HashMap<String, String>();

	/**
	 * String-to-string request body whose int overloads store numbers as their decimal text;
	 * put("f_acid", 12) stores "12".
	 */
	private class OrderMap extends HashMap<String, String> {

		private static final long serialVersionUID = 7910544410477377199L;

		public OrderMap() {
			super();
		}

		public OrderMap(String key, String value) {
			super();
			put(key, value);
		}

		public OrderMap(String key, int value) {
			super();
			put(key, value + "");
		}

		public void put(String key, int value) {
			put(key, value + "");
		}
	}

	/**
	 * Copies the order form into request fields and sends it under the tag "createOrder". The
	 * f_expecttime value is turned into a string by appending "".
	 */
	public void createOrder(OrderInfo orderCreate) {
		OrderMap postData = new  OrderMap();
		postData.put("f_mid", orderCreate.getF_mid());
		postData.put("f_cartypeid", orderCreate.getF_cartypeid());
		postData.put("f_cartype", orderCreate.getF_cartype());
		postData.put("f_color", orderCreate.getF_color());
		postData.put("f_licenceaddress", orderCreate.getF_licenceaddress());
		postData.put("f_expecttime", orderCreate.getF_expecttime()+"");
		postData.put("f_desc", orderCreate.getF_desc());
		postData.put("f_name", orderCreate.getF_name());
		postData.put("f_phone", orderCreate.getF_phone());

		postData.put("f_type", orderCreate.getF_type());
		postData.put("f_stid", orderCreate.getF_stid());
		// f_acid is sent only when it is not 0, so zero means the field is left out.
		if(orderCreate.getF_acid() != 0){
			postData.put("f_acid", orderCreate.getF_acid());
		}
		// Logs the body as JSON before sending.
		Log.d(TAG, JSON.toJSONString(postData));
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/carorder/create.do", postData);
		mHttpPublisher.sendRequest(method, "createOrder");
	}

	/**
	 * Sends the user id together with the fixed appId "1001".
	 */
	public void findOrder(String userId) {
		OrderMap postData = new  OrderMap();
		postData.put("userId", userId);
		postData.put("appId", "1001");
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/carorder/getmy.do", postData);
		mHttpPublisher.sendRequest(method, "findOrder");
	}

	public void findOrderById(String ofid) {
		OrderMap postData = new  OrderMap();
		postData.put("orderId", ofid);
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/carorder/get.do", postData);
		mHttpPublisher.sendRequest(method, "findOrderInfo");
	}
	
	/**
	 * Sends the same request as findOrderById; only the tag passed to sendRequest differs.
	 */
	public void orderPaySuccess(String ofid) {
		OrderMap postData = new  OrderMap();
		postData.put("orderId", ofid);
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/carorder/get.do", postData);
		mHttpPublisher.sendRequest(method, "order pay success");
	}
	
	public void orderShare(String ofid,Boolean wechatshare,double wdownPrice) {
		OrderMap postData = new  OrderMap();
		postData.put("orderId", ofid);
		postData.put("wechatshare", wechatshare.toString());
		postData.put("wdownPrice", wdownPrice+"");
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/order/share.do", postData);
		mHttpPublisher.sendRequest(method, "order share");
	}
	
	public void orderCancel(String ofid) {
		OrderMap postData = new  OrderMap();
		postData.put("orderId", ofid);
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/order/cancel.do", postData);
		mHttpPublisher.sendRequest(method, "order cancel");
	}
	
	/**
	 * Requery and confirm send the id under the key "ofid", while cancel, share and lookup use
	 * "orderId".
	 */
	public void orderRequery(String ofid) {
		OrderMap postData = new  OrderMap();
		postData.put("ofid", ofid);
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389//biz/order/requery.do", postData);
		mHttpPublisher.sendRequest(method, "order requery");
	}
	
	public void orderConfirm(String ofid) {
		OrderMap postData = new  OrderMap();
		postData.put("ofid", ofid);
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389//biz/order/confirm.do", postData);
		mHttpPublisher.sendRequest(method, "order confirm");
	}

	/**
	 * Posts the entry on the default EventBus under the caller's tag; a FRAGMENT_IN_HAND tag
	 * reaches OrderInhandFragment.add.
	 */
	public void add(OrderInfo data, String tag) {
		EventBus.getDefault().post(data, tag);		
	}
	
	public void add(UserVechileGoodsOrderList data, String tag) {
		EventBus.getDefault().post(data, tag);		
	}
	
	/**
	 * Posts an empty string under FRAGMENT_NOTIFY, which in the in-progress fragment redraws the
	 * list and ends any refresh.
	 */
	public void notifyAdapter() {
		EventBus.getDefault().post("", FRAGMENT_NOTIFY);
	}

	/**
	 * Posts under FRAGMENT_CLEAN, which in the in-progress fragment empties the list.
	 */
	public void cleanAdapter() {
		EventBus.getDefault().post("", FRAGMENT_CLEAN);
	}
	
	/**
	 * 获取所有订单详细信息
	 */
	public void getOrderListInfo(int uid,int status)
	{		
		OrderMap postData = new  OrderMap();
		postData.put("uid",uid+"");
		postData.put("status",status+"");
		
		// Puts uid and status in both the URL path and the body; uid 5 with status 2 ends the path
		// with "/getmy/5/2".
		HttpMethod method = new HttpMethod("https://203.0.113.10:8394/api/commom/orders/getmy/"+uid+"/"+status, postData);		
		mHttpPublisher.sendRequest(method, "order list");
	}
}
