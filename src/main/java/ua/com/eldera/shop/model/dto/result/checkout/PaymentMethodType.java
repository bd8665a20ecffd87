package ua.com.eldera.shop.model.dto.result.checkout;

import java.io.Serializable;

/** A kind of payment offered at checkout (cash, card, credit...), listed in its order. */
public class PaymentMethodType implements Serializable {

    private int id;
    private String name;
    private String title;
    private int order;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }
}
