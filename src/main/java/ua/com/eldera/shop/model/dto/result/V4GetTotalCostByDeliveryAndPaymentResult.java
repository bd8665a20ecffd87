/*
 * Maps, for Gson, a response with order costs both per group and for the whole order. The payload
 * is the nested static Result, which holds a map from string keys to GroupedOrder entries and one
 * Total. Each group gives its delivery cost before and after discount and the price bounds of an
 * alternative payment. The Total gives amount, cost, delivery cost, a coupon and flags. Every
 * money figure is wrapped in Cost, which holds only a Primary, and every type here implements
 * Serializable.
 */
package ua.com.eldera.shop.model.dto.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import ua.com.eldera.shop.model.dto.Primary;

/**
 * The superclass is named with its package so that it reads apart from the nested Result, which is
 * passed as its payload type.
 */
public class V4GetTotalCostByDeliveryAndPaymentResult
        extends ua.com.eldera.shop.model.dto.result.Result<V4GetTotalCostByDeliveryAndPaymentResult.Result> {

    /**
     * Static, so it needs no enclosing instance; this is the payload the superclass carries.
     */
    public static class Result implements Serializable {
        /**
         * The JSON object "grouped_orders" becomes a Map with one GroupedOrder per key; it stays
         * null if the key is absent.
         */
        @SerializedName("grouped_orders")
        private Map<String, GroupedOrder> groupedOrders;

        /**
         * Read from the JSON key "total_order" but exposed through getTotal.
         */
        @SerializedName("total_order")
        private Total total;

        public Map<String, GroupedOrder> getGroupedOrders() {
            return groupedOrders;
        }

        public void setGroupedOrders(Map<String, GroupedOrder> groupedOrders) {
            this.groupedOrders = groupedOrders;
        }

        public Total getTotal() {
            return total;
        }

        public void setTotal(Total total) {
            this.total = total;
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * V4GetTotalCostByDeliveryAndPaymentResult.
     */
    public class Total implements Serializable {
        /**
         * Has no SerializedName, so Gson reads the key "vac" by field name; if absent it stays 0.
         */
        private int vac;
        /**
         * Stays false when "has_only_no_cash" is missing from the response.
         */
        @SerializedName("has_only_no_cash")
        private boolean hasOnlyNoCash;
        /**
         * Public, and also reached through getDeliveryCost and setDeliveryCost; both paths touch
         * the same field.
         */
        @SerializedName("delivery_cost")
        public Cost deliveryCost;
        @SerializedName("delivery_without_cost_comment")
        private String deliveryWithoutCostComment;
        /**
         * Null when the response carries no "coupon" object.
         */
        private Coupon coupon;
        /**
         * amount and cost map to the JSON keys "amount" and "cost" by field name; either stays
         * null if absent.
         */
        public Cost amount;
        public Cost cost;

        public Cost getCost() {
            return cost;
        }

        public void setCost(Cost cost) {
            this.cost = cost;
        }

        public Cost getDeliveryCost() {
            return deliveryCost;
        }

        public void setDeliveryCost(Cost deliveryCost) {
            this.deliveryCost = deliveryCost;
        }

        public String getDeliveryWithoutCostComment() {
            return deliveryWithoutCostComment;
        }

        public void setDeliveryWithoutCostComment(String deliveryWithoutCostComment) {
            this.deliveryWithoutCostComment = deliveryWithoutCostComment;
        }

        public boolean isHasOnlyNoCash() {
            return hasOnlyNoCash;
        }

        public void setHasOnlyNoCash(boolean hasOnlyNoCash) {
            this.hasOnlyNoCash = hasOnlyNoCash;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public int getVac() {
            return vac;
        }

        public void setVac(int vac) {
            this.vac = vac;
        }

        public Cost getAmount() {
            return amount;
        }

        public void setAmount(Cost amount) {
            this.amount = amount;
        }
    }

    /**
     * A coupon's title and total discount, plus an error object when the coupon carries one.
     */
    public class Coupon implements Serializable {
        private String title;
        @SerializedName("total_discount_value")
        private Cost totalDiscountValue;
        @SerializedName("error")
        private CouponError error;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Cost getTotalDiscountValue() {
            return totalDiscountValue;
        }

        public void setTotalDiscountValue(Cost totalDiscountValue) {
            this.totalDiscountValue = totalDiscountValue;
        }

        public CouponError getError() {
            return error;
        }

        public void setError(CouponError error) {
            this.error = error;
        }

        /**
         * content has package access and no SerializedName, so Gson fills it from the JSON key
         * "content".
         */
        public class CouponError implements Serializable {
            String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }

    /**
     * The value of one groupedOrders entry: that group's delivery costs and its alternative
     * payment.
     */
    public class GroupedOrder implements Serializable {
        @SerializedName("delivery_cost")
        private ArrayCost deliveryCost;
        @SerializedName("another_payment")
        private AnotherPayment anotherPayment;

        public ArrayCost getDeliveryCost() {
            return deliveryCost;
        }

        public void setDeliveryCost(ArrayCost deliveryCost) {
            this.deliveryCost = deliveryCost;
        }

        public AnotherPayment getAnotherPayment() {
            return anotherPayment;
        }

        public void setAnotherPayment(AnotherPayment anotherPayment) {
            this.anotherPayment = anotherPayment;
        }

        public class AnotherPayment implements Serializable {
            @SerializedName("old_payment")
            private OldPayment oldPayment;

            public OldPayment getOldPayment() {
                return oldPayment;
            }

            public void setOldPayment(OldPayment oldPayment) {
                this.oldPayment = oldPayment;
            }

            /**
             * min_price and max_price are read into ints, so a missing key leaves 0.
             */
            public class OldPayment implements Serializable {
                @SerializedName("max_price")
                private int maxPrice;

                @SerializedName("min_price")
                private int minPrice;

                private String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getMinPrice() {
                    return minPrice;
                }

                public void setMinPrice(int minPrice) {
                    this.minPrice = minPrice;
                }

                public int getMaxPrice() {
                    return maxPrice;
                }

                public void setMaxPrice(int maxPrice) {
                    this.maxPrice = maxPrice;
                }
            }
        }

        /**
         * A group's delivery cost before and after discount, with a comment read from the same
         * JSON key as Total's deliveryWithoutCostComment.
         */
        public class ArrayCost implements Serializable {
            public Cost cost;
            @SerializedName("cost_with_discount")
            public Cost costWithDiscount;
            @SerializedName("delivery_without_cost_comment")
            private String deliveryWithoutCostComment;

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

            public String getDeliveryWithoutCostComment() {
                return deliveryWithoutCostComment;
            }

            public void setDeliveryWithoutCostComment(String deliveryWithoutCostComment) {
                this.deliveryWithoutCostComment = deliveryWithoutCostComment;
            }
        }
    }

    /**
     * Static and shared by every cost field in this class; its one field, primary, maps to the
     * JSON key "primary".
     */
    public static class Cost implements Serializable {
        private Primary primary;

        public Primary getPrimary() {
            return primary;
        }

        public void setPrimary(Primary primary) {
            this.primary = primary;
        }
    }
}
