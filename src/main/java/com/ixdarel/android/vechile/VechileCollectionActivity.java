/*
 * Lists the cars the current user has saved and refetches them each time the screen resumes.
 * onResume asks VechileProvider for the collection of the user id read in initView and shows
 * loading. onVechileCollectionListFinish, bound to the "getVechileCollectionList" tag, ends
 * loading and then either rebuilds the rows, shows the empty layout, or toasts. Tapping a row
 * opens VechileInfoActivity with that VechileCollection, and the vechile_collection_goto view
 * opens VechileMainActivity.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.utils.User;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class VechileCollectionActivity extends SubscriberActivity {
    private static final String TAG = "VechileCollectionActivity";

    private TitleBar mTitleBar = null;
    private ListView mListView = null;
    private ListAdapter<VechileCollection> mListAdapter = null;
    private View mEmptyLayout = null;
    private VechileProvider mVechileProvider = null;
    private User mUserInfo = null;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "VechileCollectionActivity onInit");
        setContentView(R.layout.activity_vechile_collection);

        mVechileProvider = VechileProvider.getInstance();
        initView();
    }

    protected void initView() {

        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("车辆收藏");

        addClickListener(R.id.vechile_collection_goto);
        mEmptyLayout = findViewById(R.id.vechile_collection_empty);
        mListView = findViewById(R.id.vechile_collection_list, ListView.class);
        // Read once here. onResume calls getId on it, so the application must hold a user before
        // this screen resumes.
        mUserInfo = IxdarelApplication.getApplication().getUserInfo();

        mListAdapter = new ListAdapter<VechileCollection>(this, R.layout.list_item_vechile_style) {
            @Override
            protected void onPaint(View view, final VechileCollection data, int position) {
                ImageView image = findViewById(view, R.id.vechile_style_image, ImageView.class);
                TextView title = findViewById(view, R.id.vechile_style_title, TextView.class);
                TextView price = findViewById(view, R.id.vechile_style_price, TextView.class);

                ImageProvider.getInstance().loadImage(image, data.getCarTypeImag());
                // A null title clears the recycled row's text.
                if (data.getTitle() != null) {
                    title.setText(data.getTitle());
                } else {
                    title.setText("");
                }
                // The suffix is appended to the raw guidePrice string, so "12.5" displays as
                // "12.5万".
                price.setText(data.getGuidePrice() + "万");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startVechileInfoActivity(data);
                    }
                });
            }
        };

        mListView.setAdapter(mListAdapter);
    }

    /**
     * Runs on first display and on every return to this screen, so the list is fetched again each
     * time the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVechileProvider.getVechileCollections(mUserInfo.getId());
        loadStart();
    }

    protected void showEmptyLayout(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * VechileCollection implements Serializable, so the whole row goes into the Intent as the
     * "vechileFavor" extra.
     */
    protected void startVechileInfoActivity(VechileCollection favor) {
        Intent intent = new Intent(this, VechileInfoActivity.class);
        intent.putExtra("vechileFavor", favor);
        startActivity(intent);
    }

    @Subscriber(tag = "getVechileCollectionList")
    public void onVechileCollectionListFinish(HttpMethod method) {
        // loadFinish comes first so the loading state ends on success, no-data and error alike.
        loadFinish();
        String errno = method.data().getString("ptError");

        // Success replaces the rows and hides the empty layout. PT_ERROR_NODATA clears the rows and
        // shows the empty layout. Any other error only shows a toast.
        if ("PT_ERROR_SUCCESS".equals(errno)) {
            mListAdapter.clear();

            // Rows are read from the list under the "object" and "collectionVehicleList" keys of
            // the response.
            List<VechileCollection> array = method.getList("object", "collectionVehicleList", VechileCollection.class);
            for (VechileCollection vechile : array) {
                mListAdapter.add(vechile);
            }

            showEmptyLayout(false);
            mListAdapter.notifyDataSetChanged();
        } else if ("PT_ERROR_NODATA".equals(errno)) {
            mListAdapter.clear();
            mListAdapter.notifyDataSetChanged();
            showEmptyLayout(true);
        } else {
            toastMsg("获取收藏车辆失败", errno);
        }
    }

    protected void startVechileMainActivity() {
        Intent intent = new Intent(this, VechileMainActivity.class);
        startActivity(intent);
    }

    /**
     * Only vechile_collection_goto is handled; other ids fall through the switch with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vechile_collection_goto:
                startVechileMainActivity();
                break;
        }
    }
}
