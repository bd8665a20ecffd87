package ua.com.eldera.shop.model.dto.v1;

import java.io.Serializable;
import java.util.List;

import ua.com.eldera.shop.model.dto.orders.KitsUnit;

/**
 * A kit of the first app's order (v1.Order): its units, each a purchase with the unit's discount.
 * model.dto.orders.OrderKit is the current app's order kit, with units of another shape.
 */
public class OrderKit implements Serializable {
    private int id;
    private List<KitsUnit> units;

    public int getId() {
        return id;
    }

    public List<KitsUnit> getUnits() {
        return units;
    }
}
