/*
 * Shows a shopping cart read from the local VechileGoodsCart store, with a footer holding a
 * select-all icon and the running total. The footer total is updated in two ways: the select-all
 * icon calls adapter.selectAll, and each row toggle triggers the adapter callback, which
 * recomputes the total. Tapping shopping_account posts the checked items as a JSON array through
 * HttpPublisher. The response comes back through the event-bus subscriber with the same tag. On
 * success, that subscriber removes the checked items from the local cart and opens
 * PayWayPopuwindow with the total taken from the footer text.
 */
package com.ixdarel.android.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.AddCommaToMoney;
import com.ixdarel.android.order.PayWayPopuwindow;
import com.ixdarel.android.vechile.service.VechileGoodsCart;
import com.ixdarel.android.vechile.service.VechileGoodsCartInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class ShoppingCartActivity extends SubscriberActivity {
	private ListView lv;
	private ViewGroup rl_content;
	private ViewGroup ll_lvcontent;
	private ViewGroup shoppingAccount;
	private ShoppingCarAdapter adapter;
	private TitleBar titleBar;
	private ImageView iv_footIsAllselected;
	private TextView tv_footPrice;
	private VechileGoodsCartInfo bean;
	private List<VechileGoodsCartInfo> itemList, myItemList;
	private double price;
	private String itemPrice = "0.00";
	private HttpPublisher mHttpPublisher;
	/**
	 * The parsed user id; it stays -1 when no numeric logged-in id could be read.
	 */
	private int uid = -1;
	String sPrice = "0.00";

	ShopItemBean postShop = null;
	List<Map<String, Object>> listJson;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopping_cart);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		String idStr;
		// Any exception while reading or parsing the user id shows the login prompt and returns.
		// The screen is then left without an adapter or listeners.
		try {
			idStr = IxdarelApplication.getApplication().getUserInfo().getId();
			uid = Integer.parseInt(idStr);
		} catch (Exception e1) {
			toastMsg("请先登录");
			return;
		}
		// The publisher is set up here because createMultiOrder relies on it to send the order
		// request.
		mHttpPublisher = HttpPublisher.getInstance();
		mHttpPublisher.initialize(getApplicationContext());

		titleBar = new TitleBar(ShoppingCartActivity.this);
		titleBar.setTitle("购物车");
		titleBar.showNextButton(false);
		itemList = new ArrayList<VechileGoodsCartInfo>();
		// The cart must be loaded before the emptiness check below decides whether to build the
		// footer.
		getInfoFromLocal();

		rl_content = findViewById(R.id.rl_content, ViewGroup.class);
		ll_lvcontent = findViewById(R.id.ll_lvcontent, ViewGroup.class);
		shoppingAccount = findViewById(R.id.shopping_account, ViewGroup.class);
		lv = findViewById(R.id.lv, ListView.class);

		// With an empty cart the footer is never inflated, so iv_footIsAllselected and
		// tv_footPrice stay null. The adapter callback only fires from a row tap, which needs at
		// least one row.
		if (itemList == null || itemList.size() == 0) {
			shoppingAccount.setVisibility(View.GONE);
			rl_content.setVisibility(View.GONE);
		} else {
			View view = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.shopping_car_lvfoot, null);
			iv_footIsAllselected = (ImageView) view.findViewById(R.id.iv_isAllselected);
			tv_footPrice = (TextView) view.findViewById(R.id.tv_price);
			tv_footPrice.setText("¥ 0.00 元");
			lv.addFooterView(view);

		}
		adapter = new ShoppingCarAdapter(ShoppingCartActivity.this, itemList);
		lv.setAdapter(adapter);
		if (iv_footIsAllselected != null) {
			iv_footIsAllselected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deselecting clears every item and resets the total. Selecting checks every
					// item and shows the full total.
					if (iv_footIsAllselected.isSelected()) {
						iv_footIsAllselected.setSelected(false);
						adapter.selectAll(false, tv_footPrice);
					} else {
						adapter.selectAll(true, tv_footPrice);
						iv_footIsAllselected.setSelected(true);
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
		adapter.setCallback(new ShoppingCarAdapter.AdapterCallback() {

			@Override
			public void callBack(boolean allSelected, List<VechileGoodsCartInfo> itemList) {
				// the selection state is recomputed from the list rather than taken from the adapter
				boolean isAllselect = true;
				// Sums amount times price over the checked items. For example, a checked item at 2
				// x 12.5 plus an unchecked one at 3.0 gives 25.00 and clears the select-all icon.
				price = 0;
				itemPrice = "0.00";
				int itemSize = itemList.size();
				for (int i = 0; i < itemSize; i++) {
					// Reads from the activity's own list, which is the same instance the adapter
					// holds, so the indices match the parameter's size.
					if (ShoppingCartActivity.this.itemList.get(i).isChecked()) {
						price = price + ShoppingCartActivity.this.itemList.get(i).getAmount()
								* ShoppingCartActivity.this.itemList.get(i).getPrice();
						// itemPrice stays 0.00 when nothing is checked.
						itemPrice = String.format("%.2f", price);

					}
					if (!ShoppingCartActivity.this.itemList.get(i).isChecked()) {
						isAllselect = false;
					}
				}
				iv_footIsAllselected.setSelected(isAllselect);
				tv_footPrice.setText("¥ " + AddCommaToMoney.AddCommaToMoney(itemPrice) + " 元");

			}
		});
		addClickListener(shoppingAccount);
	}

	@SuppressWarnings("unchecked")
	private void getInfoFromLocal() {
		// Each map value is turned into a string and parsed as one VechileGoodsCartInfo. Values
		// that parse to null are skipped, and a null map leaves the list empty.
		Map<String, Object> vechileGoodsCartInfo = VechileGoodsCart.getVechileGoodsCartInfo();

		if (vechileGoodsCartInfo != null) {
			Iterator<Map.Entry<String, Object>> iterator = vechileGoodsCartInfo.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> next = iterator.next();

				Object key = next.getKey();
				String data = String.valueOf(vechileGoodsCartInfo.get(String.valueOf(key)));
				Log.d("从本地获取到的数据:", data);
				VechileGoodsCartInfo info = JSON.parseObject(data, VechileGoodsCartInfo.class);
				if (info != null) {
					itemList.add(info);
				}
			}

		}

	}

	@Override
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_account:
			createMultiOrder();
			break;

		}
	}

	/**
	 * Collects the ids of all checked items and removes them from the local cart in one cartRemove
	 * call. The order-result handler calls it after a successful batch create.
	 */
	public void removeOrderById() {
		List<String> postLocalRemove = new ArrayList<String>();
		for (int j = 0; j < itemList.size(); j++) {
			bean = (VechileGoodsCartInfo) adapter.getItem(j);
			if (bean.isChecked()) {
				String id = String.valueOf(bean.getId());
				postLocalRemove.add(id);
			}
		}
		VechileGoodsCart.cartRemove(postLocalRemove);

	}

	private void createMultiOrder() {
		// A null id shows the login prompt and sends nothing.
		String uid = IxdarelApplication.getApplication().getUserInfo().getId();
		if (uid == null) {
			toastMsg("请先登录");
		} else {
			listJson = new ArrayList<Map<String, Object>>();
			if (tv_footPrice != null) {
				// Recovers the total from the footer text by stripping the currency sign, spaces,
				// unit and commas; for example, ¥ 1,234.50 元 becomes 1234.50, which is later sent
				// as payMoney.
				sPrice = tv_footPrice.getText().toString().replace("¥", "").replace(" ", "").replace("元", "")
						.replace(",", "");
				if (itemList == null || itemList.size() == 0) {
					return;
				}
				for (int i = 0; i < itemList.size(); i++) {
					bean = (VechileGoodsCartInfo) adapter.getItem(i);
					// Only checked items go into the request. Each map carries uid, amount, sid
					// and totalPrice, which is price times amount; for example, 12.5 x 2 gives
					// 25.0.
					if (bean.isChecked()) {
						Map<String, Object> postMap = new HashMap<String, Object>();
						Log.d("被选中的item：", bean.getTitle() + "--" + bean.getAmount() + "--" + bean.getTotalPrice()
								+ "--" + bean.getId());
						postShop = new ShopItemBean();
						postShop.setUid(Integer.parseInt(uid));
						postShop.setSid(Long.valueOf(bean.getId()));
						postShop.setAmount(bean.getAmount());
						postShop.setTotalPrice(bean.getPrice());
						postMap.put("uid", Integer.parseInt(uid));
						postMap.put("amount", bean.getAmount());
						postMap.put("sid", bean.getId());
						postMap.put("totalPrice", bean.getPrice() * bean.getAmount());
						listJson.add(postMap);
					}
				}
				String jsonStr = JSON.toJSONString(listJson);
				Log.d("需要发送的json为:", jsonStr);

				HttpMethod method = new HttpMethod(
						"https://203.0.113.10:8394/api/supplies/orders/batchcreate", jsonStr);
				// The tag string must match the @Subscriber tag on getResultForCreateMultiOrder,
				// because that is how the response is delivered. The loading indicator is then
				// shown until the handler calls loadFinish.
				mHttpPublisher.sendPostWithJson(method, "create multi shopping order");
				loadStart("数据加载中", 5);
			}

		}

	}

	/**
	 * Runs when the publisher posts the response under this tag. Success is decided solely by
	 * ptError being PT_ERROR_SUCCESS.
	 */
	@Subscriber(tag = "create multi shopping order")
	public void getResultForCreateMultiOrder(HttpMethod method) {
		loadFinish();
		Log.d("创建多个订单的结果：", method.data().toJSONString());
		if (method.data().getString("ptError").equals("PT_ERROR_SUCCESS")) {
			toastMsg("创建订单成功，请选择付款方式!");
			// Checked items are removed from the local cart before the payment screen opens.
			removeOrderById();
			Intent i = new Intent(ShoppingCartActivity.this, PayWayPopuwindow.class);
			i.putExtra("payMoney", Double.valueOf(sPrice));
			// The response's object field is passed on as the order number for the payment screen.
			i.putExtra("orderNum", method.data().getString("object"));
			i.putExtra("orderTitle", "合并付款");

			startActivity(i);
		} else {
			toastMsg("创建订单失败，请重试!");
		}
	}

}
