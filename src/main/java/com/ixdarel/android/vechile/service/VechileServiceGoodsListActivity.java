/*
 * Shows the car-service goods as a two-column staggered grid. onInit asks VechileProvider for the
 * list; the response arrives later through an event-bus method tagged "vechile goods list". That
 * method fills the list shared with the adapter and attaches the adapter. For each cell, the
 * adapter sizes the image from the screen width and the item's image scale, then opens the shop
 * screen for that goods id on a click.
 */
package com.ixdarel.android.vechile.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.AddCommaToMoney;
import com.ixdarel.android.vechile.VechileProvider;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 汽车服务
 */
public class VechileServiceGoodsListActivity extends SubscriberActivity {
    public static final String TAG = "VechileServiceGoodsListActivity";
    protected float mDensity;
    VechileProvider mVechileProvider;
    protected int mHeight;
    protected int mWidth;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private List<VechileGoodsList> goodsList;
    private MyRecyclerAdapter myAdapter;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_list);

        // The request is only started here; the result is delivered to onVechileGoodsListFinish.
        mVechileProvider = VechileProvider.getInstance();
        mVechileProvider.getVechileGoodsList();
        initView();
        // Screen width and density are read here but used only when cells are bound, which happens
        // after the response has attached the adapter.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    private TitleBar mTitleBar;

    /**
     * 初始化界面数据
     */
    protected void initView() {

        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("汽车服务");
        mTitleBar.showBackButton(true);
        mTitleBar.showNextButton(false);

        goodsList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView,RecyclerView.class);

        // Two vertical columns; GAP_HANDLING_NONE keeps the layout from shifting items between
        // columns to close gaps.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same goodsList instance, so filling it in the event handler is
        // what the grid shows; the adapter itself is attached only after a successful response.
        myAdapter = new MyRecyclerAdapter(VechileServiceGoodsListActivity.this, goodsList);

    }

    /**
     * Runs for events posted with this tag; a ptError of "PT_ERROR_SUCCESS" marks a good response,
     * and any other value is shown in a toast.
     */
    @Subscriber(tag = "vechile goods list")
    public void onVechileGoodsListFinish(HttpMethod httpMethod) {

        String ptError = httpMethod.data().getString("ptError");
        if ("PT_ERROR_SUCCESS".equals(ptError)) {

            // Clearing first keeps a repeated response from adding the same goods twice.
            if (!goodsList.isEmpty()) {
                goodsList.clear();
            }
            JSONArray vechileGoodsList = httpMethod.data().getJSONArray("object");

            for (Object item : vechileGoodsList) {
                JSONObject itemJson = (JSONObject) item;
                VechileGoodsList goods = JSON.toJavaObject(itemJson, VechileGoodsList.class);
                goodsList.add(goods);
            }
            // Setting the adapter after filling the list makes the grid bind every item from the
            // new data.
            recyclerView.setAdapter(myAdapter);


        } else {
            toastMsg("获取汽车用品列表失败", ptError);
        }

    }

    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
        List<String> mData;
        MyViewHolder viewHolder;
        Double scale;
        List<VechileGoodsList> goodsList = new ArrayList<VechileGoodsList>();
        private List<Integer> heights;
        private Context context;
        private AdapterView.OnItemClickListener mListener;

        public MyRecyclerAdapter(Context context, List<VechileGoodsList> goodsList) {
            super();
            this.context = context;
            // Replaces the empty list made in the field initializer with the activity's list.
            this.goodsList = goodsList;
        }

        public void setOnClickListener(AdapterView.OnItemClickListener listener) {
            mListener = listener;
        }

        @Override
        public int getItemCount() {
            return goodsList.size(); //设置RecyclerView 的条数
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_goods_list_adapter, null);
            // Holds the holder created most recently; binding uses the holder passed in, not this
            // field.
            viewHolder = new MyViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            final VechileGoodsList good = goodsList.get(position);

            //配件图片
            if (good.getImageUrl().equals("")) {
                // An empty image URL shows the placeholder in place of the goods image.
                holder.image_goods_default.setVisibility(View.VISIBLE);
                holder.image_goods.setVisibility(View.GONE);
                holder.image_goods_default.setBackgroundResource(R.drawable.ic_no_data);
            } else {
                holder.image_goods_default.setVisibility(View.GONE);
                holder.image_goods.setVisibility(View.VISIBLE);
                ImageProvider.getInstance().loadImage(holder.image_goods, good.getImageUrl());
            }

            //获取图片宽高比例，未设置时为1
            if (good.getImageScale() == null) {
                // The scale is width divided by height; when it is missing, the image is square.
                scale = 1.0;
            } else {
                scale = good.getImageScale();
            }


            // Each column gets half of the screen width left after the margins. For example, a
            // width of 1080 at density 3 gives a margin of 90.5, so the width is (1080 − 90.5) / 2
            // = 494.75.
            float rlWidth = (mWidth - getMarginWidth()) / 2;
            // Height comes from width divided by scale; 494.75 / 1.5 = 329.8, and both sizes are
            // truncated to 494 × 329 pixels.
            float rlheight = (float) (rlWidth / scale);

            LinearLayout.LayoutParams rl_main = new LinearLayout.LayoutParams((int) rlWidth, (int) rlheight);
            holder.image_goods.setLayoutParams(rl_main);

            //名称价格
            holder.text_goods_name.setText(good.getTitle() + " - " + good.getMemo());
            // The price is formatted by AddCommaToMoney and then wrapped in the currency sign and
            // unit.
            holder.text_goods_price.setText("¥" + AddCommaToMoney.AddCommaToMoney(String.valueOf(good.getPrice())) + "元");

            //点击事件
            holder.ll_recyclerview_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The goods id is the only data passed to the shop screen.
                    Intent intent = new Intent(VechileServiceGoodsListActivity.this, VechileServiceShopActivity.class);
                    intent.putExtra("goodsId", good.getId());

                    startActivity(intent);
                }
            });
        }



        /**
         * Caches the cell's views so binding does not search for them again; ll_recyclerview_item
         * is the area that takes the click.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView image_goods;
            ImageView image_goods_default;
            TextView text_goods_name;
            TextView text_goods_price;
            LinearLayout ll_goods_title;
            LinearLayout ll_recyclerview_item;

            public MyViewHolder(View view) {
                super(view);
                image_goods = view.findViewById(R.id.image_goods);
                image_goods_default = view.findViewById(R.id.image_goods_default);
                text_goods_name = view.findViewById(R.id.text_goods_name);
                text_goods_price = view.findViewById(R.id.text_goods_price);
                ll_goods_title = view.findViewById(R.id.ll_goods_title);
                ll_recyclerview_item = view.findViewById(R.id.ll_recyclerview_item);
            }
        }


        //两列之间及两侧的边距
        public float getMarginWidth() {
            // 30 dp turned into pixels, plus 0.5 before the int cast truncates it; at density 3
            // this gives 90.5.
            return 30.0f * mDensity + 0.5f;
        }
    }

}
