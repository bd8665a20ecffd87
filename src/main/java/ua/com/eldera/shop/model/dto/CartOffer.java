/*
 * Models a single offer in the cart: a CartItem flagged as not a kit, mapped from the JSON keys
 * offer, kit_id, unit_id, cost and cost_with_discount. Both its id and its equality come from the
 * wrapped offer, so kit, unit and cost values never affect comparison.
 */
package ua.com.eldera.shop.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.com.eldera.shop.model.dto.v1.CartItem;

public class CartOffer extends CartItem implements Serializable {

    @SerializedName("offer")
    private Goods mOffer;
    @SerializedName("kit_id")
    private int kitId;
    @SerializedName("unit_id")
    private int unitId;
    private Cost cost;
    @SerializedName("cost_with_discount")
    private Cost costWithDiscount;


    public CartOffer() {
        setIsKit(false);
    }

    public Goods getGoods() {
        return mOffer;
    }

    public void setGoods(Goods offer) {
        mOffer = offer;
    }

    /**
     * Delegates to the wrapped offer, so the offer must be set first or this call throws a
     * NullPointerException.
     */
    @Override
    public int getId() {
        return mOffer.getId();
    }

    public Cost getCost() {
        return cost;
    }

    public void setCost(Cost cost) {
        this.cost = cost;
    }

    public Cost getCostWithDiscount() {
        return costWithDiscount;
    }

    public void setCostWithDiscount(Cost costWithDiscount) {
        this.costWithDiscount = costWithDiscount;
    }

    public int getKitId() {
        return kitId;
    }

    public void setKitId(int kitId) {
        this.kitId = kitId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    /**
     * Inner class holding an amount and a delivery amount as ints, both fixed at construction.
     */
    public class Cost implements Serializable {
        int cost;
        int deliveryCost;

        public Cost(int cost, int deliveryCost) {
            this.cost = cost;
            this.deliveryCost = deliveryCost;
        }

        public int getDeliveryCost() {
            return deliveryCost;
        }

        public int getCost() {
            return cost;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CartOffer cartOffer = (CartOffer) o;

        // Two cart offers whose offers are both null are equal, and hashCode returns 0 for them to
        // match.
        if (mOffer != null ? !mOffer.equals(cartOffer.mOffer) : cartOffer.mOffer != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mOffer != null ? mOffer.hashCode() : 0;
    }
}
