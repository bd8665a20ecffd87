/*
 * Gson-mapped checkout data response whose payload is an Orders object: checkout-wide flags plus a
 * string-keyed map of Order entries. Each Order carries offer ids, combinations, an OrderCost with
 * plain and discounted values, a Data block of keyed delivery and payment maps, and keyed Pickups.
 * A few getters reshape the raw JSON as they read it: some maps come back as new lists, and the
 * pickup map flag is parsed from text.
 */
package ua.com.eldera.shop.model.dto.result.checkout;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.model.dto.result.Result;

public class V4GetCheckoutDataResult extends Result<V4GetCheckoutDataResult.Orders> {

    /**
     * The three flags bind to snake_case JSON keys through SerializedName, while orders binds by
     * its field name.
     */
    public class Orders {

        @SerializedName("is_certificate_allow")
        private boolean isCertificateAllow;
        @SerializedName("is_need_email")
        private boolean isNeedEmail;
        @SerializedName("is_promocode_allow")
        private boolean isPromocodeAllow;
        /**
         * Keyed by string, but no getter here exposes the keys; getOrders returns only the values.
         */
        private Map<String,Order> orders;

        /**
         * Copies the map values into a new ArrayList in the map's iteration order, so adding to or
         * removing from the returned list leaves the map untouched; orders must be non-null
         * because values() is called on it directly.
         */
        public ArrayList<Order> getOrders() {
            return new ArrayList<>(orders.values());
        }

        public void setOrders(Map<String, Order> orders) {
            this.orders = orders;
        }

        public boolean isNeedEmail() {
            return isNeedEmail;
        }

        public void setNeedEmail(boolean needEmail) {
            isNeedEmail = needEmail;
        }

        public boolean isCertificateAllow() {
            return isCertificateAllow;
        }

        public void setCertificateAllow(boolean certificateAllow) {
            isCertificateAllow = certificateAllow;
        }

        public boolean isPromocodeAllow() {
            return isPromocodeAllow;
        }

        public void setPromocodeAllow(boolean promocodeAllow) {
            isPromocodeAllow = promocodeAllow;
        }
    }

    /**
     * Unannotated fields such as groupedOrderId and offersIds bind, under Gson's default naming,
     * to JSON keys spelled the same as the field.
     */
    public class Order implements Serializable{

        private List<Combination> combinations;
        private int groupedOrderId;
        private List<Integer> offersIds;
        @SerializedName("order_cost")
        private OrderCost orderCost;
        private Data data;
        /**
         * Returned as the map itself, unlike getOrders and getServicesDelivery, which copy values
         * into a list.
         */
        private Map<String,Pickups> pickups;

        public List<Combination> getCombinations() {
            return combinations;
        }

        public void setCombinations(List<Combination> combinations) {
            this.combinations = combinations;
        }

        public int getGroupedOrderId() {
            return groupedOrderId;
        }

        public void setGroupedOrderId(int groupedOrderId) {
            this.groupedOrderId = groupedOrderId;
        }

        public List<Integer> getOffersIds() {
            return offersIds;
        }

        public void setOffersIds(List<Integer> offersIds) {
            this.offersIds = offersIds;
        }

        public OrderCost getOrderCost() {
            return orderCost;
        }

        public void setOrderCost(OrderCost orderCost) {
            this.orderCost = orderCost;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public Map<String, Pickups> getPickups() {
            return pickups;
        }

        public void setPickups(Map<String, Pickups> pickups) {
            this.pickups = pickups;
        }

        /**
         * Undiscounted and discounted totals are kept as two separate CostArray values.
         */
        public class OrderCost implements Serializable{

            private CostArray cost;
            @SerializedName("cost_with_discount")
            private CostArray costWithDiscount;

            public CostArray getCost() {
                return cost;
            }

            public void setCost(CostArray cost) {
                this.cost = cost;
            }

            public CostArray getCostWithDiscount() {
                return costWithDiscount;
            }

            public void setCostWithDiscount(CostArray costWithDiscount) {
                this.costWithDiscount = costWithDiscount;
            }
        }

        /**
         * Delivery and payment options, each a string-keyed map bound from a snake_case JSON key.
         */
        public class Data implements Serializable{

            @SerializedName("services_delivery")
            private Map<String, ServiceDelivery> servicesDelivery;
            @SerializedName("methods_delivery")
            private Map<String,MethodDelivery> methodsDelivery;
            @SerializedName("grouped_payments")
            private Map<String, GroupedPayment> groupedPayments;
            @SerializedName("payment_methods_types")
            private Map<String,PaymentMethodType> paymentMethodsTypes;

            /**
             * The only map in Data flattened to a list; like getOrders it builds a new ArrayList
             * and needs servicesDelivery to be non-null.
             */
            public List<ServiceDelivery> getServicesDelivery() {
                return new ArrayList<>(servicesDelivery.values());
            }

            public void setServicesDelivery(Map<String, ServiceDelivery> servicesDelivery) {
                this.servicesDelivery = servicesDelivery;
            }

            public Map<String, MethodDelivery> getMethodsDelivery() {
                return methodsDelivery;
            }

            public void setMethodsDelivery(Map<String, MethodDelivery> methodsDelivery) {
                this.methodsDelivery = methodsDelivery;
            }

            public Map<String, GroupedPayment> getGroupedPayments() {
                return groupedPayments;
            }

            public void setGroupedPayments(Map<String, GroupedPayment> groupedPayments) {
                this.groupedPayments = groupedPayments;
            }

            public Map<String, PaymentMethodType> getPaymentMethodsTypes() {
                return paymentMethodsTypes;
            }

            public void setPaymentMethodsTypes(Map<String, PaymentMethodType> paymentMethodsTypes) {
                this.paymentMethodsTypes = paymentMethodsTypes;
            }

            public class GroupedPayment implements Serializable{

                private Map<String, GroupedRecord> groupedRecords;

                public Map<String, GroupedRecord> getGroupedRecords() {
                    return groupedRecords;
                }

                public void setGroupedRecords(Map<String, GroupedRecord> groupedRecords) {
                    this.groupedRecords = groupedRecords;
                }
            }
        }
    }
    /**
     * Declared on the outer class, not inside Order, although Order's pickups map holds it;
     * service_id ties it to a delivery service.
     */
    public class Pickups implements Serializable{

        @SerializedName("service_id")
        private int serviceId;
        /**
         * Kept as the raw JSON string and converted only when getShowMap reads it.
         */
        @SerializedName("show_map")
        private String showMap;
        private List<Pickup> pickups;

        /**
         * Returns 0 for null or empty text, otherwise the parsed number, e.g. "1" gives 1 and ""
         * gives 0; non-numeric text makes Integer.parseInt throw NumberFormatException.
         */
        public int getShowMap() {
            return TextUtils.isEmpty(showMap) ? 0 : Integer.parseInt(showMap);
        }

        public void setShowMap(String showMap) {
            this.showMap = showMap;
        }

        public int getServiceId() {
            return serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        public List<Pickup> getPickups() {
            return pickups;
        }

        public void setPickups(List<Pickup> pickups) {
            this.pickups = pickups;
        }
    }
}
