package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/** A section that the promotions list can be filtered by; checked while it is picked. */
public class PromotionFilter implements Serializable {

    private int id;
    private String title;
    private boolean checked;

    public PromotionFilter(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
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
