package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/** A catalogue section that holds goods found by a search. */
public class SearchSection implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
