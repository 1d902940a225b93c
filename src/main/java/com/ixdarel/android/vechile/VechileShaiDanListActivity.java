/*
 * Shows the user order list ("shaidan") and fetches every page in turn without user scrolling.
 * initView requests page 1; each successful reply appends its orders and, while fewer orders have
 * arrived than the total reported on page 1, requests the next page. The fields page, totalCount
 * and loadedCount carry this progress between replies. Tapping a row opens VechileWebViewActivity
 * with a URL built from the order id.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

public class VechileShaiDanListActivity extends SubscriberActivity {

    private TitleBar mTitleBar;
    private VechileProvider mVechileProvider;
    private ListView mList;
    private ListAdapter<VechileShaiDan> mListAdapter;

    /**
     * Number of the next page to request; starts at 1 and is only raised in the reply handler.
     */
    private int page = 1;
    /**
     * Set from the page 1 reply's "size" field and used as the stopping point for paging.
     */
    private int totalCount = 0;
    /**
     * Counts orders received across all pages; never reset within one activity instance.
     */
    private int loadedCount = 0;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vechile_shaidan_list);
        initView();
    }

    protected void initView() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("用户晒单");
        mTitleBar.showBackButton(true);
        mTitleBar.showNextButton(false);

        mList = findViewById(R.id.vechile_shaidan_list, ListView.class);
        mVechileProvider = VechileProvider.getInstance();
        mListAdapter = new ListAdapter<VechileShaiDan>(VechileShaiDanListActivity.this,
                R.layout.list_item_vechile_shaidan) {
            @Override
            protected void onPaint(View view, final VechileShaiDan data, int position) {
                ImageView image = findViewById(view, R.id.shaidan_image, ImageView.class);
                TextView title = findViewById(view, R.id.shaidan_title, TextView.class);
                TextView bottom = findViewById(view, R.id.shaidan_bottom, TextView.class);
                ImageProvider.getInstance().loadImage(image, data.getImage());
                title.setText(data.getTitle());
                bottom.setText(data.getBottom());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 拼接晒单详情url
                        Intent intent = new Intent();
                        intent.setClass(VechileShaiDanListActivity.this, VechileWebViewActivity.class);
                        intent.putExtra("type", "shaidan");
                        intent.putExtra("title", "用户晒单");
                        // The order id is appended as the last query parameter of the detail page
                        // URL.
                        intent.putExtra("url", "http://events.example:8080/huodong/limitedPurchase/userAssess?type=and&showOrderId=" +data.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        mList.setAdapter(mListAdapter);

        // The indicator is started once here; follow-up page requests do not restart it, although
        // loadFinish runs on every reply.
        loadStart();
        mVechileProvider.getVechileShaiDan(page);
    }

    @Subscriber(tag = "vechile shaidan list")
    protected void onVechileShaiDanFinish(HttpMethod method) {

        loadFinish();
        String errno = method.data().getString("ptError");

        // On failure no further page is requested, so paging stops with what has loaded.
        if (!VechileProvider.VECHILE_SUCCEED.equals(errno)) {
            toastMsg("加载晒单数据失败", errno);
        } else {
            JSONObject object = method.data().getJSONObject("object");
            if (null != object) {
                String title = object.getString("title");
                if (null != title && !TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(title);
                }
                // Only the first page sets the total and clears the list; later pages append.
                if(page == 1)
                {
                    totalCount = object.getIntValue("size");
                    mListAdapter.clear();
                }
                JSONArray orders = object.getJSONArray("orders");
                for (Object data : orders) {
                    loadedCount++;
                    JSONObject orderJson = (JSONObject) data;
                    VechileShaiDan vechileShaiDan = JSON.toJavaObject(orderJson, VechileShaiDan.class);
                    mListAdapter.add(vechileShaiDan);
                }
                mListAdapter.notifyDataSetChanged();
                // With size 25 and the provider's page size of 10, counts reach 10, 20, then 25,
                // so pages 2 and 3 are requested and paging stops after the third reply.
                if (loadedCount < totalCount) {
                    page++;
                    mVechileProvider.getVechileShaiDan(page);
                }
            } else {
                toastMsg("加载晒单数据失败!");
            }
        }
    }


}
