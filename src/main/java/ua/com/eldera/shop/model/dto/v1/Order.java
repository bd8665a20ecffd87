package ua.com.eldera.shop.model.dto.v1;

import java.io.Serializable;
import java.util.List;

import ua.com.eldera.shop.model.dto.Address;
import ua.com.eldera.shop.model.dto.CostArray;
import ua.com.eldera.shop.model.dto.Phone;

/**
 * The first app's order as the retail API sends it, the base of model.dto.orders.OrderInfo: its
 * status, purchases and kits, delivery and costs. It stands here because model.dto.orders.Order is
 * the current app's order, another class of that name.
 */
public class Order implements Serializable {

    private int id;
    private Status status;
    private List<Purchase> purchases;
    private List<OrderKit> kits;
    private Delivery delivery;
    private CostArray costWithDiscount;
    private CostArray amountWithDiscount;
    private List<Object> isFake;

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    public List<OrderKit> getKits() {
        return kits;
    }

    public Delivery getDelivery() {
        return delivery;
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

    public static class Delivery implements Serializable {
        private String method;
        private String service;
        private Address address;
        private Phone phone;
        private CostArray cost;
        private CostArray costWithDiscount;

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
    }
}
