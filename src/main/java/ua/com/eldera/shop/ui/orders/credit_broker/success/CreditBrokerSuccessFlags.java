/*
 * Reports whether this feature is on, and it always returns true.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.success;

public abstract class CreditBrokerSuccessFlags {

    public static boolean isEnabled() {
        return true;
    }
}
