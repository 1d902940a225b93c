/*
 * Shows the user's completed orders in a pull-to-refresh list that is filled only through
 * event-bus messages. The "page_order_complete_fragment" tag appends one order,
 * "page_order_notify_fragment" redraws the list and toggles the empty hint, and
 * "page_order_clean_fragment" empties it; the last two also stop a running refresh spinner. A
 * pull-down posts an empty string on the "loadData:2" tag. Each row is painted by order type: type
 * 1 fills the vehicle sections, and type 2 fills the goods section, which holds its own nested
 * list sized to fit its items.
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
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.widget.OrderStatusProgress;
import com.ixdarel.android.vechile.service.UserVechileGoodsOrderList;
import com.ixdarel.android.vechile.service.VechileGoodsOrder;
import com.ixdarel.android.vechile.service.VechileServiceShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderCompleteFragment extends SubscriberFragment implements
		PullToRefreshBase.OnRefreshListener2 {

	/** LOG_TAG */
	private static final String TAG = "OrderCompleteFragment";

	/**
	 * Empty-state hint views; notifyAdapter shows them only when the main adapter has no items.
	 */
	private TextView mTextViewNULL;
	private ImageView mImageViewNULL;

	private PullToRefreshListView mRefreshableView;
	/**
	 * Main adapter: orders come in through add, are removed by cleanAdapter, and each row is drawn
	 * by the onPaint defined in initView.
	 */
	private ListAdapter<UserVechileGoodsOrderList> mListAdapter;
	private ListView mListView;

	@Override
	protected View onInit(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment machinery,
		// not by inflate.
		View view = inflater.inflate(R.layout.fragment_order_list, container,
				false);
		initView(view);
		return view;
	}

	@SuppressLint("InlinedApi")
	protected void initView(View view) {
		mTextViewNULL = findViewById(view, R.id.tv_null, TextView.class);
		mImageViewNULL = findViewById(view, R.id.iv_null, ImageView.class);
		mRefreshableView = findViewById(view, R.id.refreshable_view, PullToRefreshListView.class);
		// Only the pull-down gesture is enabled, so onPullDownToRefresh is the refresh path that
		// runs.
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Both order types share one row layout, and rows are recycled, so onPaint sets every
		// section's visibility on each paint. A type other than 1 or 2 changes nothing, and the
		// row keeps whatever visibility it was last painted with.
		mListAdapter = new ListAdapter<UserVechileGoodsOrderList>(getActivity(), R.layout.list_item_order_info2) {
			@Override
			protected void onPaint(View view, UserVechileGoodsOrderList data, int position) {
				LinearLayout ll_title = findViewById(view, R.id.ll_title, LinearLayout.class);
				View view_divider = findViewById(view, R.id.view_divider, View.class);
				LinearLayout ll_context = findViewById(view, R.id.ll_context, LinearLayout.class);
				LinearLayout ll_progress = findViewById(view, R.id.ll_progress, LinearLayout.class);
				LinearLayout ll_view = findViewById(view, R.id.ll_view, LinearLayout.class);
				if (data.getType() == 1) {// type 1: vehicle order
					ll_title.setVisibility(View.VISIBLE);
					view_divider.setVisibility(View.VISIBLE);
					ll_context.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.VISIBLE);
					loadAdapterItem(view, data, position);
					ll_view.setVisibility(View.GONE);
				} else if (data.getType() == 2) {// type 2: goods order
					ll_view.setVisibility(View.VISIBLE);
					loadAdapterGoodsItem(view, data, position);
					ll_title.setVisibility(View.GONE);
					view_divider.setVisibility(View.GONE);
					ll_context.setVisibility(View.GONE);
					ll_progress.setVisibility(View.GONE);
				}
			}

		};
		mRefreshableView.setAdapter(mListAdapter);
		mRefreshableView.setOnRefreshListener(this);
		// getLoadingLayoutProxy(true, false) addresses the header (pull-down) labels; the later
		// (false, true) calls address the footer labels.
		mRefreshableView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mRefreshableView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		mRefreshableView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");

		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mRefreshableView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多...");
		mRefreshableView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
	}

	/**
	 * Fills a vehicle order item (type 1); items not in status 6 are removed.
	 */
	public void loadAdapterItem(View view, final UserVechileGoodsOrderList data, int position) {
		LinearLayout llTitle = findViewById(view, R.id.ll_title, LinearLayout.class);
		View viewDivider = findViewById(view, R.id.view_divider, View.class);
		LinearLayout llContext = findViewById(view, R.id.ll_context, LinearLayout.class);
		LinearLayout llProgress = findViewById(view, R.id.ll_progress, LinearLayout.class);
		final TextView name = findViewById(view, R.id.order_vechile_name, TextView.class);
		final TextView price = findViewById(view, R.id.order_vechile_price, TextView.class);
		final TextView lowest_price = findViewById(view, R.id.order_vechile_lowest_price, TextView.class);
		final TextView state = findViewById(view, R.id.order_vechile_state, TextView.class);
		final TextView time = findViewById(view, R.id.order_vechile_time, TextView.class);
		final ImageView iv_car = findViewById(view, R.id.order_vechile_pic, ImageView.class);
		ImageView mOrderStatus = findViewById(view, R.id.order_vechile_status, ImageView.class);
		OrderStatusProgress mProgress = findViewById(view, R.id.order_vechile_progress, OrderStatusProgress.class);
		LinearLayout btn_order_view = findViewById(view, R.id.order_vechile_btn_view, LinearLayout.class);
		final Button button = findViewById(view, R.id.order_vechile_btn, Button.class);
		// The car image falls back to the ic_no_data drawable while loading or when it cannot be
		// shown.
		ImageProvider.getInstance().loadImage(iv_car,data.getData().getCarInfo().getImage(), R.drawable.ic_no_data);
		name.setText(data.getData().getCarInfo().getTitle());
		// A missing guide price shows blank text; otherwise it is formatted to two decimals with a
		// unit suffix, so 12.5 becomes "12.50万".
		if (data.getData().getCarInfo().getGuidePrice() == null) {
			price.setText("");
		} else {
			price.setText(String.format("%.2f万", data.getData().getCarInfo().getGuidePrice()));
		}

		// Every vehicle row hides the state text and shows the complete badge, whatever its
		// status.
		state.setVisibility(View.INVISIBLE);
		mOrderStatus.setImageResource(R.drawable.ic_order_complete);
		mOrderStatus.setVisibility(View.VISIBLE);

		/** Status 6: completed order */
		if (data.getStatus() == 6) {
			time.setVisibility(View.GONE);
			btn_order_view.setVisibility(View.GONE);
			lowest_price.setText(data.getData().getOrder().getBottomprice() + "元");
			lowest_price.setVisibility(View.VISIBLE);

			// The progress step is the fixed value 5 here, not derived from the order's status.
			mProgress.setStatus(5);

			// The whole row, not just a button, opens the order details; ofid is turned into a
			// String by concatenation with "".
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startOrderInfoActivity(data.getData().getOrder().getOfid() + "");

				}
			});
		} else {
			mListAdapter.remove(data);
		}

	}

	/**
	 * Fills a goods order item (type 2).
	 */
	public void loadAdapterGoodsItem(View view, final UserVechileGoodsOrderList data, int position) {
		LinearLayout llView = findViewById(view, R.id.ll_view, LinearLayout.class);
		final TextView orderVechileName = findViewById(view, R.id.order_vechile_name, TextView.class);

		final Button order_vechile_btn = findViewById(view, R.id.order_vechile_btn_goods, Button.class);
		// The button only displays a label, so clicks on it are disabled.
		order_vechile_btn.setClickable(false);
		order_vechile_btn.setText("完成");
		final ListView goods_list = findViewById(view, R.id.listView, ListView.class);

		final TextView goods_number = findViewById(view, R.id.tv_goods_number, TextView.class);
		final TextView goods_money = findViewById(view, R.id.tv_goods_money, TextView.class);

		// Sums price and quantity over the goods lines. For example, lines (30.0, 2) and (15.5, 1)
		// give total 45.5 and number 3. An empty list shows "0.0" and "0".
		Double total = 0.0;
		int number = 0;
		for (int i = 0; i < data.getData().getSorder().size(); i++) {
			total += data.getData().getSorder().get(i).getTotalPrice();
			number += data.getData().getSorder().get(i).getAmount();
		}
		goods_money.setText(String.valueOf(total));
		goods_number.setText(String.valueOf(number));

		// A new nested adapter is built on every paint of the row. Tapping a goods item opens the
		// shop screen with that item's sid as "goodsId".
		final ListAdapter<VechileGoodsOrder> mListAdapters = new ListAdapter<VechileGoodsOrder>(getActivity(), R.layout.activity_order_goods_adapter) {
			@Override
			protected void onPaint(View view, final VechileGoodsOrder datas, int position) {
				LinearLayout llGoodsItem = findViewById(view, R.id.ll_goods_item, LinearLayout.class);
				ImageView order_vechile_pic = findViewById(view, R.id.order_vechile_pic, ImageView.class);
				TextView order_goods_name = findViewById(view, R.id.order_goods_name, TextView.class);
				TextView order_goods_price = findViewById(view, R.id.order_goods_price, TextView.class);
				TextView order_goods_number = findViewById(view, R.id.order_goods_number, TextView.class);
				TextView order_goods_memo = findViewById(view, R.id.order_goods_memo, TextView.class);

				ImageProvider.getInstance().loadImage(order_vechile_pic, datas.getImageUrl(), R.drawable.ic_no_data);
				order_goods_name.setText(datas.getTitle());
				order_goods_memo.setText(datas.getMemo());
				order_goods_price.setText(String.valueOf(datas.getPrice()));
				order_goods_number.setText(String.valueOf(datas.getAmount()));
				view.findViewById(R.id.ll_goods_item).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), VechileServiceShopActivity.class);
							intent.putExtra("goodsId", datas.getSid());
							startActivity(intent);
						}
				});
			}
		};
		// The items are added before the height is measured, because the measurement walks the
		// adapter's current count.
		goods_list.setAdapter(mListAdapters);
		mListAdapters.addAll(data.getData().getSorder());
		// A ListView nested inside another list's row does not size itself to its content, so its
		// height is fixed to the sum of its items.
		setListViewHeightBasedOnChildren(goods_list);
	}


/**
* 跳转到 OrderInfoActivity
* 
* @param orderId
*/
	protected void startOrderInfoActivity(String orderId) {
		// OrderInfoActivity receives the order id as a String under the "orderId" key.
		Bundle data = new Bundle();
		data.putString("orderId", orderId);
		ActivitySkipUtil.skipActivity(this, OrderInfoActivity.class, data);
	}

	/** Adds an order to the list */
	@Subscriber(tag = "page_order_complete_fragment")
	protected void add(UserVechileGoodsOrderList userVechileGoodsOrderList) {
		// No redraw is requested here; the notifyAdapter event calls notifyDataSetChanged after
		// orders are added.
		mListAdapter.add(userVechileGoodsOrderList);
	}

	/** Refreshes the list and shows the empty hint when there are no orders */
	@Subscriber(tag = "page_order_notify_fragment")
	protected void notifyAdapter(String message) {
		mListAdapter.notifyDataSetChanged();

		// This ends the spinner started by onPullDownToRefresh once the reloaded data has been
		// announced.
		if (mRefreshableView.isRefreshing()) {
			mRefreshableView.onRefreshComplete();
		}

		// The String payload is not read; only the adapter's emptiness decides which views show.
		if (mListAdapter.isEmpty()) {
			mImageViewNULL.setVisibility(View.VISIBLE);
			mTextViewNULL.setVisibility(View.VISIBLE);
			mTextViewNULL.setText("sorry,您暂时还没有已完成的订单,点击下方的底价购车按钮进行购车吧！");
		} else {
			mImageViewNULL.setVisibility(View.GONE);
			mTextViewNULL.setVisibility(View.GONE);
		}
	}
	
	/** Clears the list */
	@Subscriber(tag = "page_order_clean_fragment")
	protected void cleanAdapter(String message) {
		// The spinner is stopped before clearing, so a reload that returns no orders does not
		// leave it running.
		if (mRefreshableView.isRefreshing()) {
			mRefreshableView.onRefreshComplete();
		}

		mListAdapter.clear();
		mListAdapter.notifyDataSetChanged();
	}
	/** Sets the ListView height to fit all of its children */
	public void setListViewHeightBasedOnChildren(ListView listView) {
 		// The fully qualified name is needed because the imported ListAdapter is the frame's own
 		// class.
 		android.widget.ListAdapter listAdapter = listView.getAdapter();
 		if (listAdapter == null){
 			return;
 		}
 		int totalHeight = 0;
 		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
 			// A null convertView makes the adapter build a fresh row for each position. measure(0,
 			// 0) passes UNSPECIFIED for both dimensions, so each row reports its natural height.
 			View listItem = listAdapter.getView(i, null, listView);
 			listItem.measure(0, 0);
 			totalHeight += listItem.getMeasuredHeight();
 		}
 		ViewGroup.LayoutParams params = listView.getLayoutParams();
 		// Dividers sit only between items, hence count - 1. For example, 3 rows of 100 px with a 2
 		// px divider give 300 + 4 = 304. With zero items, the divider term makes the height
 		// negative by one divider.
 		params.height = totalHeight
 				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
 		listView.setLayoutParams(params);
 	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The spinner started by this pull stays up until a notify or clean event calls
		// onRefreshComplete.
		EventBus.getDefault().post("", "loadData:2");
	}
}
