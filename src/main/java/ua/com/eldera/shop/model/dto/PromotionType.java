package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/** A type of promotions that the promotions list can be filtered by; checked while it is picked. */
public class PromotionType implements Serializable {

    private String name;
    private String title;
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
