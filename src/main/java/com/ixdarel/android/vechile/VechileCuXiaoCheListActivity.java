/*
 * Promotional vehicle list built entirely from the launching Intent. The Intent carries a
 * SerializableObject under dataMap whose map holds a cuxiaoche JSON object with a size count and a
 * carsets array. Each carset is converted to VechileCuXiaoChe and shown with its title and image,
 * and tapping a row opens VechileStyleActivity with the car set id and activity id. When size is
 * 0, the list is hidden and a no-data layout is shown instead.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.utils.SerializableObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VechileCuXiaoCheListActivity extends SubscriberActivity {
	private TitleBar mTitleBar;
	/**
	 * Copied from cuxiaoche.size. It decides between filling the list and showing the no-data
	 * layout.
	 */
	int size;
	private ListView mList;
	private ListAdapter mListAdapter;
	private int page = 1;//页数
	private int count = 0;//条目
	private RelativeLayout mLayoutNodata;
	private VechileProvider mVechileProvider;
	private JSONObject cuxiaoche;

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_vechile_cuxiaoche_list);
		SerializableObject serializableMap = (SerializableObject) getIntent()
				.getExtras().get("dataMap");
		cuxiaoche = (JSONObject) ((Map<String, Object>) serializableMap
				.getObject()).get("cuxiaoche");
		// size must be present in the JSON object as an Integer for this cast and unboxing to
		// work.
		size = (Integer) cuxiaoche.get("size");
		initView();
	}

	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("促销车");
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);

		mList = findViewById(R.id.vechile_cuxiaoche_list, ListView.class);
		mLayoutNodata = findViewById(R.id.rl_no_data, RelativeLayout.class);
		mVechileProvider = VechileProvider.getInstance();
		List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
		mListAdapter = new ListAdapter<VechileCuXiaoChe>(this,
				R.layout.list_item_vechile_cuxiaoche_adapter) {

			@Override
			protected void onPaint(View view, final VechileCuXiaoChe data,
					int position) {

				// One Intent is built per painted row. Its extras are put only on click, so
				// repeated taps overwrite the same keys.
				final Intent intent = new Intent();
				intent.setClass(VechileCuXiaoCheListActivity.this, VechileStyleActivity.class);
				
				TextView title1 = (TextView) view.findViewById(R.id.cuxiaoche_title1);
				TextView zhijiang1 = (TextView) view.findViewById(R.id.cuxiaoche_zhijiang1);
				ImageView image1 = (ImageView) view.findViewById(R.id.cuxiaoche_image1);
				title1.setText(data.getTitle());
				ImageProvider.getInstance().loadImage(image1, data.getImage());
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent.putExtra("CarsetId", data.getCarset_id());
						intent.putExtra("huodong_id", data.getHuodong_id());
						startActivity(intent);
					}
				});

			}
		};
		// 获取促销车list
		initData();
		mList.setAdapter(mListAdapter);
	}

	

	/**
	 * Runs before setAdapter, filling the adapter from the Intent data. The size field only
	 * chooses the branch; the loop itself walks the actual length of the carsets array.
	 */
	private void initData() {
		if (!mListAdapter.isEmpty())
			mListAdapter.clear();
		if (size != 0) {
			JSONArray jArray = cuxiaoche.getJSONArray("carsets");
			for (int i = 0; i < jArray.size(); i++) {
				// Each array element must be a JSON object; fastjson maps its fields onto
				// VechileCuXiaoChe.
				VechileCuXiaoChe vechileCuXiaoChe = JSON
						.toJavaObject((JSONObject) jArray.get(i),
								VechileCuXiaoChe.class);
				mListAdapter.add(vechileCuXiaoChe);
			}
			mListAdapter.notifyDataSetChanged();
		} else {
			mList.setVisibility(View.GONE);
			mLayoutNodata.setVisibility(View.VISIBLE);

		}
	}
}
