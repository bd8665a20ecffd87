/*
 * Pairs one OrdersStatus with the Date it took effect, as a Serializable bean whose two fields are
 * set and read only through its getters and setters.
 */
package ua.com.eldera.shop.model.dto.orders;

import java.io.Serializable;
import java.util.Date;

public class OrdersStatusChanged implements Serializable {
    private Date changed;
    private OrdersStatus status;

    public Date getChanged() {
        return changed;
    }

    public void setChanged(Date changed) {
        this.changed = changed;
    }

    public OrdersStatus getStatus() {
        return status;
    }

    public void setStatus(OrdersStatus status) {
        this.status = status;
    }
}
