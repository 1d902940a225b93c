package com.ixdarel.android.vechile.service;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class VechileGoodsCartTest extends AppTest {

	/** Adding goods already in the cart adds to the amount and recomputes the total; change replaces it and recomputes the total; remove drops the chosen ids. */
	@Test
	public void addChangeAndRemove() {
		// nothing stored yet: nothing to remove
		VechileGoodsCart.cartRemove(Arrays.asList("3"));
		VechileGoodsCart.cartAdd("3", 2, 399.0, info("3", 399.0));
		VechileGoodsCart.cartAdd("1", 1, 299.0, info("1", 299.0));
		VechileGoodsCart.cartAdd("2", 1, 480.0, info("2", 480.0));
		VechileGoodsCart.cartAdd("3", 3, 399.0, info("3", 399.0));
		VechileGoodsCart.cartAdd("1", 2, 299.0, info("1", 299.0));
		assertEquals("{1=3, 2=1, 3=5}", amounts());
		assertEquals(1995.0, item("3").getTotalPrice(), 0);

		VechileGoodsCart.cartChange("3", 4);
		assertEquals("{1=3, 2=1, 3=4}", amounts());
		assertEquals(1596.0, item("3").getTotalPrice(), 0);
		VechileGoodsCart.cartChange("9", 4);
		assertEquals("{1=3, 2=1, 3=4}", amounts());

		VechileGoodsCart.cartRemove(Arrays.asList("3", "1", "9"));
		assertEquals("{2=1}", amounts());
	}

	private static VechileGoodsCartInfo info(String id, double price) {
		VechileGoodsCartInfo info = new VechileGoodsCartInfo();
		info.setId(id);
		info.setPrice(price);
		return info;
	}

	private static VechileGoodsCartInfo item(String id) {
		return JSON.parseObject(String.valueOf(VechileGoodsCart.getVechileGoodsCartInfo().get(id)), VechileGoodsCartInfo.class);
	}

	/** The stored amounts by goods id. */
	private static String amounts() {
		Map<String, Integer> amounts = new TreeMap<>();
		for (Object id : VechileGoodsCart.getVechileGoodsCartInfo().keySet())
			amounts.put((String) id, item((String) id).getAmount());
		return amounts.toString();
	}
}
