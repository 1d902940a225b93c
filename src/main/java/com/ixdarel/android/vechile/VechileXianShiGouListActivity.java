/*
 * Shows the xianshigou brands passed in the intent as a list with countdowns. onInit takes the
 * xianshigou JSONObject, its size and a finishTime from the extras. initView then builds the
 * adapter and calls initData. initData either shows a no-data layout or fills one row per entry of
 * the brands array. Tapping a row opens VechileWebViewActivity with a url built from that brand's
 * id and huodong id.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.graphics.Color;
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
import com.ixdarel.android.frame.widget.CircleImageView;
import com.ixdarel.android.frame.widget.CountDownView;

import java.util.Map;

public class VechileXianShiGouListActivity extends SubscriberActivity {

    private TitleBar mTitleBar;
    private int page = 1;
    private int size;
    private int count = 0;
    private Long finishTime;
    private ListView mList;
    private RelativeLayout mLayoutNodata;
    private ListAdapter<VechileXianShiGou> mListAdapter;
    private VechileProvider mVechileProvider;

    private JSONObject xianshigou;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vechile_xianshigou_list);
        Intent mintent = getIntent();
        Bundle bundle = mintent.getExtras();
        // dataMap must be a SerializableObject wrapping a Map that holds a JSONObject under
        // xianshigou. size and finishTime must be read before initView, because the row painter
        // and initData use them.
        SerializableObject obj = (SerializableObject)bundle.get("dataMap");
        xianshigou = (JSONObject) ((Map)obj.getObject()).get("xianshigou");
        size = (int) xianshigou.get("size");

        finishTime = bundle.getLong("finishTime");

        initView();

    }

    protected void initView() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("限时购");
        mTitleBar.showBackButton(true);
        mTitleBar.showNextButton(false);

        mList = findViewById(R.id.vechile_xianshigou_list, ListView.class);
        mLayoutNodata = findViewById(R.id.rl_no_data, RelativeLayout.class);
        mVechileProvider = VechileProvider.getInstance();
        // Every row counts down to the same finishTime taken from the intent extras.
        mListAdapter = new ListAdapter<VechileXianShiGou>(this, R.layout.list_item_vechile_xianshigou) {
            @Override
            protected void onPaint(View view, final VechileXianShiGou data , int position) {
                TextView title = (TextView) view.findViewById(R.id.xianshigou_title);
                TextView youhui = (TextView) view.findViewById(R.id.xianshigou_youhui);
                ImageView image = (ImageView) view.findViewById(R.id.xianshigou_image);
                CircleImageView icon = (CircleImageView) view.findViewById(R.id.xianshigou_icon);

                CountDownView ctime =  (CountDownView) view.findViewById(R.id.time);

                ctime.startCountDown(finishTime,5000L);


                title.setText(data.getTitle());
                youhui.setText(data.getYouhui());
                icon.setBackGround(true, Color.WHITE);
                ImageProvider.getInstance().loadImage(image, data.getImage());
                ImageProvider.getInstance().loadImage(icon, data.getIcon());

                // The intent is built while the row is painted, and its extras are added on click.
                // The brandId parameter is getId and actId is getHuodong_id, so id 7 with huodong
                // id 3 ends the query with brandId=7&actId=3.
                final Intent intent = new Intent();
                intent.setClass(VechileXianShiGouListActivity.this, VechileWebViewActivity.class);
                //jump to the webView
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("type","xianshigou");
                        intent.putExtra("title","限时购");
                        intent.putExtra("url","http://promo.example:8080/huodong/limitedPurchase/list?appId=YOUR_APP_ID&type=and&brandId="+data.getId()+"&actId="+data.getHuodong_id());
                        startActivity(intent);
                    }
                });
            }
        };


        initData();

        // initData runs before the adapter is attached, so the list already holds its rows when it
        // first lays out.
        mList.setAdapter(mListAdapter);

    }

    /**
     * Any existing rows are cleared first, so a repeated call does not duplicate them. A size of 0
     * hides the list and shows the no-data layout without reading brands. Otherwise each brands
     * entry becomes one row, in array order.
     */
    private void initData() {
        if(!mListAdapter.isEmpty()){
            mListAdapter.clear();
        }
        if(size == 0){
            mList.setVisibility(View.GONE);
            mLayoutNodata.setVisibility(View.VISIBLE);
        }else {
            JSONArray jsonArray = xianshigou.getJSONArray("brands");
            for (int i = 0; i < jsonArray.size(); i++) {
                VechileXianShiGou uList = JSON.toJavaObject((JSONObject) jsonArray.get(i), VechileXianShiGou.class);
                mListAdapter.add(uList);
            }
            mListAdapter.notifyDataSetChanged();
        }
    }



}
