package ua.com.eldera.shop.model.dto.result.checkout;

import java.io.Serializable;

/** A delivery method offered at checkout (pickup, courier...). */
public class MethodDelivery implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
