/*
 * Holds project-wide constants used as plain static fields: a network-failure code, two
 * third-party identifiers, a customer service phone number and a default map centre given as
 * separate latitude and longitude values.
 */
package com.ixdarel.android.frame.utils;

/**
 * 项目标记,网络错误代码、各第三方的ID
 */
public class MarkUtils {

    /** 连接网络失败 对应的code */
    public static final int NETWORK_ERROR = 4353;

    /** 项目对应的微信开放平台appId */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /** 项目对应的平台 appKey */
    public static final String IXDAREL_APPKEY = "YOUR_IXDAREL_APPKEY";

    /** 客服电话 */
    public static final String CUSTOMER_SERVICE_PHONE = "4000000000";

    /** 默认中心点 */
    public static final double DEFAULT_LATITUDE = 28.222178;
    public static final double DEFAULT_LONGITUDE = 112.902131;

}
