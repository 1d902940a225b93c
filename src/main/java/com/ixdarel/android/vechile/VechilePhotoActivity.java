/*
 * Lists the photos of the configuration passed as the "vechileConfig" extra, one image per row.
 * initView reads the extra and sets an adapter whose onPaint loads each row's URL into that row's
 * image. It then copies the "url" of every photo object into the adapter and refreshes the list
 * once.
 */
package com.ixdarel.android.vechile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ListAdapter;

/**
 * 车辆相册
 */
public class VechilePhotoActivity extends SubscriberActivity {

	protected ListView 			mListView;
	protected ListAdapter<String> mListAdapter;
	protected TitleBar 	   mTitleBar;
	private VechileConfig mVechileConfig;
	private ImageProvider        mImageProvider;
	
	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_vechile_photo);
		// 图片加载服务
		mImageProvider =ImageProvider.getInstance();
		initView();
	}
	
	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("车辆图片");
		mVechileConfig = (VechileConfig) getIntent().getSerializableExtra("vechileConfig");
		// 初始化列表
		mListView = findViewById(R.id.vechile_photo_list, ListView.class);
		mListAdapter = new ListAdapter<String>(getBaseContext(), R.layout.list_item_vechile_photo) {
			@Override
			protected void onPaint(View view, String data, int position) {
				// The image is looked up inside the row view, not in the activity layout.
				ImageView image = VechilePhotoActivity.this.findViewById(view, R.id.vechile_photo_left, ImageView.class);
				mImageProvider.loadImage(image, data);
			}
		};
		mListView.setAdapter(mListAdapter);
		
		// 初始化展示数据
		for(Object obj : mVechileConfig.getPhotos()) {
			// Each photo entry must be a JSONObject, or the cast throws ClassCastException.
			JSONObject json = (JSONObject) obj;
			String imgUrl = json.getString("url");
			mListAdapter.add(imgUrl);
		}
		// A single refresh after all URLs are added.
		mListAdapter.notifyDataSetChanged();
	}
}
