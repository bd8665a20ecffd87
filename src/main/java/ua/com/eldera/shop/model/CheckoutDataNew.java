/*
 * Holds the state of a checkout that may span several grouped orders: the goods being paid for,
 * the server's per-order options, and the user's delivery and payment choice for each order, keyed
 * by grouped order id as a string. setData loads the server result and builds one OrderItem per
 * order, preselecting a delivery from saved combinations for the current city and payment id 1, so
 * setCityId should be called before it. The getAvailable methods then filter an order's delivery
 * methods, services, payment types, payment records and pickups against the order's combinations,
 * each pairing a delivery method and service with a list of allowed payment ids. Choosing a
 * delivery narrows payments and choosing a payment narrows deliveries, since each filter reads the
 * other half of the OrderItem. The nested classes are Gson-serializable request parts whose JSON
 * names come from their SerializedName annotations.
 */
package ua.com.eldera.shop.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.checkout.AddOrderMC.User.Phone;
import ua.com.eldera.shop.model.dto.checkout.AddOrderMC;
import ua.com.eldera.shop.model.dto.checkout.GoodsForPay;
import ua.com.eldera.shop.model.dto.result.GetTotalCostByDeliveryAndPaymentResult;
import ua.com.eldera.shop.model.dto.result.checkout.Combination;
import ua.com.eldera.shop.model.dto.result.checkout.GetCheckoutDataResult;
import ua.com.eldera.shop.model.dto.result.checkout.GroupedRecord;
import ua.com.eldera.shop.model.dto.result.checkout.MethodDelivery;
import ua.com.eldera.shop.model.dto.result.checkout.PaymentMethodType;
import ua.com.eldera.shop.model.dto.result.checkout.Pickup;
import ua.com.eldera.shop.model.dto.result.checkout.ServiceDelivery;
import ua.com.eldera.shop.utils.Utils;

public class CheckoutDataNew implements Serializable {
    private List<GoodsForPay> offers;
    private List<GetCheckoutDataResult.Order> orders;
    /**
     * Serialized under "order"; maps each grouped order id, as a string, to the user's choices for
     * that order, and is rebuilt by setData.
     */
    @SerializedName("order")
    private Map<String, OrderItem> orderItems = new HashMap<>();
    private Coupon coupon;
    private AddOrderMC.User user;
    private List<String> certificates = new ArrayList<>();
    /**
     * Only grouped payment keys in this list are offered by getAvailablePaymentMethodTypes or
     * matched case-insensitively by getGroupedPaymentByName; any other key the server sends is
     * ignored.
     */
    private List<String> availablePaymentMethodTypeNames = new ArrayList<String>() {{
        add("cash");
        add("no_cash");
        add("card");
        add("credit");
        add("part_pay");
    }};
    /**
     * Chosen grouped order; getCurrentGroupedOrder falls back to some other entry when no item has
     * this id.
     */
    private int currentGroupedOrderId;
    /**
     * Read by getDelivery during setData to match saved delivery combinations, and used as the
     * locality of every new Delivery.
     */
    private int cityId;
    /**
     * Total costs for the current choices; setData clears them because they no longer fit a new
     * set of orders.
     */
    private GetTotalCostByDeliveryAndPaymentResult.Result costs;
    /**
     * Payment id given to every new OrderItem in setData, whether or not the order's combinations
     * allow it.
     */
    private static final int DEFAULT_PAYMENT_METHOD_ID = 1;
    private boolean isNeedEmail;

    public CheckoutDataNew(List<GoodsForPay> offers) {
        this.offers = offers;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public List<GoodsForPay> getOffers() {
        return offers;
    }

    public boolean isNeedEmail() {
        return isNeedEmail;
    }

    public List<GetCheckoutDataResult.Order> getOrders() {
        return orders;
    }

    /**
     * Replaces the loaded orders and discards all earlier choices and costs. Each order gets a
     * fresh OrderItem keyed by its grouped order id, with a delivery chosen by getDelivery and
     * payment id 1; an order whose id repeats overwrites the earlier item in the map.
     */
    public void setData(GetCheckoutDataResult.Orders result) {
        this.orders = result.getOrders();
        this.isNeedEmail = result.isNeedEmail();
        orderItems.clear();
        costs = null;
        for (GetCheckoutDataResult.Order order : orders) {
            OrderItem orderItem = new OrderItem(order.getGroupedOrderId());
            orderItem.setDelivery(getDelivery(order));
            OrderItem.Payment payment = new CheckoutDataNew.OrderItem.Payment();
            payment.setPaymentId(DEFAULT_PAYMENT_METHOD_ID);
            orderItem.setPayment(payment);
            addOrderItem(String.valueOf(order.getGroupedOrderId()), orderItem);
        }
    }

    // Preselects a saved delivery combination for the current city if the order still offers it
    private CheckoutDataNew.OrderItem.Delivery getDelivery(GetCheckoutDataResult.Order order) {
        // Starts with only the locality set; if no saved combination matches, this bare delivery
        // is returned.
        CheckoutDataNew.OrderItem.Delivery delivery = new CheckoutDataNew.OrderItem.Delivery(cityId);

        List<DeliveryCombination> deliveryCombinations = App.getInstance().getPreferenceManager().restoreDeliveryCombinations();

        Log.e("LOG", "deliveryCombinations size " + deliveryCombinations.size());
        for (DeliveryCombination deliveryCombination : deliveryCombinations) {
            Log.e("LOG", "deliveryCombination: " + new Gson().toJson(deliveryCombination));
            // A saved combination applies only when its locality equals the current city, the
            // order has a combination with the same method and service, and that service is still
            // listed among the order's delivery services; the first saved combination that passes
            // all three wins.
            if (deliveryCombination.getLocalityId() == cityId) {
                for (Combination combination : order.getCombinations()) {
                    if (combination.getMethodDelivery() == deliveryCombination.getMethodId() && combination.getServiceDelivery() == deliveryCombination.getServiceId()) {
                        for (ServiceDelivery serviceDelivery : order.getData().getServicesDelivery()) {
                            if (combination.getServiceDelivery() == serviceDelivery.getId()) {
                                delivery.setMethodId(combination.getMethodDelivery());
                                delivery.setServiceId(combination.getServiceDelivery());
                                // For method 1 only the saved self-receipt id is copied; for
                                // method 2 the saved street, house and flat fill the address and
                                // the address id derived from them. Any other method keeps just
                                // the method and service.
                                if (combination.getMethodDelivery() == 1) {
                                    delivery.setSelfReceiptId(deliveryCombination.getSelfReceiptId());
                                } else if (deliveryCombination.getMethodId() == 2) {
                                    String addressId = Utils.getAddressId(deliveryCombination.getStreet(), deliveryCombination.getHouse(), deliveryCombination.getFlat());
                                    delivery.setAddressId(addressId);
                                    delivery.getAddress().setStreet(deliveryCombination.getStreet());
                                    delivery.getAddress().setHouse(deliveryCombination.getHouse());
                                    delivery.getAddress().setFlat(deliveryCombination.getFlat());
                                }
                                Log.e("LOG", "selected delivery: " + new Gson().toJson(delivery));
                                return delivery;
                            }
                        }
                    }
                }
            }
        }
        return delivery;
    }

    public Map<String, OrderItem> getOrder() {
        return orderItems;
    }

    /**
     * Linear search of the orders loaded by setData, returning null when no order has this grouped
     * id; the filters below use the result directly, so they expect the id to be present.
     */
    public GetCheckoutDataResult.Order getOrder(int groupedOrderId) {
        for (GetCheckoutDataResult.Order order : orders) {
            if (order.getGroupedOrderId() == groupedOrderId) {
                return order;
            }
        }
        return null;
    }

    /**
     * Replaces any existing item stored under the same key.
     */
    public void addOrderItem(String groupedOrderId, OrderItem orderItem) {
        orderItems.put(groupedOrderId, orderItem);
    }

    public OrderItem getOrderItem(String groupedOrderId) {
        return orderItems.get(groupedOrderId);
    }

    /**
     * Keys are strings, so the int id is converted to match the keys setData writes.
     */
    public OrderItem getOrderItem(int groupedOrderId) {
        return orderItems.get(String.valueOf(groupedOrderId));
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public AddOrderMC.User getUser() {
        return user;
    }

    public void setUser(AddOrderMC.User user) {
        this.user = user;
    }

    public List<String> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<String> certificates) {
        this.certificates = certificates;
    }

    public int getCurrentGroupedOrderId() {
        return currentGroupedOrderId;
    }

    public void setCurrentGroupedOrderId(int currentGroupedOrderId) {
        this.currentGroupedOrderId = currentGroupedOrderId;
    }

    public GetTotalCostByDeliveryAndPaymentResult.Result getCosts() {
        return costs;
    }

    public void setCosts(GetTotalCostByDeliveryAndPaymentResult.Result costs) {
        this.costs = costs;
    }

    /**
     * Lists each delivery method that at least one combination allows together with the item's
     * current payment id, skipping duplicates. Example: with combinations (method 1, service 5,
     * payments [1,3]) and (method 2, service 6, payments [3]) and payment 1 chosen, only method 1
     * is returned. A null item yields an empty list.
     */
    public List<MethodDelivery> getAvailableDeliveryMethods(OrderItem orderItem) {
        List<MethodDelivery> methodsDeliveries = new ArrayList<>();
        if (orderItem != null) {
            GetCheckoutDataResult.Order order = getOrder(orderItem.getGroupedOrderId());
            for (MethodDelivery methodDelivery : order.getData().getMethodsDelivery().values()) {
                for (Combination combination : order.getCombinations()) {
                    if (combination.getMethodDelivery() == methodDelivery.getId() &&
                            combination.getPayments().contains(orderItem.getPayment().getPaymentId()) &&
                            !methodsDeliveries.contains(methodDelivery)) {
                        methodsDeliveries.add(methodDelivery);
                    }
                }
            }
        }
        return methodsDeliveries;
    }

    /**
     * Same filter as getAvailableDeliveryMethods but fixed to one method: a service is kept when a
     * combination pairs it with that method and lists the current payment id. With the example
     * above, method 1 and payment 1 give service 5, while method 2 and payment 1 give nothing.
     */
    public List<ServiceDelivery> getAvailableDeliveryServices(OrderItem orderItem, int selectedDeliveryMethod) {
        List<ServiceDelivery> serviceDeliveries = new ArrayList<>();
        if (orderItem != null) {
            GetCheckoutDataResult.Order order = getOrder(orderItem.getGroupedOrderId());
            for (ServiceDelivery serviceDelivery : order.getData().getServicesDelivery()) {
                for (Combination combination : order.getCombinations()) {
                    if (combination.getMethodDelivery() == selectedDeliveryMethod &&
                            combination.getServiceDelivery() == serviceDelivery.getId() &&
                            combination.getPayments().contains(orderItem.getPayment().getPaymentId()) &&
                            !serviceDeliveries.contains(serviceDelivery)) {
                        serviceDeliveries.add(serviceDelivery);
                    }
                }
            }
        }
        return serviceDeliveries;
    }

    /**
     * Works from the payment ids allowed by the item's chosen delivery method and service. A
     * grouped payment key counts only when it is in the allowed-name list and at least one of its
     * records has a child payment id in that set; then each payment method type whose name equals
     * the key ignoring case is added once. Unlike the delivery filters, this does not accept a
     * null item.
     */
    public List<PaymentMethodType> getAvailablePaymentMethodTypes(OrderItem orderItem) {
        List<PaymentMethodType> availablePaymentMethodTypes = new ArrayList<>();
        GetCheckoutDataResult.Order order = getOrder(orderItem.getGroupedOrderId());
        List<Integer> availablePaymentIds = getAvailablePaymentIds(order, orderItem);
        for (String paymentMethodName : order.getData().getGroupedPayments().keySet()) {
            if (!availablePaymentMethodTypeNames.contains(paymentMethodName))
                continue;
            if (isGroupedRecordListAvailable(order.getData().getGroupedPayments().get(paymentMethodName).getGroupedRecords().values(), availablePaymentIds)) {
                for (PaymentMethodType paymentMethodType : order.getData().getPaymentMethodsTypes().values()) {
                    if (!availablePaymentMethodTypes.contains(paymentMethodType) && paymentMethodType.getName().equalsIgnoreCase(paymentMethodName)) {
                        availablePaymentMethodTypes.add(paymentMethodType);
                    }
                }
            }
        }
        // Sorts by the type's order value, then by id on ties; e.g. types (order 2, id 5) and
        // (order 2, id 3) give id 3 first, and any order 1 type comes before both.
        Collections.sort(availablePaymentMethodTypes, new Comparator<PaymentMethodType>() {
            @Override
            public int compare(PaymentMethodType o1, PaymentMethodType o2) {
                return o1.getOrder() == o2.getOrder() ? o1.getId() - o2.getId() : o1.getOrder() - o2.getOrder();
            }
        });
        return availablePaymentMethodTypes;
    }

    /**
     * Child keys are payment ids as strings and are parsed with Integer.valueOf, so a non-numeric
     * key throws NumberFormatException; returns true on the first match.
     */
    private boolean isGroupedRecordListAvailable(Collection<GroupedRecord> groupedRecordList, List<Integer> availablePaymentIds) {
        for (GroupedRecord groupedRecord : groupedRecordList) {
            for (String paymentId : groupedRecord.getChildren().keySet()) {
                if (availablePaymentIds.contains(Integer.valueOf(paymentId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the item's current payment when the chosen delivery still allows it and it belongs to
     * one of the given types, returning the first such type in list order. Otherwise it falls back
     * to the first listed type, so the list must not be empty or get(0) throws. Each type's name
     * is expected to resolve through getGroupedPaymentByName.
     */
    public PaymentMethodType getSelectedPaymentMethodType(List<PaymentMethodType> availablePaymentMethodTypes, OrderItem orderItem) {
        GetCheckoutDataResult.Order order = getOrder(orderItem.getGroupedOrderId());
        List<Integer> availablePaymentIds = getAvailablePaymentIds(order, orderItem);
        if (availablePaymentIds.contains(orderItem.getPayment().getPaymentId())) {
            for (PaymentMethodType type : availablePaymentMethodTypes) {
                for (GroupedRecord groupedRecord : getGroupedPaymentByName(order, type.getName()).getGroupedRecords().values()) {
                    for (ua.com.eldera.shop.model.dto.result.checkout.Payment payment : groupedRecord.getChildren().values()) {
                        if (payment.getId() == orderItem.getPayment().getPaymentId()) {
                            return type;
                        }
                    }
                }
            }
        }
        return availablePaymentMethodTypes.get(0);
    }

    /**
     * Tries an exact key first, then the first allowed-name key equal to the name ignoring case;
     * returns null when neither matches.
     */
    private GetCheckoutDataResult.Order.Data.GroupedPayment getGroupedPaymentByName(GetCheckoutDataResult.Order order, String name) {
        if (order.getData().getGroupedPayments().get(name) != null) {
            return order.getData().getGroupedPayments().get(name);
        }
        for (String key : order.getData().getGroupedPayments().keySet()) {
            if (availablePaymentMethodTypeNames.contains(key) && key.equalsIgnoreCase(name)) {
                return order.getData().getGroupedPayments().get(key);
            }
        }
        return null;
    }

    /**
     * A record is kept when the id of the first child its children map yields is among the payment
     * ids allowed by the chosen delivery; other children are not checked, and a record with no
     * children throws NoSuchElementException.
     */
    public List<GroupedRecord> getAvailableGroupedRecords(OrderItem orderItem, String paymentMethodTypeName) {
        List<GroupedRecord> availableGroupedRecords = new ArrayList<>();
        GetCheckoutDataResult.Order order = getOrder(orderItem.getGroupedOrderId());
        List<Integer> availablePaymentIds = getAvailablePaymentIds(order, orderItem);
        for (GroupedRecord groupedRecord : getGroupedPaymentByName(order, paymentMethodTypeName).getGroupedRecords().values()) {
            if (availablePaymentIds.contains(groupedRecord.getChildren().values().iterator().next().getId())) {
                availableGroupedRecords.add(groupedRecord);
            }
        }
        return availableGroupedRecords;
    }

    /**
     * Collects the payment ids of every combination matching the item's delivery method and
     * service; the list may hold duplicates when several combinations match, and is empty when
     * none does.
     */
    private List<Integer> getAvailablePaymentIds(GetCheckoutDataResult.Order order, OrderItem orderItem) {
        List<Integer> availablePaymentIds = new ArrayList<>();
        for (Combination combination : order.getCombinations()) {
            if (combination.getMethodDelivery() == orderItem.getDelivery().getMethodId()
                    && combination.getServiceDelivery() == orderItem.getDelivery().getServiceId()) {
                availablePaymentIds.addAll(combination.getPayments());
            }
        }
        return availablePaymentIds;
    }

    /**
     * Searches every grouped payment's records for a child under this string id and returns the
     * first found, or null.
     */
    public ua.com.eldera.shop.model.dto.result.checkout.Payment getPaymentById(GetCheckoutDataResult.Order currentOrder, String paymentId) {
        for (GetCheckoutDataResult.Order.Data.GroupedPayment groupedPayment : currentOrder.getData().getGroupedPayments().values()) {
            for (GroupedRecord groupedRecord : groupedPayment.getGroupedRecords().values()) {
                if (groupedRecord.getChildren().get(paymentId) != null) {
                    return groupedRecord.getChildren().get(paymentId);
                }
            }
        }
        return null;
    }

    /**
     * When no item has the current id, falls back to the first key in HashMap iteration order,
     * which need not be the order setData used; an empty map throws NoSuchElementException.
     */
    public OrderItem getCurrentGroupedOrder() {
        OrderItem orderItem = getOrderItem(currentGroupedOrderId);
        if (orderItem == null) {
            orderItem = orderItems.get(orderItems.keySet().iterator().next());
        }
        return orderItem;
    }

    /**
     * Returns a new list holding the pickups the order lists under this service id, so callers can
     * change the list without altering the order data; the pickup objects themselves are shared.
     */
    public List<Pickup> getAvailablePickups(int groupedOrderId, int serviceId) {
        List<Pickup> result = new ArrayList<>();
        GetCheckoutDataResult.Order order = getOrder(groupedOrderId);
        List<Pickup> pickups = order.getPickups().get(String.valueOf(serviceId)).getPickups();
        result.addAll(pickups);
        return result;
    }

    /**
     * A user shape separate from the AddOrderMC.User held by the checkout: phone, email, an
     * address carrying only a locality, and a recipient title serialized as recipient_title.
     */
    public static class User implements Serializable {

        private Phone phone;

        private String email;
        private Address address;

        @SerializedName("recipient_title")
        private String recipientTitle;

        public String getRecipientTitle() {
            return recipientTitle;
        }

        public void setRecipientTitle(String recipientTitle) {
            this.recipientTitle = recipientTitle;
        }

        public User.Address getAddress() {
            return address;
        }

        public void setAddress(User.Address address) {
            this.address = address;
        }

        /**
         * Replaces any earlier address with a new one holding only this locality.
         */
        public void setAddress(int cityId) {
            this.address = new User.Address();
            address.setLocalityId(cityId);
        }

        public Phone getPhone() {
            return phone;
        }

        public void setPhone(Phone phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Builds a new Phone from the id and title instead of changing the existing phone object.
         */
        public void setPhone(String id, String title) {
            phone = new Phone();
            phone.setId(id);
            phone.setTitle(title);
        }

        /**
         * Inner rather than static, so each address belongs to a User instance; the locality is
         * serialized as locality_id.
         */
        public class Address implements Serializable {
            @SerializedName("locality_id")
            public Integer localityId;

            public Integer getLocalityId() {
                return localityId;
            }

            public void setLocalityId(Integer localityId) {
                this.localityId = localityId;
            }
        }
    }

    /**
     * Wraps the coupon code entered at checkout, serialized as coupon_code.
     */
    public static class Coupon implements Serializable {

        @SerializedName("coupon_code")
        private String couponCode;

        public Coupon(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }
    }


    /**
     * One order's checkout choices; setData creates one per grouped order, and the delivery and
     * payment filters above read its delivery and payment.
     */
    public static class OrderItem implements Serializable {
        @SerializedName("grouped_order_id")
        private Integer groupedOrderId;
        private Delivery delivery;
        private Payment payment;
        private String comment;
        @SerializedName("checkout_type")
        private String checkoutType;
        @SerializedName("is_gift")
        private int isGift;
        @SerializedName("is_callback_off")
        private int isCallbackOff;
        @SerializedName("additional_fields")
        private Map<String, Object> additionalFields;

        /**
         * Reads the checkout type from the app's string resources, so the App instance must
         * already exist.
         */
        public OrderItem(int groupedOrderId) {
            this.groupedOrderId = groupedOrderId;
            checkoutType = App.getInstance().getResources().getString(R.string.checkout_type);
        }

        public Delivery getDelivery() {
            return delivery;
        }

        public void setDelivery(Delivery delivery) {
            this.delivery = delivery;
        }

        public Payment getPayment() {
            return payment;
        }

        public void setPayment(Payment payment) {
            this.payment = payment;
        }

        public Integer getGroupedOrderId() {
            return groupedOrderId;
        }

        public void setGroupedOrderId(Integer groupedOrderId) {
            this.groupedOrderId = groupedOrderId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCheckoutType() {
            return checkoutType;
        }

        public void setCheckoutType(String checkoutType) {
            this.checkoutType = checkoutType;
        }

        public int getIsGift() {
            return isGift;
        }

        public void setIsGift(int isGift) {
            this.isGift = isGift;
        }

        public int getIsCallbackOff() {
            return isCallbackOff;
        }

        public void setIsCallbackOff(int isCallbackOff) {
            this.isCallbackOff = isCallbackOff;
        }

        public Map<String, Object> getAdditionalFields() {
            return additionalFields;
        }

        public void setAdditionalFields(Map<String, Object> additionalFields) {
            this.additionalFields = additionalFields;
        }

        /**
         * Delivery choice for one order; methodId and serviceId must match one of the order's
         * combinations, or getAvailablePaymentIds finds no payment ids for it.
         */
        public static class Delivery implements Serializable {
            @SerializedName("locality_id")
            private Integer localityId;
            @SerializedName("method_id")
            private Integer methodId;
            @SerializedName("service_id")
            private Integer serviceId;
            @SerializedName("address_id")
            private String addressId;
            @SerializedName("self_receipt_id")
            private Integer selfReceiptId;
            private Address address;

            /**
             * Always creates an address whose city is the locality, so getAddress is non-null
             * after construction; getDelivery relies on this when filling street, house and flat.
             */
            public Delivery(Integer localityId) {
                this.localityId = localityId;
                address = new Address();
                address.setCity(localityId);
            }

            public String getAddressId() {
                return addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
            }

            public Address getAddress() {
                return address;
            }

            public void setAddress(Address address) {
                this.address = address;
            }

            public Integer getSelfReceiptId() {
                return selfReceiptId;
            }

            public void setSelfReceiptId(Integer selfReceiptId) {
                this.selfReceiptId = selfReceiptId;
            }

            public Integer getMethodId() {
                return methodId;
            }

            public void setMethodId(Integer methodId) {
                this.methodId = methodId;
            }

            public Integer getServiceId() {
                return serviceId;
            }

            public void setServiceId(Integer serviceId) {
                this.serviceId = serviceId;
            }

            public Integer getLocalityId() {
                return localityId;
            }

            public void setLocalityId(Integer localityId) {
                this.localityId = localityId;
            }

            /**
             * Inner rather than static, so each address belongs to its Delivery instance.
             */
            public class Address implements Serializable {
                private String street;
                private String house;
                private String flat;
                private Integer city;

                public String getStreet() {
                    return street;
                }

                public void setStreet(String street) {
                    this.street = street;
                }

                public String getHouse() {
                    return house;
                }

                public void setHouse(String house) {
                    this.house = house;
                }

                public String getFlat() {
                    return flat;
                }

                public void setFlat(String flat) {
                    this.flat = flat;
                }

                public Integer getCity() {
                    return city;
                }

                public void setCity(Integer city) {
                    this.city = city;
                }

                @Override
                public String toString() {
                    // Joins street and house, adding the flat after the ", кв. " label only when
                    // TextUtils.isEmpty is false; e.g. street A, house 5, flat 12 gives A, 5, кв.
                    // 12, while a null or empty flat gives A, 5.
                    return getStreet() + ", " + getHouse() + (TextUtils.isEmpty(getFlat()) ? "" : ", кв. " + getFlat());
                }
            }
        }

        /**
         * Holds the chosen payment id, serialized as method_id.
         */
        public static class Payment implements Serializable {
            @SerializedName("method_id")
            private Integer paymentId;
            /**
             * Same value as the outer class's private default that setData assigns.
             */
            public static final int DEFAULT_PAYMENT_METHOD_ID = 1;

            public Integer getPaymentId() {
                return paymentId;
            }

            public void setPaymentId(Integer paymentId) {
                this.paymentId = paymentId;
            }
        }
    }
}
