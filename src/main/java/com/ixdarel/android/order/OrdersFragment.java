/*
 * Shows a user's orders under three radio-button tabs, each backed by a child fragment shown in
 * one container. A tab is chosen by a click or by a string index posted on the "loadData:2" event.
 * Either way it goes through switchFragment, which asks OrderProvider for the current user's
 * orders with that tab's status code and shows the tab's fragment. The reply arrives as an "order
 * list" event, and onOrderListFinish empties the provider's adapter, sorts each returned order
 * into one of three page keys by type and status, then refreshes the adapter. mOrderProvider must
 * be set in onInit before any tab switch runs.
 */
package com.ixdarel.android.order;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.frame.utils.MarkUtils;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.vechile.service.UserVechileGoodsOrderList;

import org.simple.eventbus.Subscriber;

public class OrdersFragment extends SubscriberFragment {
	private final static String TAG = OrdersFragment.class.getSimpleName();
	private OrderProvider mOrderProvider;
	private FragmentManager fragment_manager;
	/**
	 * Child fragments indexed like the tabs: 0 in hand, 1 complete, 2 cancel. All three are
	 * created together on the first switch.
	 */
	private SubscriberFragment mFragments[] = new SubscriberFragment[3];
	private RadioButton[] mRadioButtons = new RadioButton[3];
    // order status requested for each tab
    private int[] status=new int[]{1,2,0};
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View onInit(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mOrderProvider = OrderProvider.getInstance();
		View view = inflater.inflate(R.layout.fragment_orders, container, false);
		initView(view);
		loadStart();
		// An empty string makes parseInt throw, which loadData swallows, so this just reloads the
		// tab initView already checked, tab 0.
		loadData("");
		return view;
	}

	@Subscriber(tag = "loadData:2")
	private void loadData(String result) {
		if (result != null) {

			try {

				mRadioButtons[Integer.parseInt(result)].setChecked(true);

			} catch (Exception e) {
			}

		}

		if (mRadioButtons[0].isChecked()) {
			switchFragment(0);
		} else if (mRadioButtons[1].isChecked()) {

			switchFragment(1);
		} else if (mRadioButtons[2].isChecked()) {

			switchFragment(2);
		}

	}

	protected void initView(View view) {

		mRadioButtons[0] = findViewById(view, R.id.order_button0,
				RadioButton.class);
		mRadioButtons[1] = findViewById(view, R.id.order_button1,
				RadioButton.class);
		mRadioButtons[2] = findViewById(view, R.id.order_button2,
				RadioButton.class);
		addClickListener(view, mRadioButtons);
		switchFragment(0);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_button0:
			switchFragment(0);
			break;
		case R.id.order_button1:
			switchFragment(1);
			break;
		case R.id.order_button2:
			switchFragment(2);
			break;
		}
	}

	private FragmentTransaction transaction;

	/**
	 * Requests the order list before the transaction, so the data is refreshed even when the tab
	 * is already shown. If the chosen slot is empty, all three fragments are created and added in
	 * one pass. Then every fragment is hidden and only the chosen one is shown.
	 * commitAllowingStateLoss lets the switch run after the host has saved its state, but such a
	 * change is not restored with that state.
	 */
	public void switchFragment(int index) {// 替换fragment
        User user = IxdarelApplication.getApplication().getUserInfo();
        mOrderProvider.getOrderListInfo(Integer.parseInt(user.getId()),status[index]);
		fragment_manager = getChildFragmentManager();
		transaction = fragment_manager.beginTransaction();
		if (index < mFragments.length) {
			if (mFragments[index] == null) {
				for (int i = 0; i < mFragments.length; i++) {
					if (mFragments[i] == null && i == 0) {
						mFragments[i] = new OrderInhandFragment();
					} else if (mFragments[i] == null && i == 1) {
						mFragments[i] = new OrderCompleteFragment();

					} else if (mFragments[i] == null && i == 2) {
						mFragments[i] = new OrderCancleFragment();
					}
					transaction.add(R.id.order_fragment_container,
							mFragments[i]);
				}
			}
			hideFragments(transaction);
			transaction.show(mFragments[index]);

			mRadioButtons[index].setChecked(true);
			transaction.commitAllowingStateLoss();
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments[i] != null) {
				transaction.hide(mFragments[i]);
			}
		}
	}

	@Subscriber(tag = "order list")
	protected void onOrderListFinish(HttpMethod method) {
		// Cleared first, so every early return below leaves an empty list once notifyAdapter runs.
		mOrderProvider.cleanAdapter();
		String strcode = method.data().getString("ptError");

        // The network error code is checked before ptError, so it decides the outcome whatever
        // ptError holds.
        if(method.data().getIntValue("errCode") == MarkUtils.NETWORK_ERROR){
            toastMsg("请检查网络");
            loadFinish();
            mOrderProvider.notifyAdapter();
            return;
        }

		if ("PT_ERROR_NODATA".equals(strcode)) {
			toastMsg("暂无订单!", strcode);
            loadFinish();
            mOrderProvider.notifyAdapter();
			return;
		}

		if (!"PT_ERROR_SUCCESS".equals(strcode)) {
			toastMsg("查询订单列表失败!", strcode);
            mOrderProvider.notifyAdapter();
			loadFinish();
            return;
		}
		JSONArray respnose=method.data().getJSONArray("object");
        // Type 1 orders with status 1, 2, 3, 5, 7, 8 or 9 go in hand, 4 or 0 go to cancel, 6 goes
        // to complete, and any other status is dropped. Other types go in hand for status 1,
        // complete for 2 and cancel for anything else. For example, status 6 lands in complete for
        // type 1 but in cancel for type 2.
        for(Object object:respnose){
            JSONObject dictionayjson=(JSONObject) object;
            UserVechileGoodsOrderList order=JSON.toJavaObject(dictionayjson, UserVechileGoodsOrderList.class);

                       if(order.getType()==1) {
                                if(order.getStatus()==1||order.getStatus()==2||order.getStatus()==3||order.getStatus()==5||order.getStatus()==8||order.getStatus()==7||order.getStatus()==9){
                                    mOrderProvider.add(order, "page_order_in_hand_fragment");
                                }else if(order.getStatus()==4||order.getStatus()==0){
                                    mOrderProvider.add(order, "page_order_cancle_fragment");
                                }else if(order.getStatus()==6){
                                    mOrderProvider.add(order, "page_order_complete_fragment");
                                }
                            } else {

                                if(order.getStatus()==1){
                                    mOrderProvider.add(order, "page_order_in_hand_fragment");
                                }else if(order.getStatus()==2){
                                    mOrderProvider.add(order, "page_order_complete_fragment");
                                }else{
                                    mOrderProvider.add(order, "page_order_cancle_fragment");
                                }
                            }
                    }
        // Runs once after the loop, so an empty object array also ends loading and refreshes the list.
        loadFinish();
        mOrderProvider.notifyAdapter();
	}
}
