package ua.com.eldera.shop.model.dto.v1;

import java.io.Serializable;

/**
 * The first app's cart entry, the base of model.dto.CartOffer and model.dto.CartKit: a quantity, a
 * kit flag that each subclass sets in its constructor, and the id that each subclass gives (the
 * goods id of an offer, the kit id of a kit). It stands here because model.dto.CartItem is the
 * current app's cart item, another class of that name.
 */
public abstract class CartItem implements Serializable {

    private int quantity;
    private boolean isKit;

    public abstract int getId();

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isKit() {
        return isKit;
    }

    public void setIsKit(boolean isKit) {
        this.isKit = isKit;
    }
}
