/*
 * Adapts a list of cart items for a ListView, with each item's checked flag kept on the item
 * itself. getView binds each row and attaches an ItemClick that flips that item's flag, then works
 * out whether every item is now checked and reports this through AdapterCallback. selectAll sets
 * every item's flag at once and writes the total into the given TextView and into strPrice, which
 * getTotalPrice returns. The list is the instance the constructor received, so flag changes are
 * visible to whoever passed it in.
 */
package com.ixdarel.android.shoppingcart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.frame.utils.AddCommaToMoney;
import com.ixdarel.android.vechile.service.VechileGoodsCartInfo;

import java.util.List;

class ShoppingCarAdapter extends BaseAdapter {
	private List<VechileGoodsCartInfo> itemList;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, so it is only
	 * meaningful within that call.
	 */
	private ItemHolder childHolder;
	private AdapterCallback adapterCallback;
	private Context context;
	/**
	 * The last total written by selectAll, as a two-decimal string; toggling a single row through
	 * ItemClick does not update it.
	 */
	String strPrice = "0.00";

	public ShoppingCarAdapter(Context context, List<VechileGoodsCartInfo> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	public void setCallback(AdapterCallback adapterCallback) {
		this.adapterCallback = adapterCallback;
	}

	/**
	 * Called after each row toggle with whether every item is now checked, plus the list itself.
	 */
	public  interface AdapterCallback {
		void callBack(boolean isAllselect, List<VechileGoodsCartInfo> itemList);
	}

	 /**
	  * Does nothing when itemList is null. For example, checking items priced 12.5 x 2 and 3.0 x 1
	  * gives 28.0, stored as 28.00 and shown with thousands commas added.
	  */
	 public void selectAll(boolean isChecked, TextView tv_priceTotal) {
		double totalPrice = 0;
		if (itemList != null) {
			int itemSize = itemList.size();
			for (int i = 0; i < itemSize; i++) {
				itemList.get(i).setChecked(isChecked);
			}
			if (isChecked) {
				for (int i = 0; i < itemSize; i++) {
					// The amount goes through intValue before it multiplies the unit price.
					double amount = itemList.get(i).getAmount().intValue();
					totalPrice = totalPrice + itemList.get(i).getPrice() * amount;
				}
				strPrice = String.format("%.2f", totalPrice);
				tv_priceTotal.setText("¥ " + AddCommaToMoney.AddCommaToMoney(strPrice) + " 元");
			} else {
				strPrice = "0.00";
				tv_priceTotal.setText("¥ 0.0 元");
			}
			// Redraws the rows so their check icons match the new flags.
			notifyDataSetChanged();
		}
	}

	public String getTotalPrice() {
		return strPrice;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id, so ids are not stable when the list changes.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its child views looked up only once; a recycled view brings its
		// holder back through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_item, null);
			childHolder = new ItemHolder();
			childHolder.iv_isselect = (ImageView) convertView.findViewById(R.id.iv_isselect);
			childHolder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			childHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			childHolder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			childHolder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
			childHolder.iv_default_goods = (ImageView) convertView.findViewById(R.id.iv_default_goods);
			childHolder.iv_goods.setVisibility(View.VISIBLE);
			childHolder.iv_default_goods.setVisibility(View.GONE);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ItemHolder) convertView.getTag();
		}
		if (itemList.get(position).isChecked()) {
			childHolder.iv_isselect.setSelected(true);
		} else {
			childHolder.iv_isselect.setSelected(false);
		}
		// A new listener is attached on every bind because a recycled row may now show a different
		// position.
		childHolder.iv_isselect.setOnClickListener(new ItemClick(position));
		// A null or empty image URL shows the default image instead. Both branches set both
		// visibilities because a recycled row may still be in the other state.
		if (itemList.get(position).getImageUrl() == null || itemList.get(position).getImageUrl().equals("")) {
			childHolder.iv_goods.setVisibility(View.GONE);
			childHolder.iv_default_goods.setVisibility(View.VISIBLE);

		} else {
			childHolder.iv_goods.setVisibility(View.VISIBLE);
			childHolder.iv_default_goods.setVisibility(View.GONE);
			ImageProvider.getInstance().loadImage(childHolder.iv_goods, itemList.get(position).getImageUrl());
		}

		childHolder.tv_goods_name.setText(itemList.get(position).getTitle());
		String itemPrice = String.format("%.2f",itemList.get(position).getPrice());
		childHolder.tv_goods_price.setText("¥ " + itemPrice + " 元");
		// The amount is shown as X followed by its value, for example X3.
		childHolder.tv_goods_num.setText("X" + itemList.get(position).getAmount());
		return convertView;
	}

	class ItemHolder {
		ImageView iv_isselect;
		ImageView iv_goods;
		ImageView iv_default_goods;
		TextView tv_goods_name;
		TextView tv_goods_price;
		TextView tv_goods_num;
	}

	class ItemClick implements View.OnClickListener {
		private int position;

		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Flips the clicked item's flag, then scans the list and stops at the first unchecked
			// item to decide isAllSelect.
			int itemSize = itemList.size();
			Log.d("List中的个数:", itemSize + "");
			boolean isSelect = itemList.get(position).isChecked();
			if (isSelect) {
				itemList.get(position).setChecked(false);
			} else {
				itemList.get(position).setChecked(true);
			}

			boolean isAllSelect = true;
			for (int i = 0; i < itemSize; i++) {
				if (!itemList.get(i).isChecked()) {
					isAllSelect = false;
					break;
				}
			}
			 // adapterCallback must be set through setCallback before any row is tapped; the
			 // activity sets it right after creating the adapter.
			 adapterCallback.callBack(isAllSelect, itemList);
			 notifyDataSetChanged();
		}
	}

}
