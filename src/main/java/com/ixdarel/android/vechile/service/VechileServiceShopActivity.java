/*
 * Shows one vehicle-service shop item and lets the user add it to the cart or buy it now. onInit
 * reads the goodsId extra, asks VechileProvider for the item and builds the views. The reply
 * arrives later in the "getShopGoodData" subscriber, which fills the name, price, image carousel
 * and HTML detail WebView. The quantity lives only as text in mShopNum: every button reads it and
 * writes it back. Add-to-cart and buy-now act only when a user is logged in and shopPrice has been
 * loaded; add-to-cart also flies a cart icon along a curve to the title bar's cart button.
 */
package com.ixdarel.android.vechile.service;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ActivitySkipUtil;
import com.ixdarel.android.frame.utils.AddCommaToMoney;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.widget.CustomScrollView;
import com.ixdarel.android.frame.widget.ShowSideImageView;
import com.ixdarel.android.frame.widget.ShowSideViewData;
import com.ixdarel.android.order.OrderConfirmActivity;
import com.ixdarel.android.shoppingcart.ShoppingCartActivity;
import com.ixdarel.android.user.LoginActivity;
import com.ixdarel.android.vechile.HostJsScope;
import com.ixdarel.android.vechile.VechileProvider;
import com.ixdarel.android.webview.InjectedChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class VechileServiceShopActivity extends SubscriberActivity {
    public static final String TAG = "VechileServiceShopActivity";
    private TitleBar mTitleBar;
    private CustomScrollView mSV;
    private ShowSideImageView mShowSideImageView;
    private TextView mShopName;
    private TextView mShopPrice;
    private EditText mShopNum;
    private WebView mWebView;
    private Button mBtNumDecrease;
    private Button mBtNumIncrease;
    private Button mBtAddShop;
    private Button mBtBuyNow;
    private RelativeLayout mNullLayout;

    /**
     * Scratch value parsed from mShopNum on each quantity tap; the EditText text, not this field,
     * holds the real quantity.
     */
    private int mNumber;
    /**
     * Buffer reused on every animation frame; getPosTan writes the current x,y on the flight path
     * into it.
     */
    private float[] mCurrentPosition = new float[2];
    /**
     * Replaced on each add-to-cart and read by the running animator's update listener.
     */
    private PathMeasure mPathMeasure;
    private RelativeLayout rl;
    private VechileProvider mVechileProvider;
    private ListAdapter<String> mListAdapter;
    public static int scrollPosition = 0;
    private static final String SIDE_IMAGEVIEW_TAG = "side imageview tag";
    private ImageView defaultImage;
    private VechileGoodsCartInfo vechileGoodsCartInfo;
    private String goodsId;

    private String titleName;
    private String shopPrice;
    private String ImageUrl;
    private String memo;
    private String unit;
    private String shopName;
    /**
     * Null until the item reply arrives; the WebView, its client and the empty-state retry all
     * load this same string.
     */
    private String mDetailHtml = null;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopcotent);

        mVechileProvider = VechileProvider.getInstance();
        // The extra must be a decimal number string, because Long.valueOf below parses it and
        // throws otherwise.
        goodsId = getIntent().getStringExtra("goodsId");
        // Paired with loadFinish at the start of onShopGoodFinish, which ends the loading state
        // whether or not the request succeeded.
        loadStart();
        mVechileProvider.getShopGoodData(Long.valueOf(goodsId));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mTitleBar = new TitleBar(this);
        mTitleBar.showBackButton(true);
        mTitleBar.showNextButton(true);
        mTitleBar.setNextButton("");
        mTitleBar.getNextButton().setBackgroundResource(R.drawable.ic_shopping);
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para.addRule(RelativeLayout.CENTER_VERTICAL);
        // Converts 15dp to pixels and rounds: at density 2.0, 15 × 2.0 + 0.5 = 30.5, which
        // truncates to 30 px.
        para.rightMargin = (int) (15 * dm.density + 0.5f);
        mTitleBar.getNextButton().setLayoutParams(para);
        mTitleBar.setNextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens only for a logged-in user; otherwise isLogin has already shown a
                // toast and opened the login screen.
                if (isLogin()) {
                    ActivitySkipUtil.skipActivity(VechileServiceShopActivity.this,
                            ShoppingCartActivity.class);
                }
            }
        });


        // initView must run before the reply can arrive, because onShopGoodFinish writes straight
        // into these views.
        initView();

        initData();
    }

    /**
     * Returns whether user info exists; on false it also toasts and starts LoginActivity, so
     * callers only need to stop.
     */
    private boolean isLogin() {
        if (IxdarelApplication.getApplication().getUserInfo() != null) {
            return true;
        } else {
            toastMsg("请先登录");
            ActivitySkipUtil.skipActivity(
                    VechileServiceShopActivity.this,
                    LoginActivity.class);
            return false;
        }
    }

    @Subscriber(tag = "getShopGoodData")
    protected void onShopGoodFinish(HttpMethod method) {
        loadFinish();
        // On any ptError other than success nothing is filled in, so shopPrice stays null and the
        // cart and buy buttons do nothing.
        String errno = method.data().getString("ptError");
        if ("PT_ERROR_SUCCESS".equals(errno)) {
            JSONObject data = method.data().getJSONObject("object");
            titleName = data.getString("title");
            // Stored as text from a double, so 199 becomes "199.0"; addCartData and onClick parse
            // it back with Double.parseDouble.
            shopPrice = String.valueOf(data.getDouble("price"));
            memo = data.getString("memo");
            ImageUrl = data.getString("imageUrl");
            unit = data.getString("unit");
            // The display name joins title and memo, for example "Wash" and "Interior" give "Wash
            // - Interior".
            shopName = titleName + " - " + memo;
            mDetailHtml = data.getString("detail");
            /**
             * 设置信息
             */
            mTitleBar.setTitle(titleName);
            mShopName.setText(shopName);
            mShopPrice.setText(AddCommaToMoney.AddCommaToMoney(shopPrice) + "元");
            /**
             * 图片数据配置
             */
            String[] ImageUrls = new String[1];
            ImageUrls[0] = ImageUrl;

            initSideViewData(ImageUrls);

            // The placeholder appears only for a null or empty URL; the carousel call above still
            // runs either way.
            if (ImageUrl == null || ImageUrl.equals("")) {
                defaultImage.setVisibility(View.VISIBLE);
            }
            // Runs only after mDetailHtml is set, so the first load shows the item's detail HTML.
            initWebView();
        }


    }

    private void initData() {

        addClickListener(mBtNumDecrease);
        addClickListener(mBtNumIncrease);
        addClickListener(mBtAddShop);
        addClickListener(mBtBuyNow);
        /**
         * 再次点击加载html
         */
        mNullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWebView.loadDataWithBaseURL(null, mDetailHtml, "text/html", "utf-8", null);
                    mWebView.setVisibility(View.VISIBLE);
                    mNullLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    throw e;
                }

            }
        });
    }

    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.ll_shopcontent);
        mSV = findViewById(R.id.shop_view, CustomScrollView.class);
        mShowSideImageView = findViewById(R.id.shop_imageside_view, ShowSideImageView.class);
        mShopName = findViewById(R.id.shop_name, TextView.class);
        mShopPrice = findViewById(R.id.shop_price, TextView.class);
        mShopNum = findViewById(R.id.et_number, EditText.class);
        mBtNumDecrease = findViewById(R.id.bt_decrease, Button.class);
        mBtNumIncrease = findViewById(R.id.bt_increase, Button.class);
        mBtAddShop = findViewById(R.id.bt_addshopcart, Button.class);
        mBtBuyNow = findViewById(R.id.bt_buyshop, Button.class);
        defaultImage = findViewById(R.id.shop_default_image, ImageView.class);
        defaultImage.setVisibility(View.GONE);
        mWebView = findViewById(R.id.Shop_webview, WebView.class);
        mNullLayout = findViewById(R.id.layout_null, RelativeLayout.class);
    }

    /**
     * Every return to this screen, including coming back from order confirmation, resets the
     * quantity to 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mShopNum.setFocusable(true);
        mShopNum.setText("1");
        // The field is left non-focusable, so the user cannot type into it and only the buttons
        // change the quantity.
        mShopNum.setFocusable(false);
    }

    private void initSideViewData(String[] array) {
        if (array != null) {
            List<ShowSideViewData> list = new ArrayList<ShowSideViewData>();
            for (String data : array) {
                ShowSideViewData info = new ShowSideViewData(data, data);
                // If any entry's getUrl() is null, the method returns before setImageData, so the
                // carousel receives no images at all.
                if (info.getUrl() == null) {
                    return;
                }
                list.add(info);
            }
            mShowSideImageView.setImageData(list, SIDE_IMAGEVIEW_TAG);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        try {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            // Together with overview mode below, the wide viewport scales the page to fit the
            // screen width.
            webSettings.setUseWideViewPort(true);//关键点
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // The null base URL means the detail is loaded as a string with no page origin.
            mWebView.loadDataWithBaseURL(null, mDetailHtml, "text/html", "utf-8", null);
            // Drops any bridge object of this name; the page script is then given the chrome
            // client built with "HostApp" and HostJsScope.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.setWebViewClient(new StewartWebViewClient());
            mWebView.setWebChromeClient(new InjectedChromeClient("HostApp", HostJsScope.class));
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 添加购物车数据
     */
    public void addCartData() {
        vechileGoodsCartInfo = new VechileGoodsCartInfo();
        vechileGoodsCartInfo.setId(goodsId);
        vechileGoodsCartInfo.setTitle(titleName);
        vechileGoodsCartInfo.setMemo(memo);
        vechileGoodsCartInfo.setPrice(Double.parseDouble(shopPrice));
        vechileGoodsCartInfo.setUnit(unit);
        vechileGoodsCartInfo.setImageUrl(ImageUrl);
        // Passes id, quantity, unit price and the info object; the quantity is parsed from
        // mShopNum, for example "3" gives 3.
        VechileGoodsCart.cartAdd(goodsId, Integer.parseInt(mShopNum.getText().toString()),
                Double.parseDouble(shopPrice), vechileGoodsCartInfo);
    }

    /**
     * Adds a temporary 50×50 icon to rl and moves it by translation along a curve from the centre
     * of bt to the title bar's cart button.
     */
    private void addCart(Button bt) {
        final ImageView goods = new ImageView(this);
        goods.setImageDrawable(getResources().getDrawable(R.drawable.ic_shopping));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                50, 50);
        rl.addView(goods, params);

        int[] parentLocation = new int[2];
        rl.getLocationInWindow(parentLocation);

        int startLoc[] = new int[2];
        bt.getLocationInWindow(startLoc);// 得到起始位置的X、Y

        int endLoc[] = new int[2];
        mTitleBar.getNextButton().getLocationInWindow(endLoc);// 得到结束位置的X、Y

        // All points are in rl's frame, found by subtracting rl's window position. With bt at
        // window x 400 and width 200, and rl at x 0, startX is 400 + 100 = 500.
        float startX = startLoc[0] - parentLocation[0] + bt.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + bt.getHeight() / 2;

        // The target is one fifth across the cart button from its left edge, at its top edge.
        float toX = endLoc[0] - parentLocation[0]
                + mTitleBar.getNextButton().getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits midway horizontally at the start height, so the icon first moves
        // sideways and then bends toward the target.
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        mPathMeasure = new PathMeasure(path, false);

        // 创建属性动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
                mPathMeasure.getLength());
        valueAnimator.setDuration(1000);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        // 当插值计算进行时，获取中间的每个值，
        // 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        // 获取当前点坐标封装到mCurrentPosition
                        // boolean getPosTan(float distance, float[] pos, float[]
                        // tan) :
                        // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                        // pos
                        // ： 会填充当前的坐标 ，您可以按照您的需要来填充该值 ， 如果不需要，你可以忽略掉该参数
                        // tan :
                        // 会填充当前的正切值，您可以按照您的需要来填充该值，如果不需要，可以忽略掉该参数，我们在属性动画中可以使用到它
                        mPathMeasure.getPosTan(value, mCurrentPosition, null);// mCurrentPosition此时就是中间距离点的坐标值
                        // 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
                        goods.setTranslationX(mCurrentPosition[0]);
                        goods.setTranslationY(mCurrentPosition[1]);
                    }
                });

        // The end listener is attached right after start() and still fires, because the animation
        // finishes on later frames.
        valueAnimator.start();

        // 小球运动结束后 ， 将运动的小球从视图中删除并且回收
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes this tap's icon, so repeated taps do not leave icons behind in rl.
                rl.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onClick(View view) {
        Double mTotalPrice;
        switch (view.getId()) {
            case R.id.bt_decrease:
                mShopNum.setFocusable(true);
                // The quantity never drops below 1: "1" stays "1", while "3" becomes "2".
                mNumber = Integer.parseInt(mShopNum.getText().toString());
                if (mNumber != 1) {
                    mNumber--;
                    mShopNum.setText(mNumber + "");
                }
                mShopNum.setFocusable(false);
                break;
            case R.id.bt_increase:
                mShopNum.setFocusable(true);
                mNumber = Integer.parseInt(mShopNum.getText().toString());
                // Increase has no upper limit.
                mNumber++;
                mShopNum.setText(mNumber + "");
                mShopNum.setFocusable(false);
                break;
            case R.id.bt_addshopcart:
                // shopPrice is null until the item has loaded, which blocks adding to the cart
                // before a price is known.
                if (isLogin() && shopPrice != null) {
                    addCartData();
                    addCart(mBtAddShop);
                    mShopNum.setFocusable(true);
                    // After an add, the quantity goes back to 1 for the next add.
                    mShopNum.setText("1");
                    mShopNum.setFocusable(false);
                }
                break;
            case R.id.bt_buyshop:
                if (isLogin() && shopPrice != null) {
                    // The total is quantity times unit price, for example 3 × 199.0 = 597.0, sent
                    // as a Double extra.
                    mTotalPrice = Integer.parseInt(mShopNum.getText().toString()) * Double.parseDouble(shopPrice);
                    Intent goActivity = new Intent(VechileServiceShopActivity.this, OrderConfirmActivity.class);
                    goActivity.putExtra("memo", memo);
                    goActivity.putExtra("title", titleName);
                    goActivity.putExtra("sid", goodsId);
                    goActivity.putExtra("imageUrl", ImageUrl);
                    goActivity.putExtra("amount", Integer.parseInt(mShopNum.getText().toString()));
                    goActivity.putExtra("unit", unit);
                    goActivity.putExtra("totalPrice", mTotalPrice);
                    startActivity(goActivity);
                }
                break;
            default:
                break;
        }
    }

    private class StewartWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // 不跳转链接，重新加载商品详情
                view.loadDataWithBaseURL(null, mDetailHtml, "text/html", "utf-8", null);
            } catch (Exception e) {
                throw e;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            try {
                mWebView.setVisibility(View.GONE);
                mNullLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                throw e;
            }
        }


    }
}
