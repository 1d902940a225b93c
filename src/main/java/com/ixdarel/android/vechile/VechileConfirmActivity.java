/*
 * Order confirmation screen for one vehicle. It reads a VechileConfig and an activity id from the
 * launching Intent, shows the vehicle's name, guide price and thumbnail, and fills the customer
 * name and phone from the logged-in user on every resume. Four bottom popup lists (colour,
 * purchase time, purchase method, plate city) write the tapped item straight into their TextView.
 * On submit, a login check and field validation copy the form into the shared mOrderInfo, which
 * OrderProvider sends. The reply arrives on the event-bus tag createOrder and opens either the
 * order details or the main page.
 */
package com.ixdarel.android.vechile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ActivitySkipUtil;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.order.OrderInfo;
import com.ixdarel.android.order.OrderInfoActivity;
import com.ixdarel.android.order.OrderProvider;
import com.ixdarel.android.user.LoginActivity;

import org.simple.eventbus.Subscriber;

public class VechileConfirmActivity extends SubscriberActivity {
	private final static String TAG = "VechileConfirmActivity";

	private IxdarelApplication application;
	/**
	 * Created once per screen and reused. initView sets the activity id; every successful
	 * checkOrder overwrites the remaining fields just before createOrder sends the object.
	 */
	private OrderInfo mOrderInfo = new OrderInfo();
	private OrderProvider mOrderProvider;
	private TitleBar mTitleBar;
	private VechilePopupWindow<String> mPopupWindowOncard;
	private VechilePopupWindow<String> mPopupWindowColors;
	private VechilePopupWindow<String> mPopupWindowBuytime;
	private VechilePopupWindow<String> mPopupWindowBuyway;

	private VechileConfig mVechileConfig;
	private TextView mCustomerName;
	private TextView mCustomerPhone;
	private TextView mVechileName;
	private TextView mVechilePrice;
	private TextView mVechileColor;
	private TextView mVechileOncard;
	private TextView mVechileBuytime;
	private TextView mVechileBuyway;
	private EditText mVechileDesc;
	private ImageView mVechileImage;
	/**
	 * Taken from the Intent extra huodong_id, or 0 when the extra is absent.
	 */
	private int mHuodong_id;
	private View mVechileMain;
	private User mUserInfo;
	
	/**
	 * Time of the last accepted submit tap, in milliseconds. Starting at 0 lets the first tap
	 * through, because the current time minus 0 is far above 2000.
	 */
	private long mCreateTime = 0L;

	/**
	 * Returns true when the application reports a login. Otherwise it opens LoginActivity and
	 * returns false, so createOrder stops before validation runs.
	 */
	protected boolean checkLogin() {
		if (!application.isLogin()) {
			startLoginActivity();
			return false;
		} else
			return true;
	}

	protected void startLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_vechile_confirm);
		mOrderProvider = OrderProvider.getInstance();
		application = IxdarelApplication.getApplication();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		mUserInfo = application.getUserInfo();
		if (mUserInfo != null) {
			mCustomerPhone.setText(mUserInfo.getPhone());
			if (mUserInfo.getName() != null)
				mCustomerName.setText(mUserInfo.getName());
		}
	}

	/**
	 * Order matters here: the views must be found before displayVechieInfo and createPopupWindow
	 * use them. All four popups are created before the null-config return, so those fields are set
	 * even when the page is closing.
	 */
	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("提交订单");

		Intent intent = getIntent();
		mVechileConfig = (VechileConfig) intent
				.getSerializableExtra("vechileConfig");
		mHuodong_id = intent.getIntExtra("huodong_id", 0);
		mOrderInfo.setF_acid(mHuodong_id);

		mVechileName = findViewById(R.id.vechile_confirm_name, TextView.class);
		mVechilePrice = findViewById(R.id.vechile_confirm_price, TextView.class);
		mVechileColor = findViewById(R.id.vechile_confirm_color, TextView.class);
		mVechileOncard = findViewById(R.id.vechile_confirm_oncard,TextView.class);
		mVechileBuytime = findViewById(R.id.vechile_confirm_buytime,TextView.class);
		mVechileBuyway = findViewById(R.id.vechile_confirm_buyway, TextView.class);
		mVechileDesc = findViewById(R.id.vechile_confirm_note, EditText.class);
		// These fields are found as EditText, so checkOrder reads whatever the user typed or what
		// onResume filled in.
		mCustomerName = findViewById(R.id.vechile_confirm_customer,EditText.class);
		mCustomerPhone = findViewById(R.id.vechile_confirm_phone, EditText.class);
		mVechileMain = findViewById(R.id.vechile_confirm_main);
		mVechileImage = findViewById(R.id.vechile_confirm_image,ImageView.class);

		addClickListener(mVechileColor);
		addClickListener(mVechileOncard);
		addClickListener(mVechileBuytime);
		addClickListener(mVechileBuyway);
		addClickListener(R.id.vechile_confirm_submit);
		addClickListener(R.id.vechile_confirm_agreement);

		displayVechieInfo(mVechileConfig);

		mPopupWindowColors = createPopupWindow("车辆颜色", mVechileColor);
		mPopupWindowBuytime = createPopupWindow("购车时间", mVechileBuytime);
		mPopupWindowBuyway= createPopupWindow("购车方式", mVechileBuyway);
		mPopupWindowOncard = createPopupWindow("在哪里上牌", mVechileOncard);

		// 没有车辆配置时页面已经关闭
		if (mVechileConfig == null)
			return;

		// The colour string is comma separated; for example "red,black" gives two entries. An
		// empty string splits into a single empty element, which the next line replaces with a
		// default label.
		String[] vechileColors = mVechileConfig.getColor().split(",");
		
		if (vechileColors.length == 1 && vechileColors[0].isEmpty())
			vechileColors[0] = "默认";
		// 给下拉菜单填值
		fillPopupWindonwBuytime();
		fillPopupWindonwOncard();
		fillPopupWindowColors(vechileColors);
	}

	/**
	 * Clearing first means refilling never duplicates the four fixed purchase-time choices.
	 */
	protected void fillPopupWindonwBuytime() {
		mPopupWindowBuytime.clear();
		mPopupWindowBuytime.add("3天内");
		mPopupWindowBuytime.add("7天内");
		mPopupWindowBuytime.add("15天内");
		mPopupWindowBuytime.add("1个月内");
		mPopupWindowBuytime.notifyDataSetChanged();
	}

	/**
	 * Fills the plate-city list with a fixed set of thirteen city names, clearing the old entries
	 * first.
	 */
	protected void fillPopupWindonwOncard() {
		mPopupWindowOncard.clear();
		String[] citys = { "长沙市", "株洲市", "湘潭市", "岳阳市", "益阳市", "常德市", "衡阳市",
				"邵阳市", "张家界市", "郴州市", "永州市", "怀化市", "娄底市" };
		// 下拉菜单
		mPopupWindowOncard.addAll(citys);
		mPopupWindowOncard.notifyDataSetChanged();
	}

	protected void fillPopupWindowColors(String[] colors) {
		// 下拉菜单
		mPopupWindowColors.clear();
		mPopupWindowColors.addAll(colors);
		
		mPopupWindowColors.notifyDataSetChanged();
	}

	/**
	 * Each list row, when tapped, copies its string into display and dismisses the popup. The
	 * chosen value therefore lives only in that TextView's text, which checkOrder reads later. The
	 * row's tag holds its position, and the popup spans the full screen width.
	 */
	protected VechilePopupWindow<String> createPopupWindow(String title,final TextView display) {
		// 下拉菜单
		final VechilePopupWindow<String> popupWindow = new VechilePopupWindow<>(this,title);

		// 适配器
		ListAdapter<String> adapter = new ListAdapter<String>(this,R.layout.list_item_common) {
			@Override
			protected void onPaint(View view,final String data, int position) {
				TextView titleCommon = (TextView) view.findViewById(R.id.item_common);
				titleCommon.setText(data);
				view.setTag(position);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						display.setText(data);
						popupWindow.dismiss();
					}
				});
			}
		};

		popupWindow.setAdapter(adapter);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		return popupWindow;
	}

	/**
	 * A null config shows a toast and finishes the screen. Otherwise the name is brand + car set
	 * name + space + title, so brand "A", set "B" and title "C" give "AB C".
	 */
	@SuppressLint("DefaultLocale")
	protected void displayVechieInfo(VechileConfig vechileConfig) {
		if(vechileConfig == null){
			toastMsg("程序打了会酱油");
			finish();
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(vechileConfig.getBrand()).append(vechileConfig.getCarSetName()).append(" ").append(vechileConfig.getTitle());
		// 车辆品牌
		mVechileName.setText(builder.toString());

		// The guide price is shown with two decimals in units of ten thousand; for example, 12.5
		// is shown as "12.50".
		String format = String.format("厂商指导价：%.2f万", vechileConfig.getGuidePrice());

		// 车辆价格
		mVechilePrice.setText(format);
		// 车辆图片
		ImageProvider.getInstance().loadImage(mVechileImage,vechileConfig.getThumbnail(),R.drawable.ic_no_data_suolv);
	}

	protected void startVechilePhotoActivity() {
		Intent intent = new Intent(this, VechilePhotoActivity.class);
		startActivity(intent);
	}

	/**
	 * Checks colour, contact name, phone, plate city and purchase time in that order. The first
	 * empty one gets a toast and the method returns false. The note and the purchase method are
	 * not required. Order fields are written only when every check passes, so a failed check
	 * leaves mOrderInfo as it was.
	 */
	protected boolean checkOrder() {
		// 车辆颜色
		String color = mVechileColor.getText().toString();
		// 联系人
		String name = mCustomerName.getText().toString();
		// 联系人电话
		String phone = mCustomerPhone.getText().toString();
		// 备注
		String desc = mVechileDesc.getText().toString();
		// 在何处上牌
		String oncard = mVechileOncard.getText().toString();
		// 购车时间
		String buytime = mVechileBuytime.getText().toString();

		if (color == null || color.isEmpty())
			toastMsg("请选择车辆颜色");
		else if (name == null || name.isEmpty())
			toastMsg("输入联系人姓名");
		else if (phone == null || phone.isEmpty())
			toastMsg("请输入联系人手机号码");
		else if (oncard == null || oncard.isEmpty())
			toastMsg("请选择上牌地点");
		else if (buytime == null || buytime.isEmpty())
			toastMsg("请输入购车时间");
		else {
			
			mOrderInfo.setF_cartypeid(mVechileConfig.getId());
			mOrderInfo.setF_cartype(mVechileName.getText().toString());
			mOrderInfo.setF_color(color);
			mOrderInfo.setF_name(name);
			mOrderInfo.setF_phone(phone);
			mOrderInfo.setF_expecttime(buytime);
			mOrderInfo.setF_desc(desc);
			mOrderInfo.setF_type(0);
			// The member id comes from the user loaded in onResume.
			mOrderInfo.setF_mid(mUserInfo.getId());
			mOrderInfo.setF_licenceaddress(oncard);
			mOrderInfo.setF_stid("1001");
			
			return true;
		}
		return false;
	}

	protected void createOrder() {
		// The && short-circuits, so validation runs only for a logged-in user. The loading
		// indicator shown next is closed by onOrderCreateFinish.
		if (checkLogin()&&checkOrder()) {
			loadStart("订单创建中...", 0);
			// 发送创建订单的请求
			mOrderProvider.createOrder(mOrderInfo);
		}
	}

	/**
	 * Delivered by the event bus under the tag createOrder once OrderProvider's request completes.
	 */
	@Subscriber(tag = "createOrder")
	protected void onOrderCreateFinish(HttpMethod method) {
		loadFinish();
		// Any ptError other than PT_ERROR_SUCCESS logs the whole response and shows the error
		// code.
		String errno = method.data().getString("ptError");
		if (!"PT_ERROR_SUCCESS".equals(errno)) {

			Log.e(TAG, "创建订单失败" + JSON.toJSONString(method));
			toastMsg("创建订单失败", errno);
		} else {
			String orderId = method.data().getJSONObject("object")
					.getString("orderId");
			// A non-empty orderId opens the new order's details. Otherwise the app returns to
			// MainActivity and posts the sticky value 2 under the tag "switch page".
			if (orderId != null && !orderId.isEmpty())
				startOrderInfoActivity(orderId);
			else{
				ActivitySkipUtil.skipActivity(this, MainActivity.class);
				mEventBus.postSticky(2, "switch page");
			}
		}
	}

	@Subscriber(tag = "getVechileColor")
	protected void onVechileColorFinish(HttpMethod method) {
		// On success, replaces the colour choices with the value field of each entry in the object
		// array.
		String errno = method.data().getString("ptError");
		if (!"PT_ERROR_SUCCESS".equals(errno))
			toastMsg("查询车辆颜色失败", errno);
		else {
			mPopupWindowColors.clear();
			JSONArray array = method.data().getJSONArray("object");
			for (Object arry : array) {
				JSONObject item = (JSONObject) arry;
				mPopupWindowColors.add(item.getString("value"));
			}
		}
	}

	/**
	 * isCreate marks the details screen as opened right after creation. This screen then finishes,
	 * so back navigation skips it.
	 */
	protected void startOrderInfoActivity(String orderId) {
		Bundle data = new Bundle();
		data.putString("orderId", orderId);
		data.putBoolean("isCreate", true);
		ActivitySkipUtil.skipActivity(this, OrderInfoActivity.class, data);
		finish();
	}

	protected void showColorPopupWindow() {
		mPopupWindowColors.showAtBottom(mVechileMain);
	}

	protected void showOncardPopupWindow() {
		mPopupWindowOncard.showAtBottom(mVechileMain, 820);
	}

	protected void showBuytimePopupWindow() {
		mPopupWindowBuytime.showAtBottom(mVechileMain);
	}

	protected void showBuywayPopupWindow() {
		mPopupWindowBuyway.showAtBottom(mVechileMain);
	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.vechile_confirm_color:
			showColorPopupWindow();
			break;
		case R.id.vechile_confirm_oncard:
			showOncardPopupWindow();
			break;
		case R.id.vechile_confirm_buytime:
			showBuytimePopupWindow();
			break;
		case R.id.vechile_confirm_buyway:
			showBuywayPopupWindow();
			break;
		case R.id.vechile_confirm_agreement:
			ActivitySkipUtil.skipActivity(this, VechileAgreementActivity.class);
			break;
		case R.id.vechile_confirm_submit:
			// Debounce: a tap within 2000 ms of the last accepted one is ignored. A tap at 10000
			// is accepted, one at 11500 is dropped (1500 ≤ 2000), and one at 12100 is accepted.
			// The timestamp is updated even when login or validation fails, so a rejected tap also
			// blocks for 2 s.
			if (System.currentTimeMillis() - mCreateTime > 2000) {
				createOrder();
				mCreateTime = System.currentTimeMillis();
			}
			break;
		default:
			break;
		}
	}

}
