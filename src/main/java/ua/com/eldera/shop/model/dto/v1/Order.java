package ua.com.eldera.shop.model.dto.v1;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ua.com.eldera.shop.model.dto.Address;
import ua.com.eldera.shop.model.dto.CostArray;
import ua.com.eldera.shop.model.dto.Phone;
import ua.com.eldera.shop.model.dto.orders.OrdersStatus;

/**
 * The first app's order as the retail API sends it, the base of model.dto.orders.OrderInfo: its
 * status, purchases and kits, delivery and costs. It stands here because model.dto.orders.Order is
 * the current app's order, another class of that name.
 */
public class Order implements Serializable {

    private int id;
    private Date created;
    private OrdersStatus status;
    private OnlinePayment onlinePayment;
    private List<Purchase> purchases;
    private List<Purchase> purchasesNotActive;
    private List<OrderKit> kits;
    private Delivery delivery;
    private CostArray cost;
    private CostArray costWithDiscount;
    private CostArray amountWithDiscount;
    private List<Object> isFake;

    public int getId() {
        return id;
    }

    public Date getCreated() {
        return created;
    }

    public OrdersStatus getStatus() {
        return status;
    }

    public OnlinePayment getOnlinePayment() {
        return onlinePayment;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    /** The purchases that the order no longer holds (cancelled or out of stock). */
    public List<Purchase> getPurchasesNotActive() {
        return purchasesNotActive;
    }

    public List<OrderKit> getKits() {
        return kits;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public CostArray getCost() {
        return cost;
    }

    public CostArray getCostWithDiscount() {
        return costWithDiscount;
    }

    public CostArray getAmountWithDiscount() {
        return amountWithDiscount;
    }

    /** The marks that the shop sets on an order it holds for fake; empty or null for a real one. */
    public List<Object> getIsFake() {
        return isFake;
    }

    public static class Status implements Serializable {
        private String name;
        private String title;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }
    }

    /** The order's online payment: its status, the invoice left to pay and the sum to return. */
    public static class OnlinePayment implements Serializable {
        private Status status;
        private Invoice unpaidInvoice;
        private double sumForReturn;

        public Status getStatus() {
            return status;
        }

        public Invoice getUnpaidInvoice() {
            return unpaidInvoice;
        }

        public double getSumForReturn() {
            return sumForReturn;
        }

        public static class Invoice implements Serializable {
            private double amount;
            private String paymentUrl;
            private String logo;
            private Date expire;

            public double getAmount() {
                return amount;
            }

            public String getPaymentUrl() {
                return paymentUrl;
            }

            public String getLogo() {
                return logo;
            }

            public Date getExpire() {
                return expire;
            }
        }
    }

    public static class Delivery implements Serializable {
        private String method;
        private String service;
        private Address address;
        private Phone phone;
        private CostArray cost;
        private CostArray costWithDiscount;
        private ServiceDelivery serviceDelivery;
        private Pickpoint pickpoint;

        public String getMethod() {
            return method;
        }

        public String getService() {
            return service;
        }

        public Address getAddress() {
            return address;
        }

        public Phone getPhone() {
            return phone;
        }

        public CostArray getCost() {
            return cost;
        }

        public CostArray getCostWithDiscount() {
            return costWithDiscount;
        }

        public ServiceDelivery getServiceDelivery() {
            return serviceDelivery;
        }

        public Pickpoint getPickpoint() {
            return pickpoint;
        }

        /** The delivery service that carries the order, with its logo. */
        public static class ServiceDelivery implements Serializable {
            private String logoUrl;

            public String getLogoUrl() {
                return logoUrl;
            }
        }

        /** The pick-up point that the order goes to. */
        public static class Pickpoint implements Serializable {
            private String title;
            private String description;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
