package ua.com.eldera.shop.model.dto.checkout;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.v1.CartItem;

/**
 * A cart entry of the first app as its checkout sends it: the goods id (a kit's base offer), the
 * count and, for a kit, the kit id with each unit's id (as text) mapped to the chosen goods id.
 */
public class GoodsForPay implements Serializable {

    private int id;
    private int count;
    private Kit kit;

    public GoodsForPay(CartItem item) {
        count = item.getQuantity();
        if (item.isKit()) {
            CartKit cartKit = (CartKit) item;
            id = cartKit.getBaseOffer().getId();
            Map<String, Integer> unitIds = new LinkedHashMap<>();
            for (CartKit.KitUnit unit : cartKit.getUnits()) {
                unitIds.put(String.valueOf(unit.getId()), unit.getOffer().getId());
            }
            kit = new Kit(cartKit.getId(), unitIds);
        } else {
            id = item.getId();
        }
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public Kit getKit() {
        return kit;
    }

    public static class Kit implements Serializable {
        private int kitId;
        private Map<String, Integer> unitIds;

        public Kit(int kitId, Map<String, Integer> unitIds) {
            this.kitId = kitId;
            this.unitIds = unitIds;
        }

        public int getKitId() {
            return kitId;
        }

        public Map<String, Integer> getUnitIds() {
            return unitIds;
        }
    }
}
