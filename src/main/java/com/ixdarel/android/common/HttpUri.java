/*
 * Collects the fixed server addresses the app requests, as static strings joined when the class
 * loads from a handful of private base prefixes and literal paths. The business and platform bases
 * add different ports to HTTP_SERVER_PREFIX, so editing that one prefix moves the vehicle, order,
 * user and upload endpoints together. The payment, shopping, activity-page and OCR addresses use
 * their own bases or full literals. There are no methods, and callers read the fields directly.
 * Most fields are final, but several URI_ fields, such as the login and user endpoints, are plain
 * static and can be reassigned while the app runs.
 */
package com.ixdarel.android.common;

/**
 * Final fields built only from string literals and other such constants are compile-time
 * constants, so Java copies their values into each class that reads them. After a prefix changes
 * here, those callers must be recompiled to pick up the change. The non-final URI_ fields are not
 * constants and are read from this class at run time.
 */
public class HttpUri {
    /****************************
     * 基础数据服务
     ***********************/
    /**
     * 更新地址
     */
    public static final String URL_UPDATE = "https://payment.example:8080/version/app/";

    /**
     * 生产
     */
    private final static String HTTP_SERVER_PREFIX = "https://203.0.113.10";

    /********************************************
     * 微车接口
     *********************************************/
    private static final String HTTP_BUSINESS_PREFIX = HTTP_SERVER_PREFIX + ":8389/";

    /********************************************
     * 用户系统接口
     *********************************************/
    private static final String HTTP_PLATFORM_PREFIX = HTTP_SERVER_PREFIX + ":8388/";

    /**
     * Unlike HTTP_BUSINESS_PREFIX and HTTP_PLATFORM_PREFIX, this base is a full literal and is not
     * derived from HTTP_SERVER_PREFIX, so changing the server prefix leaves it as it is.
     */
    private static final String HTTP_ETICKET_PREFIX = "http://192.168.10.38:8385/";

    /********************************************
     * 临时接口
     *********************************************/
    private static final String HTTP_SERVER_ELLISON_USE = "http://192.168.10.164:8394";

    /**
     * 活动页面地址
     */
    private final static String HTTP_SERVER_WILLZU = "http://huodong.example:8080";

    /********************************************
     * 统一支付接口
     *********************************************/
    private final static String HTTP_SERVER_UNIFIED = "https://payment.example:8080";

    /**
     * 支付宝支付
     */
    public final static String URI_ALIPAY_PAY = HTTP_SERVER_UNIFIED + "/pay/alipay/getAlipayInfo";

    /**
     * 银联支付
     */
    public final static String URI_UNION_PAY = HTTP_SERVER_UNIFIED + "/pay/unionpay/wap";

    /**
     * 微信支付
     */
    public final static String URI_WECHAT_PAY = HTTP_SERVER_UNIFIED + "/pay/weiXin/getWeixinInfo";



    /****************************
     * 微车接口
     ***********************/

    /**
     * 1．品牌列表
     **/
    public final static String URL_VECHILE_BRAND = HTTP_BUSINESS_PREFIX
            + "biz/brand/getall.do";
    /**
     * 中华列表
     **/
    public final static String URL_VECHILE_BRAND_HG = HTTP_BUSINESS_PREFIX
            + "biz/brand/getall.do";
    /**
     * 2.车型系列列表
     **/
    public final static String URL_VECHILE_SERIES = HTTP_BUSINESS_PREFIX
            + "biz/carset/getall.do";
    /**
     * 3.车型列表
     **/
    public final static String URL_VECHILE_STYLE = HTTP_BUSINESS_PREFIX
            + "biz/car/getall.do";
    /**
     * 4．热门品牌
     **/
    public final static String URL_VECHILE_HOT = HTTP_BUSINESS_PREFIX
            + "biz/hot/brand/get.do";
    /**
     * 5.价格范围
     **/
    public final static String URL_VECHILE_PRICE = HTTP_BUSINESS_PREFIX
            + "biz/price/range/get.do";
    /**
     * 6.车级
     **/
    public final static String URL_VECHILE_LEVEL = HTTP_BUSINESS_PREFIX
            + "biz/carset/lever/get.do";
    /**
     * 车型搜索
     **/
    public final static String URL_VECHILE_FIND = HTTP_BUSINESS_PREFIX
            + "biz/carset/find.do";
    /**
     * 车型配置信息列表
     **/
    public final static String URL_VECHILE_CONFIG = HTTP_BUSINESS_PREFIX
            + "biz/car/detail.do";

    /**
     * 车身颜色列表
     */
    public final static String URL_VECHILE_COLOR = HTTP_BUSINESS_PREFIX
            + "biz/car/color/get.do";

    /**
     * 车辆清单列表
     **/
    public final static String URL_VECHILE_SALES = HTTP_BUSINESS_PREFIX
            + "biz/sales/car/get.do";
    /**
     * 促销车型列表
     **/
    public final static String URL_VECHILE_CUXIAOCHE_STYLE = HTTP_BUSINESS_PREFIX
            + "/biz/sales/carset/get.do";
    /**
     * 24小时数据更新
     **/
    public final static String URL_VECHILE_DATA = HTTP_BUSINESS_PREFIX
            + "/biz/app/index.do";
    /**
     * 搜索筛选条件
     **/
    public final static String URL_VECHILE_CONDITION = HTTP_BUSINESS_PREFIX
            + "biz/carset/params/find.do";
    /**
     * 用户收藏验证
     **/
    public final static String URL_VECHILE_COLLECTION_VALID = HTTP_BUSINESS_PREFIX
            + "/biz/vehicle/colvalidate.do";
    /**
     * 用户收藏验证 new
     **/
    public final static String URL_VECHILE_COLLECTION_CHK = HTTP_BUSINESS_PREFIX
            + "biz/vehicle/colvalidate.do";
    /**
     * 用户收藏新增
     **/
    public final static String URL_VECHILE_COLLECTION_ADD = HTTP_BUSINESS_PREFIX
            + "biz/collection/add.do";
    /**
     * 用户收藏删除
     **/
    public final static String URL_VECHILE_COLLECTION_DEL = HTTP_BUSINESS_PREFIX
            + "biz/collection/del.do";
    /**
     * 用户收藏列表
     **/
    public final static String URL_VECHILE_COLLECTION_LIST = HTTP_BUSINESS_PREFIX
            + "biz/collection/list.do";


    /****************************
     * 商品接口
     ***********************/
    private final static String HTTP_SHOPPING = "https://203.0.113.10:8394";
    /**
     * 创建购物单订单
     */
    public final static String URL_CREATE_SHOPPING_ORDER = HTTP_SHOPPING + "/api/supplies/orders/create";
    /**
     * #合并创建多种汽车订单
     */
    public final static String URL_CREATE_MULTI_ORDER = HTTP_SHOPPING + "/api/supplies/orders/batchcreate";
    /**
     * 获取商品列表
     **/
    public final static String URI_CAR_GOODS_LIST = HTTP_SHOPPING + "/api/supplies/get";
    /**
     * 商品信息
     **/
    public final static String URL_SHOPGOOD = HTTP_SHOPPING + "/api/supplies/info/";


    /****************************
     * 支付中心接口
     ***********************/

    /*正式地址*/
    public final static String URL_ORDER_CANCEL = HTTP_SERVER_PREFIX + ":8389/biz/order/cancel.do";
    /**
     * These order addresses spell out the ":8389" port instead of using HTTP_BUSINESS_PREFIX, yet
     * they resolve the same way: URL_ORDER_SHARE equals HTTP_BUSINESS_PREFIX +
     * "biz/order/share.do". A port change made only in HTTP_BUSINESS_PREFIX would not reach them.
     */
    public final static String URL_ORDER_SHARE = HTTP_SERVER_PREFIX + ":8389/biz/order/share.do";
    /**
     * Creation, payment and both lookups go under biz/carorder, while cancel, share, requery and
     * confirm go under biz/order.
     */
    public final static String URL_ORDER_CREATE = HTTP_SERVER_PREFIX + ":8389/biz/carorder/create.do";
    public final static String URL_ORDER_REQUERY = HTTP_SERVER_PREFIX + ":8389//biz/order/requery.do";
    public final static String URL_ORDER_PAY_SUCCESS = HTTP_SERVER_PREFIX + ":8389//biz/carorder/pay.do";
    /**
     * URL_ORDER_FIND and URL_ORDER_FIND_BY_ID share a base and differ only in the last segment,
     * getmy.do versus get.do.
     */
    public final static String URL_ORDER_FIND = HTTP_SERVER_PREFIX + ":8389/biz/carorder/getmy.do";
    public final static String URL_ORDER_FIND_BY_ID = HTTP_SERVER_PREFIX + ":8389/biz/carorder/get.do";
    public final static String URL_ORDER_CONFIRM = HTTP_SERVER_PREFIX + ":8389//biz/order/confirm.do";


    /**
     * This address already carries a query string with its key parameter, so any further
     * parameters must be joined with & rather than ?. It uses none of the prefixes above.
     */
    public final static String URL_OCR = "http://apis.baidu.com/apistore/idlocr/ocr?apikey=YOUR_BAIDU_API_KEY";

    /**
     * 上传文件(图片)
     */
    public final static String URL_UPLOAD_FILE = HTTP_SERVER_PREFIX + ":8394/api/file/upload";


    /****************************
     * 活动页接口
     ***********************/

    public static String URI_FLOW = HTTP_SERVER_WILLZU + "/huodong/gouche/process.html";
    /**
     * URI_FLOW and URI_WELCOME_PIC are not final, so a runtime assignment changes the address that
     * every later reader sees. They are still computed once, when the class is first loaded.
     */
    public static String URI_WELCOME_PIC = HTTP_SERVER_WILLZU + "/huodong/gouche/launcher.png";


    /**
     * 引导页地址
     */
    public static final String URL_GUIDE_LOWER_CAR = HTTP_SERVER_WILLZU + "/huodong/gouche/img.html";

    /**
     * 选择页地址
     */
    public static final String URL_CHOOSE_ME = HTTP_SERVER_WILLZU + "/huodong/gouche/img1.html";

    /** 协议页地址 */
    public static final String URL_AGREEMENT = HTTP_SERVER_WILLZU + "/huodong/gouche/agreement.html";
    /** 砍价页地址 */
    public static final String URL_ORDER_BARGAIN_PAGE = HTTP_SERVER_WILLZU + "/huodong/gouche/bargain.html";
    /** 关于我们页面地址 */
    public static final String URL_ABOUT_US = HTTP_SERVER_WILLZU + "/huodong/gouche/about.html";



    /*晒单新增*/
    public static final String URL_VECHILE_SHAIDAN_LIST_DATA = HTTP_BUSINESS_PREFIX
            + "/biz/user/showorders.do";
    /*晒单分享信息*/
    public static final String URL_SHAIDAN_INFO = HTTP_SERVER_WILLZU + "/huodong/limitedPurchase/userAssess";
    /**车型品牌分组*/
    public static final String URL_CAR_STYLE_GROUP = HTTP_BUSINESS_PREFIX + "biz/car/groupall.do";

    /**
     * 获取配置信息
     * 轮播图，隐私政策，拍摄流程
     */
    public static final String URL_CONFIG = "http://huodong.example:8080/huodong/api/gouche/config";
    /**
     * 轮播图接口
     */
    public static final String URL_BANNER = HTTP_SERVER_WILLZU + "/huodong/gouche/banner";
    /**
     * Built on the same activity base and limitedPurchase path as URL_SHAIDAN_INFO, so both move
     * together if HTTP_SERVER_WILLZU changes.
     */
    public static final String URL_XIANSHIGOU = HTTP_SERVER_WILLZU + "/huodong/limitedPurchase/list";
    /** 登录接口 */
    public static String URI_LOGIN = HTTP_PLATFORM_PREFIX + "pt/user/verify/login.do";

    /** 获得验证码(注册&&登录) */
    public static String URI_USER_VERIFY = HTTP_PLATFORM_PREFIX
            + "pt/user/verify.do";
    /** 获得个人信息 */
    public static String URI_USER_INFO = HTTP_PLATFORM_PREFIX
            +"pt/user/verify/get.do";
    /**
     * 修改个人资料
     */
    public static String URI_USER_MODIFY = HTTP_PLATFORM_PREFIX
            + "pt/cust/edit.do";
    /**
     * 获取用户信息
     */
    public static String URI_GET_USER_INFO = HTTP_PLATFORM_PREFIX
            + "/pt/cust/get.do";

    /** feedback */
    public static String URI_FEEDBACK = HTTP_BUSINESS_PREFIX
            + "/biz/res/add.do";

}
