package ua.com.eldera.shop.model.dto.v1;

import java.io.Serializable;
import java.util.ArrayList;

import ua.com.eldera.shop.model.dto.CostArray;
import ua.com.eldera.shop.model.dto.orders.KitsUnit;

/**
 * A kit of the first app's order (v1.Order): its title, code, quantity and cost, and its units,
 * each a purchase with the unit's discount. model.dto.orders.OrderKit is the current app's order
 * kit, with units of another shape.
 */
public class OrderKit implements Serializable {

    private int id;
    private String title;
    private String code;
    private int quantity;
    private CostArray cost;
    private ArrayList<KitsUnit> units;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getQuantity() {
        return quantity;
    }

    public CostArray getCost() {
        return cost;
    }

    public ArrayList<KitsUnit> getUnits() {
        return units;
    }
}
