/*
 * Models the answer to a checkout data request. Result carries an Orders payload: flags for
 * whether an email is needed and whether certificates and promo codes are allowed, plus a
 * string-keyed map of Order entries handed out as a list. Each Order holds offer ids, a grouped
 * order id, costs before and after discount, the allowed Combination list, a Data block of
 * string-keyed maps for payment types, grouped payments, delivery methods and delivery services,
 * Pickups groups per key, and kits of units. Gson fills these objects, and SerializedName maps the
 * snake_case keys; every nested class is a non-static inner class of the class that encloses it.
 */
package ua.com.eldera.shop.model.dto.result.checkout;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.model.dto.result.Result;

public class GetCheckoutDataResult extends Result<GetCheckoutDataResult.Orders>{
    /**
     * Payload type bound into Result's generic argument; unlike the other nested classes here, it
     * is not Serializable.
     */
    public class Orders{

        @SerializedName("is_need_email")
        private boolean isNeedEmail;

        @SerializedName("is_certificate_allow")
        private boolean isCertificateAllow;

        @SerializedName("is_promocode_allow")
        private boolean isPromocodeAllow;

        /**
         * String keys from the JSON object; getOrders keeps only the values and drops the keys.
         */
        private Map<String, Order> orders;

        public ArrayList<Order> getOrders() {
            // Builds a new ArrayList from the map's values on every call, so edits to the returned
            // list never reach the map. Order follows the map's iteration order, and a null map,
            // as when the key was absent, throws NullPointerException.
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

    public class Pickups implements Serializable{
        @SerializedName("show_map")
        private String showMap;
        @SerializedName("service_id")
        private int serviceId;
        private List<Pickup> pickups;

        public int getShowMap() {
            // Null or empty text gives 0, and anything else is parsed as a decimal int. So "1"
            // yields 1 and "" yields 0, while non-numeric text such as "yes" throws
            // NumberFormatException.
            return TextUtils.isEmpty(showMap)?0:Integer.parseInt(showMap);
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

    /**
     * Serializable, unlike Orders; being non-static, each instance also holds a reference to its
     * enclosing GetCheckoutDataResult.
     */
    public class Order implements Serializable{
        private List<Integer> offersIds;
        private int groupedOrderId;
        @SerializedName("order_cost")
        private OrderCost orderCost;
        private List<Combination> combinations;
        private Data data;
        /**
         * String keys mapping to Pickups groups, each with its own service id, show_map value and
         * pickup list.
         */
        private Map<String, Pickups> pickups;
        private List<Kit> kits;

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

        public List<Kit> getKits() {
            return kits;
        }

        public void setKits(List<Kit> kits) {
            this.kits = kits;
        }

        /**
         * Groups Unit entries under an int id and an offer id; Unit's id is a String, unlike Kit's
         * int id.
         */
        public class Kit implements Serializable{
            private int id;
            private int offerId;
            private List<Unit> units;

            public int getId() {
                return id;
            }
            public void setId(int id) {
                this.id = id;
            }
            public int getOfferId() {
                return offerId;
            }
            public void setOfferId(int offerId) {
                this.offerId = offerId;
            }
            public List<Unit> getUnits() {
                return units;
            }
            public void setUnits(List<Unit> units) {
                this.units = units;
            }

            public class Unit implements Serializable{
                private String id;
                @SerializedName("offer_id")
                private int offerId;

                public String getId() {
                    return id;
                }
                public void setId(String id) {
                    this.id = id;
                }
                public int getOfferId() {
                    return offerId;
                }
                public void setOfferId(int offer_id) {
                    this.offerId = offer_id;
                }
            }
        }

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
         * Lookup tables for this order, each keyed by string; only servicesDelivery is handed out
         * as a list, and the others are returned as the maps themselves.
         */
        public class Data implements Serializable{
            @SerializedName("payment_methods_types")
            private Map<String, PaymentMethodType> paymentMethodsTypes;

            @SerializedName("grouped_payments")
            private Map<String, GroupedPayment> groupedPayments;

            @SerializedName("methods_delivery")
            private Map<String, MethodDelivery> methodsDelivery;

            @SerializedName("services_delivery")
            private Map<String, ServiceDelivery> servicesDelivery;

            public List<ServiceDelivery> getServicesDelivery() {
                // Returns a fresh list of the map's values on each call, dropping the keys, in the
                // map's iteration order; a null servicesDelivery throws NullPointerException.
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

            /**
             * Value type of groupedPayments, which holds a second string-keyed map of
             * GroupedRecord entries.
             */
            public class GroupedPayment implements Serializable{
                private Map<String, GroupedRecord> groupedRecords;

                public Map<String, GroupedRecord> getGroupedRecords() {
                    return groupedRecords;
                }

                public void setGroupedRecords(Map<String, GroupedRecord> groupedRecords) {
                    this.groupedRecords = groupedRecords;
                }
            }

            public Map<String, PaymentMethodType> getPaymentMethodsTypes() {
                return paymentMethodsTypes;
            }

            public void setPaymentMethodsTypes(Map<String, PaymentMethodType> paymentMethodsTypes) {
                this.paymentMethodsTypes = paymentMethodsTypes;
            }
        }
    }
}
