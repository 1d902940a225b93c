/*
 * Keeps a shopping cart of goods as one map, keyed by goods id, and saves it as JSON text under a
 * single key in the shared store. Each operation reads the whole map back with
 * getVechileGoodsCartInfo, changes it, and writes the whole map again with
 * setVechileGoodsCartInfo. Nothing is kept between calls except the last map written, so every
 * change works on the stored copy. The add, remove and change operations are static, while
 * clearing the cart needs an instance.
 */
package com.ixdarel.android.vechile.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.frame.publisher.SharedPublisher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VechileGoodsCart {
    /**
     * Shared store that holds the cart's JSON text between app runs.
     */
    protected static SharedPublisher mSharedPublisher = SharedPublisher.getInstance();
    protected static final String VECHILEGOODS_SHARED = "vechileGoodsShared";
    protected static VechileGoodsCart instance;
    /**
     * The map most recently passed to setVechileGoodsCartInfo, which may be null.
     */
    protected static Map mVechileGoodsMap;

    public VechileGoodsCart() {
    }

    //添加商品
    public static void cartAdd(String goodsId, int number, Double price, VechileGoodsCartInfo mVechileGoods) {
        // Set once an entry with the same id is found, so that the item is not added a second time
        // as new.
        boolean putInto = false;
        Map newCart = new HashMap();
        Map mVechileGoodsLists = getVechileGoodsCartInfo();

        if (mVechileGoodsLists != null && mVechileGoodsLists.size() > 0) {
            VechileGoodsCartInfo vechileGoodsCart;
            for (Iterator i = mVechileGoodsLists.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                Object key = entry.getKey();

                // Stored values come back as parsed JSON objects, so each one is turned back into
                // JSON text before it is read as a VechileGoodsCartInfo.
                String valuejson = String.valueOf(mVechileGoodsLists.get(String.valueOf(key)));
                vechileGoodsCart = JSON.parseObject(valuejson, VechileGoodsCartInfo.class);

                if (vechileGoodsCart.getId().equals(goodsId)) {
                    Log.d("操作前的数据：", vechileGoodsCart.getAmount() + "---" + number);

                    vechileGoodsCart.setAmount(vechileGoodsCart.getAmount() + number);
                    // Total is recomputed from the new amount; for example, price 12.5 with an
                    // amount of 2 plus 3 gives 5 × 12.5 = 62.5.
                    vechileGoodsCart.setTotalPrice(vechileGoodsCart.getPrice() * vechileGoodsCart.getAmount());
                    Log.d("操作后的数据：", vechileGoodsCart.getAmount() + "---" + number);

                    mVechileGoodsLists.put(String.valueOf(vechileGoodsCart.getId()), vechileGoodsCart);
                    setVechileGoodsCartInfo(mVechileGoodsLists);

                    putInto = true;
                } else {
                    // A new item is only added on the last entry, once no id has matched. For a
                    // cart holding A and B, adding C passes A, then reaches B with no next entry
                    // and puts C.
                    if (!putInto && !i.hasNext()) {
                        mVechileGoods.setAmount(number);
                        mVechileGoodsLists.put(goodsId, mVechileGoods);
                        setVechileGoodsCartInfo(mVechileGoodsLists);
                    }
                }
            }
        } else {
            // With no stored cart, or an empty one, a fresh map is written holding only this item.
            mVechileGoods.setAmount(number);
            newCart.put(goodsId, mVechileGoods);
            setVechileGoodsCartInfo(newCart);
        }

    }

    //删除指定的商品
    public static void cartRemove(List<String> goodsId) {

        Map<String, Object> mVechileGoodsList = getVechileGoodsCartInfo();
        // With no stored cart there is nothing to remove.
        if (mVechileGoodsList == null) {
            return;
        }

        // Removing through the iterator lets keys be dropped while the key set is being walked;
        // ids that are not in the cart are ignored.
        for (Iterator<String> item = mVechileGoodsList.keySet().iterator(); item.hasNext(); ) {
            String key = item.next();
            for (int i = 0; i < goodsId.size(); i++) {
                if (goodsId.get(i).equals(key)) {
                    item.remove();
                }
            }
        }
        Log.d("删除后的数据为：", mVechileGoodsList.toString());


        setVechileGoodsCartInfo(mVechileGoodsList);
    }

    //删除所有的商品
    public void cartRemoveAll() {
        setVechileGoodsCartInfo(null);
    }

    //修改商品的数量
    public static void cartChange(final String goodsId, final Integer number) {
        // Unlike cartAdd, this sets the amount to the given number rather than adding to it, and
        // it stores the item back as JSON text.
        Map cart = getVechileGoodsCartInfo();
        String itemJson;
        Double price;
        if (cart != null) {
            VechileGoodsCartInfo cartItem;
            itemJson = String.valueOf(cart.get(goodsId));

            cartItem = JSON.parseObject(itemJson, VechileGoodsCartInfo.class);
            if (cartItem != null) {
                price = cartItem.getPrice();
                cartItem.setAmount(number);
                cartItem.setTotalPrice(price * number);

                cart.put(goodsId, JSON.toJSONString(cartItem));
                setVechileGoodsCartInfo(cart);
            }

        }

    }

    /**
     * 返回整个VechileGoodsMap
     */
    public static Map getVechileGoodsCartInfo() {
        // Any read or parse failure is swallowed and gives null, which callers treat as an empty
        // cart.
        Map cart = null;
        try {
            String mVechileGoodsMapInfo = mSharedPublisher.getString(VECHILEGOODS_SHARED);
            cart = JSON.parseObject(mVechileGoodsMapInfo, Map.class);
        } catch (Exception e) {

        }
        return cart;
    }

    /**
     * 设置整个VechileGoodsMap
     *
     * @param vechileGoodsList 商品数据
     */
    public static void setVechileGoodsCartInfo(Map vechileGoodsList) {
        // The whole map is rewritten each time; there is no per-item update.
        mVechileGoodsMap = vechileGoodsList;
        Log.d("存入本地的数据：", JSON.toJSONString(mVechileGoodsMap));
        mSharedPublisher.put(VECHILEGOODS_SHARED, JSON.toJSONString(mVechileGoodsMap));

    }


}
