/*
 * Singleton that builds parameter maps for the vehicle backend and hands each request to an
 * HttpPublisher together with a string tag; the reply is picked up by whatever subscriber method
 * carries the same tag, as VechileSearchActivity does for "findVechileByName". It also keeps an
 * in-memory list of recently viewed VechileConfig objects, which is stored as a JSON array text in
 * the SharedPublisher. initialize must run before any request method or the load and save of
 * history, because it supplies both publishers and reads the stored list.
 */
package com.ixdarel.android.vechile;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.publisher.SharedPublisher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VechileProvider
{
    /**
     * Key under which saveVechileHistory writes the history JSON array and loadVechileHistory
     * reads it back.
     */
    private static final String VECHILE_HISTORY_KEY	= "vechileHistory";
    /**
     * Sent as "appId" by every VechileMap, and again as "f_stid" or "stid" by the collection
     * calls.
     */
    private static final String SYSTEM_ID 			= "1001"; 

    /**
     * Values of the "ptError" field in replies; VechileSearchActivity treats NODATA as an empty
     * result rather than a failure.
     */
    public static final String VECHILE_NODATA		= "PT_ERROR_NODATA";
    public static final String VECHILE_SUCCEED		= "PT_ERROR_SUCCESS";
    public static final String VECHILE_REDUPLICATED = "PT_ERROR_RECORD_REDUPLICATED";

    private static String TAG				= "VechileProvider" ;
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static VechileProvider instance = null ;
    
    private SharedPublisher mSharedPublisher ;
    /**
     * Oldest entry first and capped at six by addVechileHistory; getVechileHistory hands out this
     * same list, not a copy.
     */
    private List<VechileConfig> mVechileHistory ;
    private HttpPublisher mHttpPublisher ;
    
    /**
     * String-valued request parameters; every constructor puts "appId" first, and the int and Long
     * overloads store decimal text, so put("page", 2) stores "2".
     */
    private class VechileMap extends HashMap<String, String>
    {
		private static final long serialVersionUID = 7910544410477377199L;

		public VechileMap()
    	{
    		put( "appId", SYSTEM_ID ) ;
    	}
    	
    	public VechileMap( String key, String value )
    	{
    		put( "appId", SYSTEM_ID ) ;
    		put( key, value ) ;
    	}
    	
    	public VechileMap( String key, int value )
    	{
    		put( "appId", SYSTEM_ID ) ;
    		put( key, ""+value ) ;
    	}
    	
    	public void put( String key, int value )
    	{
    		put( key, ""+value ) ;
    	}
    	
    	/**
    	 * A null Long is stored as the text "null" by the string concatenation.
    	 */
    	public void put(String key, Long value) {
			put( key, ""+value ) ;
		}
    }

    
    /**
     * The list is created here so that add, get and clear of history work even before initialize;
     * load and save still need the SharedPublisher.
     */
    private VechileProvider(){
    		mVechileHistory = new ArrayList<VechileConfig>();
    }
    
    private void loadVechileHistory()
    {
        // Clearing first means a second initialize replaces the list instead of appending
        // duplicates.
        mVechileHistory.clear();
        // "[]" is the default when nothing has been saved yet, so the parse yields an empty array
        // and the list stays empty.
        String vechileHistory = mSharedPublisher.getString(VECHILE_HISTORY_KEY, "[]");

        Log.d(TAG, "Load vechile history:" + vechileHistory);
        
        // The cast requires the stored text to be a JSON array, and each element must be a JSON
        // object, or a ClassCastException is thrown.
        JSONArray vechiles = (JSONArray) JSON.parse(vechileHistory) ;
        if( vechiles != null )
        {
            for( Object vechile : vechiles )
            {
                JSONObject vechileJson = (JSONObject) vechile ;
                mVechileHistory.add(createVechileConfig(vechileJson));
            }
        }
    }
    
    /**
     * Replaces both publishers and reloads history from storage, discarding any unsaved in-memory
     * entries.
     */
    public void initialize(HttpPublisher httpPublisher, SharedPublisher sharedPublisher)
    {
        mHttpPublisher = httpPublisher ;
        mSharedPublisher = sharedPublisher;
        loadVechileHistory();
    }

    /**
     * Serializes the whole list; addVechileHistory does not call this, so callers must call it to
     * keep changes across restarts.
     */
    public void saveVechileHistory()
    {
        String vechileHistory = JSON.toJSONString( mVechileHistory ) ;
        mSharedPublisher.put( VECHILE_HISTORY_KEY, vechileHistory); 
    }
    
    public static VechileProvider getInstance()
    {
        if( instance == null )
            instance = new VechileProvider() ;
        
        return instance ;
    }
    
    /**
     * 获取车型首页数据
     */
    public void getVechileData(){
    	VechileMap param = new VechileMap();
    	HttpMethod method = new HttpMethod(
    			"https://203.0.113.10:8389//biz/app/index.do",
    			param);
    	mHttpPublisher.sendRequest(method, "vechile page data");
    }
    
    /**
     * 获取晒单数据
     */
    public void getVechileShaiDan(int page){
    	VechileMap map = new VechileMap();
    	// The page size is fixed at 10; VechileShaiDanListActivity relies on repeated calls with
    	// increasing page numbers.
    	map.put("pageSize",10);
    	map.put("page", page);
    	HttpMethod method = new HttpMethod(
    			"https://203.0.113.10:8389//biz/user/showorders.do",
    			map);
    	mHttpPublisher.sendRequest(method, "vechile shaidan list");
    }

    /**
     * 获取汽车品牌列表
     */
    public void getVechileBrandList(){
    	HttpMethod method = new HttpMethod(
    			"https://203.0.113.10:8389/biz/brand/getall.do",
    			new VechileMap());
    	mHttpPublisher.sendRequest(method, "vechile brand");
    }
    
    /**
     * 获取汽车品牌列表
     */
    public void getVechileBrandHgList(){
    	// Same endpoint and tag as getVechileBrandList, so a "vechile brand" subscriber receives
    	// the replies of both methods alike.
    	HttpMethod method = new HttpMethod(
    			"https://203.0.113.10:8389/biz/brand/getall.do",
    			new VechileMap());
    	mHttpPublisher.sendRequest(method, "vechile brand");
    }
    
    /**
     * 获取汽车车系列表
     */
    public void getVechileSeriesList(int brandId){
    	// brandId travels in the query string, while appId still goes in the parameter map.
    	String url = "https://203.0.113.10:8389/biz/carset/getall.do?brandId=" + brandId;
    	HttpMethod method = new HttpMethod(url,new VechileMap());
    	mHttpPublisher.sendRequest(method, "vechile series");
    }
    
    /**
     * 获取汽车款型列表
     */
    public void getVechileStyleList(int seriesId, int pageNo, int pageSize){
    	VechileMap map = new VechileMap();
    	map.put("carsetId", seriesId);
    	map.put("page", pageNo);
    	map.put("pageSize", pageSize);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/car/getall.do" , map);
    	mHttpPublisher.sendRequest(method, "vechile style");
    }
    
    /**
     * 获取汽车促销款型列表
     */
    public void getVechileCuXiaoCheStyleList(int seriesId,int actId, int page, int pageSize){
    	VechileMap map = new VechileMap();
    	map.put("carsetId", seriesId);
    	map.put("actId", actId);
    	map.put("page", page);
    	map.put("pageSize", pageSize);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389//biz/sales/carset/get.do" , map);
    	mHttpPublisher.sendRequest(method, "vechile cuxiaoche_style");
    }

    /**
     * 获得某个车系下的第一个款型
     */
    public void getDefaultVechileStyle(int seriesId)
    {
        VechileMap map = new VechileMap();
        map.put("carsetId", seriesId);
        // Page 1 with page size 1 asks for only the first style; the separate tag "vechile style
        // one" keeps this reply apart from getVechileStyleList replies to the same endpoint.
        map.put("page", 1);
        map.put("pageSize", 1);
        HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/car/getall.do", map);
        mHttpPublisher.sendRequest(method, "vechile style one");
    }
    
    /**
     * 获取汽车车型
     */
    public void getVechileConfig(int carId){
    	VechileMap param = new VechileMap("id", carId);
    	String url = "https://203.0.113.10:8389/biz/car/detail.do";
    	HttpMethod method = new HttpMethod(url , param);
    	mHttpPublisher.sendRequest(method, "vechile info");
    }
    
    /**
     * 通过名称寻找车型
     */
    public void findVechileByName(String name){
    	VechileMap param = new VechileMap("name", name);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/carset/find.do", param);
    	mHttpPublisher.sendRequest(method, "findVechileByName");
    }
    
    /**
     * 获取汽车促销列表
     */
    public void getVechileSales(){
    	
    	VechileMap param = new VechileMap();
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/sales/car/get.do" , param);
    	mHttpPublisher.sendRequest(method, "getVechileSales");
    }
    
    /**
     * 获取汽车车型颜色
     */
    public void getVechileColors(int carId){
    	VechileMap param = new VechileMap("carId" , carId);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/car/color/get.do",param);
    	mHttpPublisher.sendRequest(method, "getVechileColor");
    }
    
    /**
     * 更多筛选中热门品牌
     */
	public void getHotBrandList()
	{
		 VechileMap param = new VechileMap();
		 HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/hot/brand/get.do",param);
		 mHttpPublisher.sendRequest(method, "getHotBrandList");
	}

	/**
	 * 选车 - 筛选
	 */
	public void findVechileByCondition(VechileCondition condition)
	{
		VechileMap param = new VechileMap();
		// Only criteria that are set are sent; with neither set, the request carries appId alone.
		if( condition.getPriceId() != null ){
			param.put("price", condition.getPriceId());
		}
		if( condition.getGradeId() != null ) {
			param.put("level", condition.getGradeId());//等级
		}
		Log.d(TAG, JSON.toJSONString(param));						
		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/carset/params/find.do",param);
		mHttpPublisher.sendRequest(method, "findVechileByCondi");
	}

	/**
	 * 解析车型信息为VechileConfig对象
	 */
    public VechileConfig createVechileConfig(JSONObject vechileJson)
    {
        // photos is taken out and removed before binding, so toJavaObject never maps it, then set
        // as the raw JSONArray; note that the caller's JSONObject loses its "photos" key.
        JSONArray photos = vechileJson.getJSONArray("photos");
        vechileJson.remove("photos");
        
        VechileConfig vechileConfig = JSON.toJavaObject(vechileJson, VechileConfig.class);
        vechileConfig.setPhotos(photos);
        
        return vechileConfig;
    }
    
    /**
     * 添加车型历史记录
     */
    public void addVechileHistory(VechileConfig vechileConfig)
    {
        // Duplicates are checked only against the newest entry by id: viewing A, A adds one entry,
        // but A, B, A adds three.
        if( mVechileHistory.size() > 0 )
        {
            VechileConfig prevVechile = mVechileHistory.get(mVechileHistory.size()-1);
            if( prevVechile.getId() != vechileConfig.getId() )
                mVechileHistory.add(vechileConfig);
        }
        else
            mVechileHistory.add(vechileConfig);
        
        // At most one entry is added per call, so dropping index 0 once keeps the size at six; a
        // seventh distinct entry pushes out the oldest.
        if( mVechileHistory.size() > 6 ) mVechileHistory.remove(0);
    }
    /**
     * 获取车型历史记录
     */
    public List<VechileConfig> getVechileHistory()
    {
        return mVechileHistory ;
    }
    
    /**
     * 获取车型价格范围
     */
    public void getConditionPriceRange(){
    	VechileMap param = new VechileMap();
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/price/range/get.do", param);
    	mHttpPublisher.sendRequest(method, "getConditionPriceRange");
    }
    /**
     * 获取车型级别
     */
    public void getConditionLevelSet(){
    	VechileMap param = new VechileMap();
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/carset/lever/get.do", param);
    	mHttpPublisher.sendRequest(method, "getConditionLevelSet");
    }
    
    /**
     * 添加车型收藏
     */
    public void addVechileCollection(String uid, int carId){
    	VechileMap param = new VechileMap();
    	// carId goes under "f_vid" and the user id under "f_mid".
    	param.put("f_vid", carId);
    	param.put("f_mid", uid);
    	param.put("f_stid", SYSTEM_ID);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/collection/add.do" , param);
    	mHttpPublisher.sendRequest(method, "addVechileCollection");
    }
    
    /**
     * 取消车型收藏
     */
    public void cancelVechileCollection( Integer clid ){
    	// A null clid sends nothing, so no "cancelVechileCollection" reply will follow.
    	if( clid != null ){
    		VechileMap param = new VechileMap("clid", clid);
    		HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/collection/del.do" , param);    		
    		mHttpPublisher.sendRequest(method, "cancelVechileCollection");
    	}
    }
    
    /**
     * 校验车型收藏状态
     */
    public void checkVechileCollection(String userId , int vid){
    	VechileMap param = new VechileMap();
    	param.put("userId",userId);
    	param.put("vid",vid);
    	param.put("stid",SYSTEM_ID);//stid=1001
    	Log.d(TAG, JSON.toJSONString(param));
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/vehicle/colvalidate.do", param);
    	mHttpPublisher.sendRequest(method, "checkVechileCollection");
    }
    
    /**
     * 获取车型收藏列表
     */
    public void getVechileCollections(String uid){
    	VechileMap param = new VechileMap();
    	// The user id is sent as "mid" here, unlike "userId" in checkVechileCollection.
    	param.put("mid" , uid);
    	param.put("stid", SYSTEM_ID);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/collection/list.do" , param);
    	mHttpPublisher.sendRequest(method, "getVechileCollectionList");
    }
    
    /**
     * Clears memory only; the stored copy stays until saveVechileHistory writes the now empty
     * list.
     */
    public void clearCache()
    {
        mVechileHistory.clear();
    }
    
    /**
     * 汽车款式分组
     */
    public void getVechileStyleGroup(int carsetId){
    	VechileMap param = new VechileMap();
    	param.put("carsetId", carsetId);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8389/biz/car/groupall.do" , param);    		
		mHttpPublisher.sendRequest(method, "vechile style group");
    }
    
    /**
     * 汽车用品列表
     */
    public void getVechileGoodsList(){
    	VechileMap param = new VechileMap();
    	// This and getShopGoodData use a different port and path-style endpoints from the other
    	// requests.
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8394/api/supplies/get", param);
    	mHttpPublisher.sendRequest(method, "vechile goods list");
    }
    
    /**
     * 根据id获取商品信息
     */
    public void getShopGoodData(Long id){
    	VechileMap param = new VechileMap();
    	// The id is sent both as a parameter and as the last path segment; a null id becomes
    	// "null" in both.
    	param.put("id", id);
    	HttpMethod method = new HttpMethod("https://203.0.113.10:8394/api/supplies/info/"+id,param);
    	mHttpPublisher.sendRequest(method, "getShopGoodData");
    }
}
