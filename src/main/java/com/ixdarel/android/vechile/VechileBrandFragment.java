/*
 * Lets the user pick a car brand from two views: a five-column grid of hot brands and a list of
 * all brands grouped under first-letter headers. initView finds both views, builds their adapters
 * and fires the VechileProvider requests. The answers arrive as HttpMethod events on the
 * "getHotBrandList" and "vechile brand" subscriber tags, and only the full-list request is wrapped
 * in loadStart and loadFinish. Tapping a brand in either view calls showSeriesPopupWindow, which
 * opens VechileCreateSeries for it. Both handlers hide the whole fragment on errCode "4353" and
 * toast on any other non-success ptError.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.frame.utils.ListAdapter;

import org.simple.eventbus.Subscriber;

public class VechileBrandFragment extends SubscriberFragment {

    /**
     * Kept so the response handlers can hide the whole fragment layout on errCode "4353".
     */
    private View view = null;
    private GridView mGridView = null;
    private ListView mListView = null;
    private ListAdapter<VechileBrand> mListAdapter = null;
    private ListAdapter<VechileBrand> mGridAdapter = null;
    private VechileProvider mVechileProvider = null;
    private ImageProvider mImageProvider = null;
    private View mDropdownDivider = null;
    private VechilePopupWindow<VechileSeries> mPopupWindowSeries = null;
    private VechileBrand mVechileBrand = null;

    @Override
    protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVechileProvider = VechileProvider.getInstance();
        mImageProvider = ImageProvider.getInstance();

        view = inflater.inflate(R.layout.fragment_vechile_brand, container, false);
        initView(view);

        return view;
    }

    protected void initView(View view) {

        mListView = findViewById(view, R.id.vechile_brand_list, ListView.class);
        mGridView = findViewById(view, R.id.vechile_brand_gridview, GridView.class);
        mDropdownDivider = findViewById(R.id.titlebar_divider_line, View.class);

        initListView();
        initGridView();

        // 获取热门品牌列表
        mVechileProvider.getHotBrandList();
    }

    protected void initGridView() {
        mGridAdapter = new ListAdapter<VechileBrand>(getActivity(), R.layout.grid_item_vechile_hot) {
            @Override
            protected void onPaint(View view, final VechileBrand data, int position) {
                TextView title = findViewById(view, R.id.vechile_hot_title, TextView.class);
                ImageView logo = findViewById(view, R.id.vechile_hot_logo, ImageView.class);
                title.setText(data.getTitle());
                mImageProvider.loadImage(logo, data.getLogo());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSeriesPopupWindow(data);
                    }
                });

            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setNumColumns(5);
        mGridView.setAdapter(mGridAdapter);

        // An empty VechileBrand is added so the grid has one cell before data arrives; a
        // successful onBrandHotFinish clears the adapter and drops it.
        VechileBrand moreBrand = new VechileBrand();
        mGridAdapter.add(moreBrand);
    }

    protected void initListView() {
        mListAdapter = new ListAdapter<VechileBrand>(getActivity(), R.layout.list_item_vechile_brand) {
            @Override
            protected void onPaint(View view, final VechileBrand data, int position) {
                TextView title = findViewById(view, R.id.vechile_brand_title, TextView.class);
                TextView firstChar = findViewById(view, R.id.vechile_brand_char, TextView.class);
                ImageView logo = findViewById(view, R.id.vechile_brand_logo, ImageView.class);
                mImageProvider.loadImage(logo, data.getLogo());
                View divider = view.findViewById(R.id.vechile_brand_divider);

                // Only the first brand of each letter group shows the letter header and divider.
                // Both branches set visibility so that a reused row view never keeps the other
                // row's state.
                if (!data.isFirst()) {
                    firstChar.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    firstChar.setText(data.getFirstLetter());
                    firstChar.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }

                title.setText(data.getTitle());

                View clickable = view.findViewById(R.id.vechile_brand_item);
                clickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSeriesPopupWindow(data);
                    }
                });

            }
        };

        // This loadStart pairs with the loadFinish at the top of onBrandAllFinish, which runs on
        // success and on every error path.
        loadStart();
        mListView.setAdapter(mListAdapter);
        mVechileProvider.getVechileBrandHgList();
    }

    @Subscriber(tag = "vechile brand")
    protected void onBrandAllFinish(HttpMethod method) {

        loadFinish();

        String errno = method.data().getString("ptError");
        String errorCode = method.data().getString("errCode");

        // errCode "4353" is checked before ptError. It toasts a network hint and hides the whole
        // fragment view, so no later step runs.
        if ("4353".equals(errorCode)) {
            toastMsg("请检查网络");
            view.setVisibility(View.GONE);
            return;
        }

        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("获取品牌列表失败!", errno);
            return;
        }

        // object is an array of letter groups, each holding firstLetter and a brand array.
        // Example: group "A" with two brands and group "B" with one brand add three rows. Rows one
        // and three get isFirst true, and rows one and two get letter "A".
        JSONArray array = method.data().getJSONArray("object");
        for (Object object : array) {
            JSONObject json = (JSONObject) object;
            String firstLetter = json.getString("firstLetter");
            JSONArray brandList = json.getJSONArray("brand");

            for (int i = 0; i < brandList.size(); i++) {
                JSONObject brandJson = brandList.getJSONObject(i);
                VechileBrand brand = JSON.toJavaObject(brandJson, VechileBrand.class);
                brand.setFirst(i == 0);
                brand.setFirstLetter(firstLetter);
                mListAdapter.add(brand);
            }
        }

        // The list is refreshed once after all groups are added, rather than once per row.
        mListAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "getHotBrandList")
    protected void onBrandHotFinish(HttpMethod method) {

        // Unlike onBrandAllFinish, this handler never calls loadFinish, because the hot request
        // was not paired with loadStart.
        String errno = method.data().getString("ptError");
        String errorCode = method.data().getString("errCode");

        if ("4353".equals(errorCode)) {
            toastMsg("请检查网络");
            view.setVisibility(View.GONE);
            return;
        }

        if (!"PT_ERROR_SUCCESS".equals(errno))
        {
            toastMsg("获取热门品牌失败", errno);
            return;
        }

        // On success the grid is rebuilt from the object list, which also removes the empty brand
        // added in initGridView.
        mGridAdapter.clear();
        mGridAdapter.addAll(method.getList("object", VechileBrand.class));
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the id, title and logo as separate extras and the whole brand as "vechileBrand".
     * putExtra with an object only compiles when VechileBrand is Serializable or Parcelable.
     */
    protected void showSeriesPopupWindow(final VechileBrand data) {
        Intent intent = new Intent(getActivity(), VechileCreateSeries.class);
        intent.putExtra("id", data.getId());
        intent.putExtra("title", data.getTitle());
        intent.putExtra("logo", data.getLogo());
        intent.putExtra("vechileBrand", data);
        startActivity(intent);
    }

    /**
     * Left empty; brand taps are handled by the listeners set in each onPaint.
     */
    @Override
    protected void onClick(View clicked) {
    }
}
