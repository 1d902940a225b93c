/*
 * Series picker for one vehicle brand. On init it reads the brand id, title, logo and VechileBrand
 * from the Intent, asks VechileProvider for the series list, and shows the brand header above a
 * ListView. The reply arrives on the event-bus tag "vechile series" and is flattened into one
 * list, where each group header row is followed by its car sets. Tapping a car set opens
 * VechileStyleActivity with that series and the brand; the title-bar next button opens search.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ListAdapter;

import org.simple.eventbus.Subscriber;

public class VechileCreateSeries extends SubscriberActivity {
	private ListAdapter<VechileSeries> adapter;
	private VechileProvider mVechileProvider = null;
	private int id = 0;
	private String title;
	private ImageProvider mImageProvider;
	private String logo;
	private ListView mListView;
	private TextView mPopupTitle;
	private ImageView mPopupLogo;
	private TitleBar mTitleBar;
	
	private VechileBrand mVechileBrand;
	// 标题栏
	private View mPopupTitlebar;
	// 标题栏下划线
	private View mTitleDivider;

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_create_series);
		mVechileProvider = VechileProvider.getInstance();
		mImageProvider = ImageProvider.getInstance();
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("选车");
		mTitleBar.setNextButton("搜索");
		mTitleBar.showNextButton(true);
		addClickListener(mTitleBar.getNextButton());
		// 获取传递过来的id和title
		Intent intent = getIntent();
		// The brand id defaults to 0 when the extra is missing. It is passed to the series request
		// on the following lines.
		id = intent.getIntExtra("id", 0);
		title = intent.getStringExtra("title");
		logo = intent.getStringExtra("logo");
		mVechileProvider.getVechileSeriesList(id);

		mVechileBrand = (VechileBrand) intent
				.getSerializableExtra("vechileBrand");

		init();
		initView();
	}

	/**
	 * Binds the popup-style header (logo, title, close button) from the Intent values read in
	 * onInit. The close button finishes the screen directly, outside onClick.
	 */
	protected void init() {
		mPopupTitlebar = findViewById(R.id.popup_window_titlebar);
		mTitleDivider = findViewById(R.id.popup_window_titledivider);

		mListView = findViewById(R.id.popup_window_list, ListView.class);
		mPopupLogo = findViewById(R.id.popup_window_logo, ImageView.class);
		mImageProvider.loadImage(mPopupLogo, logo);
		mPopupTitle = findViewById(R.id.popup_window_title, TextView.class);
		mPopupTitle.setText(title);

		ImageButton cancel = findViewById(R.id.popup_window_close,ImageButton.class);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initView() {
		// One adapter holds both group headers and car sets. Root entries show only the group
		// label and hide the clickable item block. Other rows show the item with its title, price
		// followed by "W", and photo.
		adapter = new ListAdapter<VechileSeries>(this,R.layout.list_item_vechile_series) {
			@Override
			protected void onPaint(View view, final VechileSeries data,int position) {
				TextView zero = (TextView) view.findViewById(R.id.vechile_series_zero);
				TextView title = (TextView) view.findViewById(R.id.vechile_series_title);
				TextView price = (TextView) view.findViewById(R.id.vechile_series_price);
				ImageView logo = (ImageView) view.findViewById(R.id.vechile_series_logo);
				View item = view.findViewById(R.id.vechile_series_item);

				if (data.isRoot()) {
					zero.setText(data.getTitle());
					zero.setVisibility(View.VISIBLE);
					item.setVisibility(View.GONE);
				} else {
					zero.setVisibility(View.GONE);
					item.setVisibility(View.VISIBLE);
				}

				title.setText(data.getTitle());
				price.setText(data.getPrice() + "W");

				mImageProvider.loadImage(logo, data.getPhoto());
				
				

				// The click listener is attached to the item block, which is hidden on header
				// rows, so only car-set rows open the style screen.
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startVechileInfoActivity(data);
					}
				});
			}
		};
		mListView.setAdapter(adapter);
	}

	// 订阅"vechile series"事件
	@Subscriber(tag = "vechile series")
	protected void onSeriesFinish(HttpMethod method) {

		// Expects object to be an array of groups, each with id, title and a carset array. Two
		// groups with 3 and 2 sets give 7 rows: header, 3 sets, header, 2 sets. Clearing first
		// replaces earlier results rather than appending.
		String errno = method.data().getString("ptError");
		if (!"PT_ERROR_SUCCESS".equals(errno)) {
			toastMsg("获取车系信息失败!", errno);

		} else {

			adapter.clear();
			JSONArray array = method.data().getJSONArray("object");
			for (Object i : array) {
				JSONObject item = (JSONObject) i;
				VechileSeries root = new VechileSeries();
				root.setId(item.getIntValue("id"));
				root.setTitle(item.getString("title"));
				root.setRoot(true);
				adapter.add(root);
				JSONArray carset = item.getJSONArray("carset");
				for (Object j : carset) {
					JSONObject vs = (JSONObject) j;
					// fastjson maps each carset JSON object onto a VechileSeries. Unlike the
					// headers, these are not marked as root here.
					VechileSeries vechileSeries = JSON.toJavaObject(vs,VechileSeries.class);
					adapter.add(vechileSeries);
				}

			}
			adapter.notifyDataSetChanged();
		}

	}

	public void startVechileInfoActivity(VechileSeries vechileSeries) {
		Intent intent = new Intent(this, VechileStyleActivity.class);
		intent.putExtra("vechileSeries", vechileSeries);
		intent.putExtra("vechileBrand", mVechileBrand);
		startActivity(intent);
	}

	@Override
	protected void onClick(View view) {
		// Only the title-bar next button reaches this method, because the close button has its own
		// listener.
		switch (view.getId()) {
		case R.id.titlebar_next_button:
			startVechileSearchActivity();
			break;

		default:
			break;
		}
	}

	public void startVechileSearchActivity() {
		Intent intent = new Intent(this, VechileSearchActivity.class);
		startActivity(intent);
	}

}
