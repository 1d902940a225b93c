/*
 * Carries one in-progress entry's data: an order, its car info and a list of goods orders that the
 * in-progress screen reads through getData().
 */
package com.ixdarel.android.order;

import com.ixdarel.android.vechile.service.VechileGoodsOrder;

import java.util.List;

public class OrderList {
	
	private Order order;

	private CarInfo carInfo;
	
	private List<VechileGoodsOrder> sorder;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public CarInfo getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(CarInfo carInfo) {
		this.carInfo = carInfo;
	}

	public List<VechileGoodsOrder> getSorder() {
		return sorder;
	}

	public void setSorder(List<VechileGoodsOrder> sorder) {
		this.sorder = sorder;
	}
}
