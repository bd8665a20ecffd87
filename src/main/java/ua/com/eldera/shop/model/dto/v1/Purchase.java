package ua.com.eldera.shop.model.dto.v1;

import java.io.Serializable;

import ua.com.eldera.shop.model.dto.CostArray;
import ua.com.eldera.shop.model.dto.Goods;

/**
 * A purchase of the first app's order (v1.Order): the goods, their quantity, costs and the coupon
 * applied. model.dto.orders.Purchase is the current app's purchase, which holds an Offer.
 */
public class Purchase implements Serializable {
    private int quantity;
    private Goods offer;
    private int couponId;
    private CostArray cost;
    private CostArray costWithDiscount;

    public int getQuantity() {
        return quantity;
    }

    public Goods getOffer() {
        return offer;
    }

    public int getCouponId() {
        return couponId;
    }

    public CostArray getCost() {
        return cost;
    }

    public CostArray getCostWithDiscount() {
        return costWithDiscount;
    }
}
