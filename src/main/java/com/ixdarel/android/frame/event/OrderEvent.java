/*
 * Holds string constants that name order-related events, such as creating, finding, confirming,
 * paying, cancelling, sharing and listing orders. The class has no state or behaviour; other code
 * reads these values as keys.
 */
package com.ixdarel.android.frame.event;

public class OrderEvent {
	public static final String ORDER_CREATE = "createOrder";

	public static final String ORDER_CONFIG = "order config";
	public static final String ORDER_PAY_SUCCESS = "order pay success";
	public static final String ORDER_FIND = "findOrder";

	public static final String ORDER_FIND_BY_ID = "findOrderInfo";

	public static final String ORDER_CONFIRM = "order confirm";

	public static final String ORDER_REQUERY = "order requery";
	public static final String ORDER_CANCEL = "order cancel";
	public static final String ORDER_SHARE = "order share";
	/**
	 * Its value differs from ORDER_CREATE, so the two keys never compare equal even though both
	 * concern order creation.
	 */
	public static final String ORDER_CREATE_SUCCESS = "createOrderSuccess";
	// 用户订单列表
	public static final String ORDER_LIST = "order list";
}
