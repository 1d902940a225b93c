/*
 * Shows vehicles from a search result that is delivered as a sticky "showFoundVechile" HttpMethod
 * event, which onInit subscribes to through registerSticky. The handler removes that sticky event,
 * replaces the rows with the JSON objects in the response's "object" array, and refreshes. Rows
 * are painted straight from each object's "title", "price" and "photo" keys. A tap converts the
 * object to VechileSeries and opens VechileStyleActivity.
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

public class VechileConditionActivity extends SubscriberActivity {
    private static final String TAG = "VechileConditionActivity";

    private TitleBar mTitleBar = null;
    private VechileProvider mVechileProvider = null;
    private ListAdapter<JSONObject> mListAdapter = null;
    private ListView mListView = null;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        registerSticky();
        setContentView(R.layout.activity_vechile_condition);

        mVechileProvider = VechileProvider.getInstance();
        initView();
    }

    protected void initView() {

        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("查询车辆");

        mListView = findViewById(R.id.vechile_condition_list, ListView.class);
        mListAdapter = new ListAdapter<JSONObject>(this, R.layout.list_item_vechile_search) {
            @Override
            protected void onPaint(View view, final JSONObject data, int position) {

                TextView title = findViewById(view, R.id.vechile_style_title, TextView.class);
                title.setText(data.getString("title"));

                TextView price = findViewById(view, R.id.vechile_style_price, TextView.class);
                price.setText(data.getString("price"));

                ImageView image = findViewById(view, R.id.vechile_style_image, ImageView.class);
                ImageProvider.getInstance().loadImage(image, data.getString("photo"));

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

    protected void startVechileInfoActivity(JSONObject vechileJson) {
        Intent intent = new Intent(this, VechileStyleActivity.class);

        // JSON.toJavaObject copies the JSON keys that match VechileSeries properties into a new
        // object, which goes into the Intent as "vechileSeries".
        VechileSeries vechileSeries = JSON.toJavaObject(vechileJson, VechileSeries.class);
        intent.putExtra("vechileSeries", vechileSeries);
        startActivity(intent);
    }

    @Subscriber(tag = "showFoundVechile")
    public void onVechileFoundShow(HttpMethod method) {
        // Removing the sticky event stops the same result from being delivered again the next time
        // sticky events are dispatched for this tag.
        mEventBus.removeStickyEvent(HttpMethod.class, "showFoundVechile");
        // Clearing first makes each delivery replace the list rather than add to it.
        mListAdapter.clear();
        Log.d(TAG, "onVechileFoundShow");
        JSONArray array = method.data().getJSONArray("object");
        // Each element is cast to JSONObject, so the object array must hold JSON objects only.
        for (Object object : array) {
            JSONObject json = (JSONObject) object;
            mListAdapter.add(json);
        }

        mListAdapter.notifyDataSetChanged();
    }

}
