package ua.com.eldera.shop.model.dto.orders;

import java.io.Serializable;

/** A call centre phone number: its title and the number. */
public class CallCenterNumber implements Serializable {

    private String title;
    private String value;

    public CallCenterNumber() {
    }

    public CallCenterNumber(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
