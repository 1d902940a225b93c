/*
 * Holds string constants that name vehicle-related events and queries, covering brands, series,
 * styles, conditions, colours, sales, collections and shopping orders. The class has no state or
 * methods; each constant is a fixed key for other code to compare against.
 */
package com.ixdarel.android.frame.event;

/**
 * 汽车相关的事件信息
 */
public class VechileEvent {
	/**
	 * 汽车促销车
	 */
	public static final String VECHILE_CUXIAOCHE_STYLE = "vechile cuxiaoche_style";
	public static final String VECHILE_BRAND = "vechile brand";
	public static final String VECHILE_SERIES = "vechile series";
	public static final String VECHILE_STYLE = "vechile style";
	public static final String VECHILE_STYLE_GROUP = "vechile style group";
	public static final String VECHILE_STYLE_DEFAULT = "vechile style one";
	public static final String VECHILE_CONFIG = "vechile info";
	public static final String VECHILE_SHAIDAN_LIST = "vechile shaidan list";

	public static final String VECHILE_DATA = "vechile page data";
	public static final String URI_CAR_GOODS_LIST = "vechile goods list";
	// 创建单个订单
	public static final String CREATE_SHOPPING_ORDER = "create shopping order";
	/**
	 * From this point most values are camel-case words, while those above are space-separated
	 * phrases; both kinds are plain string keys.
	 */
	public static final String VECHILE_LEVEL = "getConditionLevelSet";
	public static final String VECHILE_HOT = "getHotBrandList";
	public static final String VECHILE_PRICE = "getConditionPriceRange";
	/**
	 * Holds the same string as VECHILE_BRAND, so any comparison by value treats the two constants
	 * as one event.
	 */
	public static final String VECHILE_BRAND_HG = "vechile brand";
	public static final String VECHILE_SALES = "getVechileSales";
	public static final String VECHILE_COLOR = "getVechileColor";
	public static final String VECHILE_CONDITION = "findVechileByCondi";
	public static final String VECHILE_FIND = "findVechileByName";

	// 购车列表
	public static final String SHOP_GOOD_DATA = "getShopGoodData";

	public static final String VECHILE_FIND_SHOW = "showFoundVechile";
	// 添加收藏
	public static final String VECHILE_COLLECTION_ADD = "addVechileCollection";

	// 查询收藏
	public static final String VECHILE_COLLECTION_CHK = "checkVechileCollection";

	// 删除收藏
	public static final String VECHILE_COLLECTION_DEL = "cancelVechileCollection";

	// 获取收藏列表
	public static final String VECHILE_COLLECTION_LIST = "getVechileCollectionList";

	/**
	 * Counterpart for several items to CREATE_SHOPPING_ORDER; its value differs, so the two keys
	 * stay distinct.
	 */
	public static final String CREATE_MULTI_SHOPPING_ORDER = "create multi shopping order";

}
