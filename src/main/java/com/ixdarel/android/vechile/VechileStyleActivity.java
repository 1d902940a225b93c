/*
 * Lists the car styles of one series or car set and lets the user pick one. onInit reads the
 * intent extras and, through VechileProvider, requests the style groups and, for a car set, the
 * cuxiaoche list. The replies come back to the @Subscriber methods, matched by tag. Each reply
 * handler checks that ptError is PT_ERROR_SUCCESS, converts the JSON with fastjson into
 * VechileStyle or VechileCuXiaoCheStyle rows, and appends them to the matching ListAdapter.
 * Tapping a row does one of two things: it returns the choice to CarcalculatorResultActivity, or,
 * after a login check, it requests the car's configuration. The vechile info handler then opens
 * VechileConfirmActivity and closes this screen.
 */
package com.ixdarel.android.vechile;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.widget.TimerTextView;
import com.ixdarel.android.user.LoginActivity;
import com.ixdarel.android.vechile.carloan.CarcalculatorActivity;
import com.ixdarel.android.vechile.carloan.CarcalculatorResultActivity;

import org.simple.eventbus.Subscriber;

public class VechileStyleActivity extends SubscriberActivity {
    protected ImageProvider mImageProvider;
    protected VechileProvider mVechileProvider;
    protected TitleBar mTitleBar;
    protected ListView mListView;
    protected ListView mCuxiaoCheListView;
    protected RelativeLayout mCuxiaocheView;
    protected ListAdapter<VechileStyle> mListAdapter;
    protected ListAdapter<VechileCuXiaoCheStyle> mCuXiaoCheListAdapter;
    /**
     * getIntExtra gives 0 when CarsetId is not passed, and 0 means no car set: the cuxiaoche
     * request and the tab are then skipped.
     */
    private int mCarsetId = 0;
    private int mHuodong_id = 0;
    /**
     * Used only for the one cuxiaoche request, which asks for page 1 with 10 items; no later page
     * is requested in this class.
     */
    private int mVechilePageNo = 1;
    private int mVechilePageSize = 10;
    private VechileSeries mVechileSeries;
    /**
     * Set by onVechileConfigFinish and passed on to VechileConfirmActivity.
     */
    private VechileConfig mVechileConfig;
    private LinearLayout mTab;
    private IxdarelApplication application;


    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vechile_style);
        mImageProvider = ImageProvider.getInstance();
        mVechileProvider = VechileProvider.getInstance();
        application = IxdarelApplication.getApplication();
        initView();
    }

    protected void initView() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("选择车款");
        mTab = findViewById(R.id.Vechile_style_tab, LinearLayout.class);
        mListView = findViewById(R.id.vechile_style_list, ListView.class);
        mCuxiaoCheListView = findViewById(R.id.vechile_style_cuxiaoche_list, ListView.class);
        mCuxiaocheView = findViewById(R.id.vechile_style_cuxiaoche, RelativeLayout.class);

        addClickListener(R.id.Vechile_style_all_rb);
        addClickListener(R.id.Vechile_style_cuxiaoche_rb);
        addClickListener(R.id.customer_service_phont);


        // Binds a row view to one VechileStyle. The year header shows only when isFirst is set, so
        // in a group of three cars only the first row carries the header.
        mListAdapter = new ListAdapter<VechileStyle>(getBaseContext(), R.layout.list_item_vechile_style) {
            @Override
            protected void onPaint(View view, final VechileStyle data, int position) {
                TextView group = findViewById(view, R.id.vechile_year, TextView.class);
                TextView title = findViewById(view, R.id.vechile_style_title, TextView.class);
                TextView gearbox = findViewById(view, R.id.vechile_style_gearbox, TextView.class);
                TextView price = findViewById(view, R.id.vechile_style_price, TextView.class);

                if (data.isFirst) {
                    group.setVisibility(View.VISIBLE);
                    group.setText(data.getYear() + "款");
                } else {
                    group.setVisibility(View.GONE);
                }
                title.setText(data.getTitle());
                gearbox.setText("");
                // The guide price gets two decimals and a unit suffix, so 12.5 is shown as 12.50
                // followed by the suffix.
                price.setText(String.format("%.2f万", data.getGuidePrice()));
                ImageView image = findViewById(view, R.id.vechile_style_image, ImageView.class);
                mImageProvider.loadImage(image, data.getImage(), R.drawable.ic_no_data);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When acitityTag equals CarcalculatorActivity.tag, the row only hands
                        // back the choice: the title and the guide price times 10000 go to
                        // CarcalculatorResultActivity, so 12.5 becomes 125000. In every other case
                        // the car's configuration is fetched instead.
                        if (CarcalculatorActivity.tag.equals(acitityTag)) {
                            Intent intent = new Intent(VechileStyleActivity.this, CarcalculatorResultActivity.class);
                            intent.putExtra("fromWhere", CarcalculatorActivity.FROM_SELECT_CAT);
                            intent.putExtra("carInfo", data.getTitle());
                            intent.putExtra("carPrice", 10000 * data.getGuidePrice());
                            startActivity(intent);

                        } else {
                            // checkLogin opens the login screen and returns false for a user who
                            // is not logged in. The config request and the loading indicator
                            // therefore start only for a logged-in user, and onVechileConfigFinish
                            // closes the indicator.
                            if (checkLogin()) {
                                mVechileProvider.getVechileConfig(data.getId());
                                loadStart("加载车辆配置信息", 0);

                            }
                        }
                    }
                });
            }
        };

        // Binds a row view to one VechileCuXiaoCheStyle. The price and saving fields come from the
        // model as strings and are shown unchanged. Only the submit button, not the whole row,
        // reacts to taps.
        mCuXiaoCheListAdapter = new ListAdapter<VechileCuXiaoCheStyle>(getBaseContext(), R.layout.list_item_vechile_cuxiaoche_style) {
            @Override
            protected void onPaint(final View view, final VechileCuXiaoCheStyle data, int position) {


                TextView title = findViewById(view, R.id.vechile_style_title, TextView.class);
                TextView color = findViewById(view, R.id.vechile_style_color, TextView.class);
                TextView guide_price = findViewById(view, R.id.vechile_style_zhidaojia, TextView.class);
                TextView cuxiaojia = findViewById(view, R.id.vechile_style_cuxiaojia, TextView.class);
                TextView save_money = findViewById(view, R.id.vechile_style_save_money, TextView.class);

                TimerTextView cuxiaotime = findViewById(view, R.id.vechile_style_cuxiaotime, TimerTextView.class);
                TextView comment1 = findViewById(view, R.id.vechile_style_comment1, TextView.class);
                TextView comment2 = findViewById(view, R.id.vechile_style_comment2, TextView.class);

                final Button btn = findViewById(view, R.id.vechile_style_submit, Button.class);

                title.setText(data.getTitle());
                color.setText(data.getColors());
                guide_price.setText(data.getGuide_price());
                cuxiaojia.setText(data.getCuxiaojia());
                save_money.setText(data.getSave_money());
                // The end time arrives in seconds and the timer takes milliseconds, so 90 becomes
                // 90000.
                cuxiaotime.startCountDown(data.getEnd_seconds() * 1000);
                comment1.setText(data.getComment1());
                comment2.setText(data.getComment2());

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same branching as the style rows, with two differences: the calculator
                        // path sends only the title, and the config request uses getCar_id instead
                        // of getId.
                        if (CarcalculatorActivity.tag.equals(acitityTag)) {
                            Intent intent = new Intent(VechileStyleActivity.this, CarcalculatorResultActivity.class);
                            intent.putExtra("fromWhere", CarcalculatorActivity.FROM_SELECT_CAT);
                            intent.putExtra("carInfo", data.getTitle());
                            startActivity(intent);
                        } else {
                            if (checkLogin()) {
                                mVechileProvider.getVechileConfig(data.getCar_id());
                                loadStart("加载车辆配置信息", 0);
                            }
                        }
                    }
                });

            }
        };


        mListView.setAdapter(mListAdapter);
        mCuxiaoCheListView.setAdapter(mCuXiaoCheListAdapter);

        // A vechileSeries extra gives the plain style list with no tab. A nonzero CarsetId gives
        // the tab and the cuxiaoche container.
        Intent navIntent = getIntent();
        mVechileSeries = (VechileSeries) navIntent.getSerializableExtra("vechileSeries");
        mCarsetId = navIntent.getIntExtra("CarsetId", 0);
        mHuodong_id = navIntent.getIntExtra("huodong_id", 0);
        if (mVechileSeries != null) {
            mVechileProvider.getVechileStyleGroup(mVechileSeries.getId());
            mTab.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mCuxiaocheView.setVisibility(View.GONE);
        }
        // This block runs after the series block. When both extras are present, its visibility
        // settings win and style groups are requested for both ids.
        if (mCarsetId != 0) {
            mVechileProvider.getVechileCuXiaoCheStyleList(mCarsetId, mHuodong_id, mVechilePageNo, mVechilePageSize);
            mVechileProvider.getVechileStyleGroup(mCarsetId);
            mTab.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mCuxiaocheView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        // The two tab buttons decide which of the two lists is visible. The phone button opens the
        // call dialog.
        switch (v.getId()) {
            case R.id.Vechile_style_cuxiaoche_rb:
                mListView.setVisibility(View.GONE);
                mCuxiaoCheListView.setVisibility(View.VISIBLE);
                break;
            case R.id.Vechile_style_all_rb:
                mListView.setVisibility(View.VISIBLE);
                mCuxiaoCheListView.setVisibility(View.GONE);
                break;
            case R.id.customer_service_phont:     //客服热线
                callPhoneDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Appends each element of the object array as a VechileStyle to the rows the adapter already
     * holds. A failure code only shows a toast with that code and leaves the list as it was.
     */
    @Subscriber(tag = "vechile style")
    protected void onVechileStyleFinish(HttpMethod httpMethod) {
        try {
            String errno = httpMethod.data().getString("ptError");
            if ("PT_ERROR_SUCCESS".equals(errno)) {
                JSONArray jsonArray = httpMethod.data().getJSONArray("object");
                for (Object object : jsonArray) {
                    JSONObject jsonObject = (JSONObject) object;
                    VechileStyle style = JSON.toJavaObject(jsonObject, VechileStyle.class);
                    mListAdapter.add(style);
                }
                mListAdapter.notifyDataSetChanged();
            } else {
                toastMsg("查询车款信息失败", errno);
            }
        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * The reply's object must be a JSON object whose cars array holds the rows. A success code
     * with no object shows the same failure toast as an error code.
     */
    @Subscriber(tag = "vechile cuxiaoche_style")
    protected void onVechileCuXiaoCheStyleFinish(HttpMethod httpMethod) {
        String errno = httpMethod.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("查询促销车款信息失败", errno);
            return;
        }
        JSONObject jsonObject = httpMethod.data().getJSONObject("object");
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("cars");
            for (Object object : jsonArray) {
                JSONObject ob = (JSONObject) object;
                VechileCuXiaoCheStyle style = JSON.toJavaObject(ob, VechileCuXiaoCheStyle.class);
                mCuXiaoCheListAdapter.add(style);
            }
            mCuXiaoCheListAdapter.notifyDataSetChanged();
        } else {
            toastMsg("查询促销车款信息失败", errno);
        }
    }

    @Subscriber(tag = "vechile info")
    @SuppressLint("DefaultLocale")
    protected void onVechileConfigFinish(HttpMethod httpMethod) {
        // loadFinish runs before any check, so the indicator opened by a row tap closes on the
        // error path as well as the success path.
        loadFinish();
        String errno = httpMethod.data().getString("ptError");
        if (!"PT_ERROR_SUCCESS".equals(errno)) {
            toastMsg("查询车辆配置失败", errno);
            return;
        }
        JSONObject vechileJson = httpMethod.data().getJSONObject("object");

        // The built config is recorded in history. The confirm screen opens only for a non-null
        // config and receives huodong_id as well. finish removes this screen, so pressing back
        // there skips it.
        mVechileConfig = mVechileProvider.createVechileConfig(vechileJson);
        mVechileProvider.addVechileHistory(mVechileConfig);

        if (mVechileConfig != null) {
            Intent intent = new Intent(this, VechileConfirmActivity.class);
            intent.putExtra("vechileConfig", mVechileConfig);
            intent.putExtra("huodong_id", mHuodong_id);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns the login state read after LoginActivity may have been started. Since startActivity
     * does not block, the result stays false for that tap, and the user has to tap the row again
     * after logging in.
     */
    public boolean checkLogin() {
        if (!application.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        return application.isLogin();
    }

    private void callPhoneDialog() {
        // The dialog cannot be cancelled, so only its two buttons close it. The positive button
        // uses ACTION_CALL, which places the call at once and which Android allows only when the
        // app holds the CALL_PHONE permission.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("您将要拨打销售服务热线:4001234567");
        builder.setTitle("销售服务热线");
        builder.setPositiveButton("拨打销售服务热线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:4001234567"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("不了,谢谢",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Reads the carInfo array of each group in object and marks only index 0 as first, so the row
     * painter shows one year header per group. Rows are appended in reply order, one group after
     * another.
     */
    @Subscriber(tag = "vechile style group")
    protected void onVechileStyleGroupFinish(HttpMethod httpMethod) {
        try {
            String errno = httpMethod.data().getString("ptError");
            if ("PT_ERROR_SUCCESS".equals(errno)) {
                JSONArray jsonArray = httpMethod.data().getJSONArray("object");
                for (Object object : jsonArray) {
                    JSONObject jsonObject = (JSONObject) object;
                    JSONArray carInfo = jsonObject.getJSONArray("carInfo");
                    for (int i = 0; i < carInfo.size(); i++) {
                        VechileStyle style = JSON.toJavaObject(carInfo.getJSONObject(i), VechileStyle.class);
                        if (i == 0) {
                            style.isFirst = true;
                        } else {
                            style.isFirst = false;
                        }
                        mListAdapter.add(style);
                    }
                }
                mListAdapter.notifyDataSetChanged();
            } else {
                toastMsg("查询车款信息失败", errno);
            }
        } catch (Exception error) {
            throw error;
        }
    }
}
