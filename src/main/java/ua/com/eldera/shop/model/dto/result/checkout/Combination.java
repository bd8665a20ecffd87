/*
 * Gson-mapped pairing of a delivery service and a delivery method, read as ints from the keys
 * service_delivery and method_delivery, with a list of integer payments; a missing int key leaves
 * its field at 0.
 */
package ua.com.eldera.shop.model.dto.result.checkout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Combination implements Serializable{
    /**
     * Stays null when the JSON has no payments key, so callers of getPayments must check before
     * iterating.
     */
    private List<Integer> payments;
    @SerializedName("service_delivery")
    private int serviceDelivery;
    @SerializedName("method_delivery")
    private int methodDelivery;

    public List<Integer> getPayments() {
        return payments;
    }

    public int getServiceDelivery() {
        return serviceDelivery;
    }

    public void setServiceDelivery(int serviceDelivery) {
        this.serviceDelivery = serviceDelivery;
    }

    public int getMethodDelivery() {
        return methodDelivery;
    }

    public void setMethodDelivery(int methodDelivery) {
        this.methodDelivery = methodDelivery;
    }

    public void setPayments(List<Integer> payments) {
        this.payments = payments;
    }
}
