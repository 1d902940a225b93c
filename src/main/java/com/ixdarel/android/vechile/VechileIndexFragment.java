/*
 * Home tab fragment. onInit inflates the layout, wires the six entry buttons and the sale car
 * list, then calls loadData. loadData fires two independent requests, and their replies come back
 * as EventBus events under the tags "vechile page data" and "getVechileSales". The first reply
 * stores the raw home JSON in mIndexData, which the limited time and promotion entries then pass
 * on. The second reply refills the list adapter. A later "loadData:0" event repeats both requests.
 */
package com.ixdarel.android.vechile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.frame.utils.ActivitySkipUtil;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.utils.SerializableObject;
import com.ixdarel.android.vechile.carloan.CarcalculatorActivity;
import com.ixdarel.android.vechile.service.VechileServiceGoodsListActivity;

import org.simple.eventbus.Subscriber;

/**
 * 首页（MainActivity 第一个标签）：开始购车、限时购、促销车、用户晒单、汽车服务、购车计算器入口和特价车列表
 */
public class VechileIndexFragment extends SubscriberFragment {

	private static final String TAG = "VechileIndexFragment";

	/**
	 * The provider is a singleton whose responses reach this fragment only through the subscriber
	 * methods below.
	 */
	private VechileProvider mVechileProvider;
	private ListView mSalesList;
	private ListAdapter<VechileSales> mListAdapter;
	/** 首页数据（app/index.do 的 object），到达前为 null */
	private JSONObject mIndexData;

	@Override
	protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mVechileProvider = VechileProvider.getInstance();
		View view = inflater.inflate(R.layout.fragment_vechile_index, container, false);
		initView(view);
		// This is called directly once at creation. The empty string only fills the event
		// parameter, which loadData ignores.
		loadData("");
		return view;
	}

	protected void initView(View view) {
		addClickListener(view, R.id.vechile_index_start);
		addClickListener(view, R.id.vechile_index_xianshigou);
		addClickListener(view, R.id.vechile_index_cuxiaoche);
		addClickListener(view, R.id.vechile_index_shaidan);
		addClickListener(view, R.id.vechile_index_service);
		addClickListener(view, R.id.vechile_index_calculator);

		mSalesList = findViewById(view, R.id.vechile_index_sales_list, ListView.class);
		// The anonymous adapter draws each VechileSales row and makes the whole row open its
		// detail screen.
		mListAdapter = new ListAdapter<VechileSales>(getActivity(), R.layout.list_item_vechile_sales) {
			@Override
			protected void onPaint(View view, final VechileSales data, int position) {
				TextView title = findViewById(view, R.id.vechile_index_sales_title, TextView.class);
				TextView price = findViewById(view, R.id.vechile_index_sales_price, TextView.class);
				ImageView image = findViewById(view, R.id.vechile_index_sales_image, ImageView.class);
				title.setText(data.getTitle());
				// The guide price is in 万 and printed with two decimals; for example, 12.5 becomes
				// "12.50万".
				price.setText(String.format("%.2f万", data.getGuidePrice()));
				// Falls back to the no-data drawable for the image.
				ImageProvider.getInstance().loadImage(image, data.getImage(), R.drawable.ic_no_data);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startVechileInfoActivity(data);
					}
				});
			}
		};
		mSalesList.setAdapter(mListAdapter);
	}

	/**
	 * 创建时和切回首页标签时（MainActivity 发出 "loadData:0"）请求首页数据和特价车列表
	 */
	@Subscriber(tag = "loadData:0")
	private void loadData(String result) {
		// The two requests do not depend on each other, so either reply can arrive first.
		mVechileProvider.getVechileData();
		mVechileProvider.getVechileSales();
	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.vechile_index_start:
			ActivitySkipUtil.skipActivity(getActivity(), VechileMainActivity.class);
			break;
		case R.id.vechile_index_xianshigou:
			startIndexListActivity(VechileXianShiGouListActivity.class);
			break;
		case R.id.vechile_index_cuxiaoche:
			startIndexListActivity(VechileCuXiaoCheListActivity.class);
			break;
		case R.id.vechile_index_shaidan:
			ActivitySkipUtil.skipActivity(getActivity(), VechileShaiDanListActivity.class);
			break;
		case R.id.vechile_index_service:
			ActivitySkipUtil.skipActivity(getActivity(), VechileServiceGoodsListActivity.class);
			break;
		case R.id.vechile_index_calculator:
			ActivitySkipUtil.skipActivity(getActivity(), CarcalculatorActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开限时购或促销车列表：dataMap 为首页数据，finishTime 为限时购结束时间（毫秒）
	 */
	protected void startIndexListActivity(Class<?> cls) {
		// Until the first successful home data reply arrives, mIndexData is null, and both list
		// entries only show a wait message.
		if (mIndexData == null) {
			toastMsg("首页数据加载中,请稍候");
			return;
		}
		// The whole home JSON object is wrapped so it can go into the Bundle as one serializable
		// extra under "dataMap".
		SerializableObject dataMap = new SerializableObject();
		dataMap.setObject(mIndexData);
		Bundle data = new Bundle();
		data.putSerializable("dataMap", dataMap);
		// When the home data has no xianshigou object, no finishTime is put into the Bundle at
		// all. When the object exists but lacks the key, fastjson's getLongValue yields 0.
		JSONObject xianshigou = mIndexData.getJSONObject("xianshigou");
		if (xianshigou != null) {
			data.putLong("finishTime", xianshigou.getLongValue("finishTime"));
		}
		ActivitySkipUtil.skipActivity(this, cls, data);
	}

	/**
	 * 特价车详情
	 */
	protected void startVechileInfoActivity(VechileSales vechileSales) {
		Bundle data = new Bundle();
		data.putSerializable("vechileSales", vechileSales);
		ActivitySkipUtil.skipActivity(this, VechileInfoActivity.class, data);
	}

	/*******************************************************************************
	 * Event Bus -- subscribe
	 ******************************************************************************/

	@Subscriber(tag = "vechile page data")
	protected void onVechileDataFinish(HttpMethod method) {
		// Comparing the constant to the code means a missing ptError (null) counts as failure
		// instead of throwing.
		String errno = method.data().getString("ptError");
		if (!VechileProvider.VECHILE_SUCCEED.equals(errno)) {
			toastMsg("加载首页数据失败", errno);
		} else {
			// On failure this assignment is skipped, so any earlier home data stays in use.
			mIndexData = method.data().getJSONObject("object");
		}
	}

	@Subscriber(tag = "getVechileSales")
	protected void onVechileSalesFinish(HttpMethod method) {
		String errno = method.data().getString("ptError");
		if (!VechileProvider.VECHILE_SUCCEED.equals(errno)) {
			toastMsg("加载特价车失败", errno);
		} else {
			// The list is cleared before adding, so a reload replaces the rows instead of
			// appending duplicates.
			mListAdapter.clear();
			JSONArray array = method.data().getJSONArray("object");
			for (Object item : array) {
				// Each array element is cast to JSONObject and mapped to VechileSales by field
				// name.
				mListAdapter.add(JSON.toJavaObject((JSONObject) item, VechileSales.class));
			}
			// The list redraws once, after all rows are added.
			mListAdapter.notifyDataSetChanged();
		}
	}
}
