/*
 * Carries an int id in a public field that is not final and can be reassigned.
 */
package ua.com.eldera.shop.model.eventbus;

public class PaymentEventBus {

    public int id;

    public PaymentEventBus(int id) {
        this.id = id;
    }
}
