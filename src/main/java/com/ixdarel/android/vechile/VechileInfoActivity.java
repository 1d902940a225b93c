/*
 * Shows one vehicle's configuration and lets the user favourite it, buy it, browse its photos or
 * switch to another style. onInit builds the views, then initData reads the launching intent to
 * pick a path. A sales item or a favourite record requests the configuration directly. Otherwise
 * the series' default style is requested first, and its handler then requests the configuration.
 * Each reply arrives in a @Subscriber handler matched by tag. The configuration handler stores
 * mVechileConfig, records history and fills the screen, which enables the confirm button and, when
 * logged in, starts the favourite check that sets the checkbox and mVechileClid.
 */
package com.ixdarel.android.vechile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.user.LoginActivity;

import java.io.Serializable;

import org.simple.eventbus.Subscriber;

/**
 * 大圣购车
 */
public class VechileInfoActivity extends SubscriberActivity{

	private static final String TAG = "VechileInfoActivity";
	
	/**
	 * Request code passed to startActivityForResult in startVechileStyleActivity and matched again
	 * in onActivityResult.
	 */
	private static final int REQUEST_VECHILE_STYLE = 1;
	
	private TitleBar 		   mTitleBar;
	private TextView 	       mVechilePrice;
	private TextView 		   mVechileLevel;
	private TextView 		   mVechileName;
	private ImageView		   mVechileImage;
	private View			   mVechileConfirm;
	private TextView           mVechileCc;
	private TextView 		   mVechileGearbox;
	private TextView 		   mVechileEngine;
	private TextView 		   mVechileWarranty;
	private TextView 		   mVechileOilwear;
	private TextView 		   mVechileMaxspeed;
	private CheckBox 		   mVechileCollection;

	private IxdarelApplication   application;
	private VechileProvider    mVechileProvider;
	private ImageProvider      mImageProvider;
    /**
     * Set in onResume rather than onInit; its id is sent with the favourite check and the
     * favourite add.
     */
    private User 			   mUserInfo;
    private VechileSeries 	   mVechileSeries;
    private VechileBrand 	   mVechileBrand;
    private VechileStyle 	   mVechileStyle;
    /**
     * Stays null until a configuration reply is handled; the favourite click and the photo button
     * test it before use.
     */
    private VechileConfig      mVechileConfig;
    /**
     * Favourite record id, taken from the add reply's "id" or the check reply's "clid", and passed
     * to cancelVechileCollection; null until one of those replies arrives.
     */
    private Integer 		   mVechileClid;  // 车辆收藏编号
	
	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_vechile_info);
		// 标题栏管理
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("大圣购车");
		// 应用对象
		application = IxdarelApplication.getApplication();
		// 车辆服务
		mVechileProvider = VechileProvider.getInstance();
		// 图片加载服务
    	mImageProvider=ImageProvider.getInstance();
    	// 初始化界面
    	initView();
    	// initData runs after initView so the title bar it retitles and the next button it
    	// registers already exist; loadStart follows the requests and is ended by loadFinish in
    	// the configuration handler.
    	initData();
    	// 加载数据中...
        loadStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so coming back from LoginActivity picks up the new login and
		// shows the favourite box; logged-out users never see it.
		mUserInfo = application.getUserInfo();
		if (application.isLogin()) {
			mVechileCollection.setVisibility(View.VISIBLE);
		} else {
			mVechileCollection.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求车辆明细数据
	 */
	protected void initData() {
		// Extras are tried in order: vechileSales, then vechileFavor, then the series and brand
		// path; only the last path shows the change-style button.
		Intent intent = getIntent();
		// 选车-车系
		mVechileSeries = (VechileSeries) intent.getSerializableExtra("vechileSeries");
		// 选车-品牌
		mVechileBrand = (VechileBrand) intent.getSerializableExtra("vechileBrand");
		// 车款
		VechileSales vechileSales = (VechileSales) intent.getSerializableExtra("vechileSales");
		// 车辆收藏
		VechileCollection vechileFavor = (VechileCollection) intent.getSerializableExtra("vechileFavor");
		// 通过车款快速查询
		if (vechileSales != null) {
			// A minimal style holding only the sales item's id and title stands in for a loaded
			// style.
			mVechileStyle = new VechileStyle();
			mVechileStyle.setId(vechileSales.getId());
			mVechileStyle.setTitle(vechileSales.getTitle());
			mVechileProvider.getVechileConfig(mVechileStyle.getId());
		// 因收藏而打开
		} else if(vechileFavor != null) {
			// On this path mVechileStyle stays null and the configuration is fetched by the
			// record's vehicle id.
			mVechileProvider.getVechileConfig(vechileFavor.getF_vid());
		// 因选车而打开
		} else {
			// 设置车辆品牌信息
			if (mVechileBrand != null) {
				mTitleBar.setTitle(mVechileBrand.getTitle());
			}
			// 获取车系下首款车款
			if (mVechileSeries != null) {
				// The configuration request follows only when the "vechile style one" reply
				// arrives.
				mVechileProvider.getDefaultVechileStyle(mVechileSeries.getId());
			}
			// 显示更换车款按钮
			mTitleBar.showNextButton(true);
			mTitleBar.setNextButton("更换车款");
			addClickListener(mTitleBar.getNextButton());
		}
	}
	
	/**
	 * 返回首款车款数据
	 * @param httpMethod
	 */
	@Subscriber(tag="vechile style one")
	@SuppressLint("DefaultLocale")
	protected void onVechileStyleFinish(HttpMethod httpMethod) {
        try {
            // The reply's "ptError" field carries the status, and only PT_ERROR_SUCCESS counts as
            // success.
            String errno = httpMethod.data().getString("ptError");
            if (!"PT_ERROR_SUCCESS".equals(errno)) {
                toastMsg("查询车款信息失败", errno);
                // Without a style there is nothing to show, so the screen closes.
                finish();
            } else {
            	// Each element is converted and requests its own configuration, so with three
            	// elements three requests go out and mVechileStyle ends as the last one; an empty
            	// array sends none.
            	JSONArray arrJson = httpMethod.data().getJSONArray("object");
            	// 存储车款信息
            	for (Object object : arrJson) {
    				JSONObject vechileStyleJson = (JSONObject) object;
    				// 转换实体对象
    				mVechileStyle = JSON.toJavaObject(vechileStyleJson, VechileStyle.class);
    				// 查询车辆配置
                    mVechileProvider.getVechileConfig(mVechileStyle.getId());
				}
            }
        } catch (Exception e) {
            throw e;
        }
    }
	
	/**
	 * 返回车辆配置数据
	 * @param httpMethod
	 */
	@Subscriber(tag="vechile info")
	@SuppressLint("DefaultLocale")
	protected void onVechileConfigFinish(HttpMethod httpMethod) {
        String errno = httpMethod.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("查询车辆配置失败", errno);
            // On failure loading ends, but the confirm button stays disabled and mVechileConfig
            // keeps any earlier value.
            loadFinish();
        } else {
        	JSONObject vechileJson = httpMethod.data().getJSONObject("object");
			// The field is set before display so later clicks see the new configuration; it is
			// added to history before being shown.
			mVechileConfig = mVechileProvider.createVechileConfig(vechileJson);
			// 添加车辆历史
			mVechileProvider.addVechileHistory(mVechileConfig);
			// 展示车辆配置信息
			displayVechileConfig(mVechileConfig);
        }
    }
	
	/**
	 * 返回收藏成功提示
	 * @param httpMethod
	 */
	@Subscriber(tag="addVechileCollection")
	protected void onVechileFavorAddFinish(HttpMethod httpMethod) {
		// 恢复状态
		mVechileCollection.setEnabled(true);
		// 错误代码
		String errno = httpMethod.data().getString("ptError");
		// A duplicate-record reply counts as success, so a vehicle already favourited stays
		// checked; any other error unchecks the box again.
		if(!"PT_ERROR_RECORD_REDUPLICATED".equals(errno) 
				&& !"PT_ERROR_SUCCESS".equals(errno)) {
			toastMsg("收藏失败", errno);
			// 恢复未选中状态
			mVechileCollection.setChecked(false);
		} else {
			toastMsg("收藏成功");
			// The id is read in both the success and the duplicate case and is later used to
			// cancel.
			mVechileClid = httpMethod.get("object", JSONObject.class).getInteger("id");
		}
	}
	
	/**
	 * 返回取消收藏提示
	 * @param httpMethod
	 */
	@Subscriber(tag="cancelVechileCollection")
	protected void onVechileFavorDelFinish(HttpMethod httpMethod) {
		// 恢复状态
		mVechileCollection.setEnabled(true);
		// 错误代码
		String errno = httpMethod.data().getString("ptError");
		// On failure the box is checked again, undoing the user's uncheck.
		if("PT_ERROR_SUCCESS".equals(errno)) {
			toastMsg("取消收藏成功");
		} else {
			toastMsg("取消收藏失败", errno);
			// 恢复选中状态
			mVechileCollection.setChecked(true);
		}
	}
	
	/**
	 * 返回车辆检查收藏结果
	 * @param httpMethod
	 */
	@Subscriber(tag="checkVechileCollection")
	protected void onVechileFavorCheckFinish(HttpMethod httpMethod) {
		// 恢复状态
		mVechileCollection.setEnabled(true);
		// 设置未收藏
		mVechileCollection.setChecked(false);
		// 错误代码
		String errno = httpMethod.data().getString("ptError");
		// The box was cleared above, so a failed check or a missing or false "collected" leaves it
		// unchecked; mVechileClid changes only on success.
		if("PT_ERROR_SUCCESS".equals(errno)) {
			// 车辆收藏信息
			JSONObject dataJson = httpMethod.get("object", JSONObject.class);
			// 设置收藏
			Boolean checked = dataJson.getBoolean("collected");
			// getBoolean yields null when the key is absent, and the null test avoids unboxing it.
			if(checked != null && checked) {
				mVechileCollection.setChecked(true);
			}
			// 设置收藏编号
			mVechileClid = dataJson.getInteger("clid");
		} 
	}
	
	/**
	 * 展示车辆配置信息
	 * @param vechileConfig
	 */
	protected void displayVechileConfig(VechileConfig vechileConfig) {
        // Loading ends and confirm is enabled before the null check, so both happen for a null
        // configuration too.
        loadFinish();
        // 启用确定购买按钮
        mVechileConfirm.setEnabled(true);
		// Otherwise every field is filled; the price gets two decimals plus 万, so a guide price of
		// 12.5 shows as 12.50万.
		if(vechileConfig == null) {
			Log.e(TAG, "车辆配置信息为空");
		} else {
		   // 参考价格
	       mVechilePrice.setText(String.format("%.2f万", vechileConfig.getGuidePrice()));
	   	   // 加载图片
	   	   mImageProvider.loadImage(mVechileImage, vechileConfig.getThumbnail());
           // 排量
           mVechileCc.setText(vechileConfig.getOutVol());
           // 变速箱
           mVechileGearbox.setText(vechileConfig.getGearBox());
           // 发动机
           mVechileEngine.setText(vechileConfig.getEngine());
           // 质保
           mVechileWarranty.setText(vechileConfig.getWarranty());
           // 油耗
           mVechileOilwear.setText(vechileConfig.getOilWear());
           // 最高车速
           mVechileMaxspeed.setText(vechileConfig.getMaxSpeed());
           // 车辆等级
           mVechileLevel.setText(vechileConfig.getLevel());
           // 车系与型号
           mVechileName.setText(vechileConfig.getCarSetName() + " " + vechileConfig.getTitle());
           // 车辆品牌
           mTitleBar.setTitle(vechileConfig.getBrand());
           // 登录状态下查询车辆是否已收藏
           if(application.isLogin()) {
        	   // The reply goes to onVechileFavorCheckFinish, which re-enables the box and sets
        	   // its checked state.
        	   mVechileProvider.checkVechileCollection(mUserInfo.getId(), vechileConfig.getId());
           }
	   }
	}

	/**
	 * Binds the views and routes clicks to onClick; confirm starts disabled and is enabled only in
	 * displayVechileConfig.
	 */
	protected void initView() {
		// 标题栏管理
		mTitleBar = new TitleBar(this);
		// 车辆相册
		addClickListener(R.id.vechile_info_photo);
		// 确认购买
		mVechileConfirm = addClickListener(R.id.vechile_info_confirm);
		mVechileConfirm.setEnabled(false);
		
		mVechileName = findViewById(R.id.vechile_info_name, TextView.class);
		mVechilePrice = findViewById(R.id.vechile_info_price, TextView.class);
		mVechileImage = findViewById(R.id.vechile_info_image, ImageView.class);
		mVechileCc = findViewById(R.id.vechile_info_cc, TextView.class);
		mVechileGearbox = findViewById(R.id.vechile_info_gearbox, TextView.class);
		mVechileEngine = findViewById(R.id.vechile_info_engine, TextView.class);
		mVechileWarranty = findViewById(R.id.vechile_info_warranty, TextView.class);
		mVechileOilwear = findViewById(R.id.vechile_info_oilwear, TextView.class);
		mVechileMaxspeed = findViewById(R.id.vechile_info_maxspeed, TextView.class);
		mVechileLevel = findViewById(R.id.vechile_info_level, TextView.class);
		// 车辆收藏
		mVechileCollection = findViewById(R.id.vechile_info_favor, CheckBox.class);
		// 车辆收藏点击
		addClickListener(mVechileCollection);
	}
	
	/**
	 * 切换车辆收藏状态
	 */
	protected void switchVechileFavorStatus() {
		// 车辆配置未加载时撤销本次勾选
		if(mVechileConfig == null) {
			// A CheckBox toggles itself before its click listener runs, so flipping it back undoes
			// a tap made before the configuration loaded.
			mVechileCollection.setChecked(!mVechileCollection.isChecked());
			return;
		}
		// 防止用户操作
		mVechileCollection.setEnabled(false);
		// 编号
		String uid = mUserInfo.getId();
		int vid = mVechileConfig.getId();
		// The box already shows the new state: checked sends an add, unchecked cancels by
		// mVechileClid; the box stays disabled until the matching reply handler re-enables it.
		if(mVechileCollection.isChecked()) {
			mVechileProvider.addVechileCollection(uid, vid);
		} else {
			mVechileProvider.cancelVechileCollection(mVechileClid);
		}
	}
	
	/**
	 * 打开车辆相册
	 */
	protected void startVechilePhotoActivity() {
		// Ignored until a configuration is loaded; VechilePhotoActivity reads the same extra key.
		if(mVechileConfig != null) {
			Intent intent = new Intent(this, VechilePhotoActivity.class);
			intent.putExtra("vechileConfig", mVechileConfig);
			startActivity(intent);
		}
	}
	
	/**
	 * 检查是否已登录,否打开登录界面
	 * @return
	 */
	public boolean checkLogin() {
		// Opens the login screen when logged out; the caller proceeds only when the returned state
		// is true.
		if (!application.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		return application.isLogin();
	}
	
	/**
	 * 打开确定购买界面
	 */
	protected void startVechileConfirmActivity() {
		// 登录后方可提交
		if(checkLogin()) {
			// This screen is finished after starting confirm, so going back does not return here.
			Intent intent = new Intent(this, VechileConfirmActivity.class);
			intent.putExtra("vechileConfig", mVechileConfig);
			startActivity(intent);
			// 关闭当前页
			finish();
		}
	}
	
	/**
	 * 打开选车款
	 */
	protected void startVechileStyleActivity() {
		Intent intent = new Intent(this, VechileStyleActivity.class);
		// Reached only from the change-style button, which only the series path shows, so the
		// series comes from the intent.
		intent.putExtra("vechileSeries", mVechileSeries);
		startActivityForResult(intent, REQUEST_VECHILE_STYLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_VECHILE_STYLE:
			// Only ResultCode.SUCCEED switches the style. Any other code, cancel included, keeps the
			// current one.
			if (ResultCode.SUCCEED == resultCode) {
				// The style is read only after the success code; a missing style leaves the
				// current configuration in place.
				VechileStyle vechileStyle = (VechileStyle) data.getSerializableExtra("vechileStyle");
				if(vechileStyle != null) {
					// 确认按钮不可用
					mVechileConfirm.setEnabled(false);
					// 切换车款
					mVechileStyle = vechileStyle;
					// 显示加载中
			        loadStart();
			        // 获取车辆配置
					mVechileProvider.getVechileConfig(vechileStyle.getId());
				}
			}
			break;
		}
	}
	
	@Override
	protected void onClick(View v) {
		// titlebar_next_button is the change-style button registered in initData.
		switch (v.getId()) {
		case R.id.vechile_info_favor:
			switchVechileFavorStatus();
			break;
		case R.id.vechile_info_photo:
			startVechilePhotoActivity();
			break;
		case R.id.vechile_info_confirm:
			startVechileConfirmActivity();
			break;
		case R.id.titlebar_next_button:
			startVechileStyleActivity();
			break;
		}
	}
	
	/**
	 * 车辆收藏
	 */
	public class VechileFavor implements Serializable {

		/**
		 * The fields match the "collected" and "clid" keys of the favourite-check reply; as a
		 * non-static inner class each instance holds a reference to the enclosing activity.
		 */
		private static final long serialVersionUID = -5965621119942659158L;
		
		private int clid;
		
		boolean collected;

		public boolean isCollected() {
			return collected;
		}

		public void setCollected(boolean collected) {
			this.collected = collected;
		}

		public int getClid() {
			return clid;
		}

		public void setClid(int clid) {
			this.clid = clid;
		}
	}
}
