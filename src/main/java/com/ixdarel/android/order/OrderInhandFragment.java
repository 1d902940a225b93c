/*
 * Shows the user's in-progress orders in a pull-to-refresh list that is filled over the event bus.
 * Entries arrive one at a time through the FRAGMENT_IN_HAND subscriber. A FRAGMENT_NOTIFY event
 * then redraws the list and switches the empty-state image and text. Each entry's getType() picks
 * its row form: type 1 draws a car order whose price, countdown and progress depend on its status,
 * and type 2 draws a bundle of goods orders in a nested list sized to its rows. Pulling down posts
 * a "loadData:2" event, and in this class the spinner stops only when the notify or clean handlers
 * run.
 */
package com.ixdarel.android.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.frame.utils.ActivitySkipUtil;
import com.ixdarel.android.frame.utils.AddCommaToMoney;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.widget.OrderStatusProgress;
import com.ixdarel.android.frame.widget.TimerTextView;
import com.ixdarel.android.vechile.service.UserVechileGoodsOrderList;
import com.ixdarel.android.vechile.service.VechileGoodsOrder;
import com.ixdarel.android.vechile.service.VechileServiceShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 进行中订单界面
 */
public class OrderInhandFragment extends SubscriberFragment implements PullToRefreshBase.OnRefreshListener2{

	private ListView mListView;

	private ListAdapter<UserVechileGoodsOrderList> mListAdapter;
	private PullToRefreshListView mRefreshableView;
	VechileGoodsOrder order = new VechileGoodsOrder();
	private OrderProvider mOrderProvider;
	private static final String TAG = "OrderInhandFragment";
	private TextView mTextViewNULL;
	private ImageView mImageViewNULL;
	List list;
	/**
	 * Running sums for one goods row: loadAdapterGoodsItem adds into them and sets them back to
	 * zero after display, so each row starts from 0.
	 */
	Double total = 0.00;
	int number = 0 ;

	/**
	 * Gets the OrderProvider singleton before initView builds the adapter.
	 */
	@Override
	protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_list, container, false);
		mOrderProvider = OrderProvider.getInstance();
		initView(view);
		return view;
	}

	/**
	 * Sets up the pull-to-refresh list with a two-form adapter and registers this fragment as its
	 * refresh listener.
	 */
	@SuppressLint("InlinedApi") protected void initView(View view) {
		
		mTextViewNULL = findViewById(view, R.id.tv_null, TextView.class);
		mImageViewNULL = findViewById(view, R.id.iv_null, ImageView.class);
		mRefreshableView = findViewById(view, R.id.refreshable_view, PullToRefreshListView.class);
		// Only pull-down is enabled, so onPullUpToRefresh is never triggered even though the
		// pull-up labels are set below.
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Item views come from one layout for both row forms, so each paint must set every
		// section's visibility explicitly; a recycled view may still show the other form's
		// sections.
		mListAdapter = new ListAdapter<UserVechileGoodsOrderList>(getActivity(),R.layout.list_item_order_info2) {
			@Override
			protected void onPaint(View view, UserVechileGoodsOrderList data, int position) {
				LinearLayout ll_title = findViewById(view, R.id.ll_title, LinearLayout.class);
				View view_divider = findViewById(view, R.id.view_divider, View.class);
				LinearLayout ll_context = findViewById(view, R.id.ll_context, LinearLayout.class);
				LinearLayout ll_progress = findViewById(view, R.id.ll_progress, LinearLayout.class);
				LinearLayout ll_view = findViewById(view, R.id.ll_view, LinearLayout.class);
				
				// Type 1 shows the car-order sections and hides the goods block; type 2 does the
				// reverse. Any other type changes no visibility.
				if(data.getType() == 1){
					ll_title.setVisibility(View.VISIBLE);
					view_divider.setVisibility(View.VISIBLE);
					ll_context.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.VISIBLE);
					loadAdapterItem(view, data, position);
					ll_view.setVisibility(View.GONE);
					
				} else if (data.getType() == 2){
					ll_view.setVisibility(View.VISIBLE);
					loadAdapterGoodsItem(view, data, position);
					ll_title.setVisibility(View.GONE);
					view_divider.setVisibility(View.GONE);
					ll_context.setVisibility(View.GONE);
					ll_progress.setVisibility(View.GONE);
				}
				
			}
		};
		// Set as the adapter that the subscribers below add to, clear and notify.
		mRefreshableView.setAdapter(mListAdapter);
		mRefreshableView.setOnRefreshListener(this);
		 // 设置下拉刷新文本
		mRefreshableView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mRefreshableView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		mRefreshableView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");

		// 设置上拉刷新文本
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mRefreshableView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多...");
		mRefreshableView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");

	}

	/**
	 * Fills a car-order row from data.getData(): image, title, guide price, then a status branch
	 * that sets the countdown, lowest price, pay button and progress step. Known statuses match
	 * OrderProvider constants (1 INQUIRE, 7 UNOFFER, 2 OFFER, 3 SIGNING, 8 WAITCER, 5 PICKUP, 9
	 * TICAR).
	 */
	public void loadAdapterItem(View view,final  UserVechileGoodsOrderList data, int position){
			final LinearLayout ll_title = findViewById(view, R.id.ll_title, LinearLayout.class);
			final View view_divider = findViewById(view, R.id.view_divider, View.class);
			final LinearLayout ll_context = findViewById(view, R.id.ll_context, LinearLayout.class);
			final LinearLayout ll_progress = findViewById(view, R.id.ll_progress, LinearLayout.class);
			TextView name = findViewById(view, R.id.order_vechile_name, TextView.class);
			TextView price = findViewById(view, R.id.order_vechile_price, TextView.class);
			final TextView lowest_price = findViewById(view, R.id.order_vechile_lowest_price, TextView.class);
			final TextView state = findViewById(view, R.id.order_vechile_state, TextView.class);
			final TimerTextView time = findViewById(view, R.id.order_vechile_time, TimerTextView.class);
			final ImageView iv_car = findViewById(view, R.id.order_vechile_pic, ImageView.class);
			OrderStatusProgress mProgress = findViewById(view, R.id.order_vechile_progress, OrderStatusProgress.class);
			final LinearLayout btn_order_view = findViewById(view, R.id.order_vechile_btn_view, LinearLayout.class);
			Button btn_order = findViewById(view, R.id.order_vechile_btn, Button.class);
			// Falls back to ic_no_data as the placeholder image.
			ImageProvider.getInstance().loadImage(iv_car,data.getData().getCarInfo().getImage(), R.drawable.ic_no_data);
			name.setText(data.getData().getCarInfo().getTitle());
			
			//比较GuidePrice
			if(data.getData().getCarInfo().getGuidePrice() == null){
				price.setText("");
			}else{
				// Prints two decimals followed by 万, so a guide price of 12.5 shows as "12.50万".
				price.setText(String.format("%.2f万", data.getData().getCarInfo().getGuidePrice()));
			}
			
			
			//待报价
			if(data.getStatus() == 1){
				// Statuses 1 and 7 draw the same row: a countdown, no button and 敬请期待 in place of
				// a price. They differ only in the progress step.
				state.setText("报价剩余时间:");
				state.setVisibility(View.VISIBLE);
				btn_order_view.setVisibility(View.GONE);
				// The remaining time is multiplied by 1000 before it goes to the timer; 3600
				// becomes 3600000.
				time.startCountDown(data.getRemainTime() * 1000,"HH时mm分", "");
				time.setVisibility(View.VISIBLE);
				lowest_price.setText("敬请期待");
				mProgress.setStatus(1);
			}else if(data.getStatus() == 7){//7待报价
				state.setText("报价剩余时间:");
				state.setVisibility(View.VISIBLE);
				btn_order_view.setVisibility(View.GONE);
				time.startCountDown(data.getRemainTime() * 1000,"HH时mm分", "");
				time.setVisibility(View.VISIBLE);
				lowest_price.setText("敬请期待");
				mProgress.setStatus(7);
				//已报价
			}else if(data.getStatus() == 2){
				// Status 2 is the only case that shows the pay-deposit button, and it also runs a
				// countdown.
				state.setText("支付剩余时间:");
				state.setVisibility(View.VISIBLE);
				btn_order.setText("支付订金");
				btn_order_view.setVisibility(View.VISIBLE);
				// Appends 元 to the raw bottom price with no number formatting.
				lowest_price.setText(data.getData().getOrder().getBottomprice()+"元");
				time.startCountDown(data.getRemainTime() * 1000,"HH时mm分", "");
				time.setVisibility(View.VISIBLE);
				lowest_price.setVisibility(View.VISIBLE);
				mProgress.setStatus(2);
				//已签约
			}else if(data.getStatus() == 3){
				// Statuses 3, 8 and 5 hide the timer and button and show only the lowest price.
				// The state label is INVISIBLE, so it keeps its space.
				btn_order_view.setVisibility(View.GONE);
				lowest_price.setText(data.getData().getOrder().getBottomprice()+"元");
				lowest_price.setVisibility(View.VISIBLE);
				time.setVisibility(View.GONE);
				state.setVisibility(View.INVISIBLE);
				mProgress.setStatus(3);
				//待提车
			}else if(data.getStatus() == 8){
				btn_order_view.setVisibility(View.GONE);
				lowest_price.setText(data.getData().getOrder().getBottomprice()+"元");
				lowest_price.setVisibility(View.VISIBLE);
				time.setVisibility(View.GONE);
				state.setVisibility(View.INVISIBLE);
				mProgress.setStatus(8);
				//已提车
			}else if(data.getStatus() == 5){
				btn_order_view.setVisibility(View.GONE);
				lowest_price.setText(data.getData().getOrder().getBottomprice()+"元");
				lowest_price.setVisibility(View.VISIBLE);
				time.setVisibility(View.GONE);
				state.setVisibility(View.INVISIBLE);
				mProgress.setStatus(4);
			}else if(data.getStatus() == 9){
				time.setVisibility(View.GONE);
				btn_order_view.setVisibility(View.GONE);
				lowest_price.setText(data.getData().getOrder().getBottomprice()+"元");
				lowest_price.setVisibility(View.VISIBLE);
				mProgress.setStatus(9);
			} else 
				{mListAdapter.remove(data);
				// Any other status removes the entry from the outer adapter and returns before
				// click listeners are attached.
				return ;// 服务器有新的order状态
			}
			
			
			
			// Opens the order detail, passing the numeric order id as a string along with the
			// order code.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					startOrderInfoActivity(""+data.getData().getOrder().getOfid(), data.getData().getOrder().getOfcode());
					System.out.println(data.getData().getOrder().getOfid());
					
				}
			});
				
					// The button opens the same detail screen, but only while the order is still
					// in status 2; otherwise the tap does nothing.
					view.findViewById(R.id.order_vechile_btn).setOnClickListener(new View.OnClickListener() {
												
						@Override
						public void onClick(View v) {
		
							if (data.getStatus() == 2) {
								startOrderInfoActivity(""+ data.getData().getOrder().getOfid(),data.getData().getOrder().getOfcode());
							}
							
						}
					});
				
			
	}
	
	/**
	 * Fills a goods-bundle row: sums price and amount over getSorder() into the shared fields,
	 * shows them, then builds a fresh inner adapter for this row's goods list.
	 */
	public void loadAdapterGoodsItem(View view,final UserVechileGoodsOrderList data, int position){
		LinearLayout layout =  findViewById(view, R.id.ll_view, LinearLayout.class);
		TextView vechile_name = findViewById(view, R.id.order_vechile_name, TextView.class);
		Button button = findViewById(view, R.id.order_vechile_btn_goods, Button.class);
		ListView goods_list = findViewById(view, R.id.listView, ListView.class);
		final TextView goods_number = findViewById(view, R.id.tv_goods_number, TextView.class);
		final TextView goods_money = findViewById(view, R.id.tv_goods_money, TextView.class);
		// For items with totalPrice 100.0 × amount 2 and 50.0 × amount 1, total becomes 150.0 and
		// number becomes 3.
		for (int i = 0; i < data.getData().getSorder().size(); i++) {
			
			total += data.getData().getSorder().get(i).getTotalPrice() ;
			number += data.getData().getSorder().get(i).getAmount();
			
		}
		
		// The total is formatted with commas by AddCommaToMoney; the pay button later strips them
		// to read the value back.
		goods_money.setText(AddCommaToMoney.AddCommaToMoney(String.valueOf(total)));
		goods_number.setText(String.valueOf(number));
		// Reset here so the next goods row's sum does not include this one.
		total = 0.00;
		number = 0;
		// Each inner row shows the goods image, title, memo, comma-formatted price and amount, and
		// opens the shop screen for that goods id when tapped.
		ListAdapter<VechileGoodsOrder> mListAdapters = new ListAdapter<VechileGoodsOrder>(getActivity(), R.layout.activity_order_goods_adapter) {
			
			@Override
			protected void onPaint(View view, final VechileGoodsOrder datas, int position) {
				LinearLayout ll_goods_item =  findViewById(view, R.id.ll_goods_item, LinearLayout.class);
				ImageView order_vechile_pic = findViewById(view, R.id.order_vechile_pic, ImageView.class);
				TextView order_goods_name = findViewById(view, R.id.order_goods_name, TextView.class);
				TextView order_goods_price = findViewById(view, R.id.order_goods_price, TextView.class);
				TextView order_goods_number = findViewById(view, R.id.order_goods_number, TextView.class);
				TextView order_goods_memo = findViewById(view, R.id.order_goods_memo, TextView.class);
				
				ImageProvider.getInstance().loadImage(order_vechile_pic,datas.getImageUrl(),R.drawable.ic_no_data);
				order_goods_name.setText(datas.getTitle());
				order_goods_memo.setText(datas.getMemo());
				order_goods_price.setText(AddCommaToMoney.AddCommaToMoney(String.valueOf(datas.getPrice())));
				order_goods_number.setText(String.valueOf(datas.getAmount()));
			
				view.findViewById(R.id.ll_goods_item).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), VechileServiceShopActivity.class);
						intent.putExtra("goodsId", datas.getSid());
						startActivity(intent);
					}
				});
				}
		};
				// The adapter is attached before the items are added, and the height is measured
				// last, because the measurement reads the adapter's rows.
				goods_list.setAdapter(mListAdapters);
				mListAdapters.addAll(data.getData().getSorder());
				setListViewHeightBasedOnChildren(goods_list);
				
				// Pays for the whole bundle, using the order number of the outer entry.
				view.findViewById(R.id.order_vechile_btn_goods).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(getActivity(), PayWayPopuwindow.class);
						// The displayed total is turned back into a number with commas removed, so
						// "1,234.5" becomes 1234.5.
						intent.putExtra("payMoney", Double.valueOf(goods_money.getText().toString().replace(",", "")));
						intent.putExtra("orderNum", data.getOrderNumber());
						startActivity(intent);
					}
				});
	}
	
	
	/**
	 * Both the orderId and ofcode extras are always set, as strings.
	 */
	protected void startOrderInfoActivity(String orderId,String ofcode) {
		Bundle data = new Bundle();
		data.putString("orderId", orderId);
		data.putString("ofcode", ofcode);
		ActivitySkipUtil.skipActivity(this, OrderInfoActivity.class, data);
	}

	@Override
	protected void onClick(View v) {
	}

	/*******************************************************************************
	 * Event Bus -- subscribe
	 ******************************************************************************/


	@Subscriber(tag = OrderProvider.FRAGMENT_IN_HAND)
	@SuppressWarnings("unused")
	protected void add(UserVechileGoodsOrderList userVechileGoodsOrderList) {
		// Appends without redrawing; the list updates only when a FRAGMENT_NOTIFY event arrives.
		mListAdapter.add(userVechileGoodsOrderList);
	}

	/**
	 * Redraws the list, ends any pull-down refresh, and shows the empty-state image and text only
	 * when the adapter holds no entries, including after rows were removed during painting.
	 */
	@Subscriber(tag = OrderProvider.FRAGMENT_NOTIFY)
	@SuppressWarnings("unused")
	protected void notifyAdapter(String data) {
				mListAdapter.notifyDataSetChanged();
				if(mRefreshableView.isRefreshing()){
					mRefreshableView.onRefreshComplete();
				}
			
		if(mListAdapter.isEmpty()){
			mImageViewNULL.setVisibility(View.VISIBLE);
			mTextViewNULL.setVisibility(View.VISIBLE);
			mTextViewNULL.setText("sorry,您暂时还没有进行中的订单,点击下方的底价购车按钮进行购车吧！");
		}else{
			mImageViewNULL.setVisibility(View.GONE);
			mTextViewNULL.setVisibility(View.GONE);
		}
			
		
	}

	/**
	 * Ends any pending refresh and empties the list. It does not show the empty-state views; a
	 * later notify does that.
	 */
	@Subscriber(tag = OrderProvider.FRAGMENT_CLEAN)
	@SuppressWarnings("unused")
	protected void cleanAdapter(String data) {
		if(mRefreshableView.isRefreshing()){
			mRefreshableView.onRefreshComplete();
		}
		mListAdapter.clear();
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts an empty string under the tag "loadData:2".
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		EventBus.getDefault().post("", "loadData:"+ 2);
	}
	
	/**
	 * Left empty; the list's mode allows only pull-down.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}
	
	/**
	 * Sets a ListView's height to the sum of its rows plus the dividers, so the whole nested list
	 * shows inside an outer row without scrolling.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        android.widget.ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
        int totalHeight = 0;   
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sides, so each row reports its
            // natural height.
            listItem.measure(0, 0);  // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }   
}
