package ua.com.eldera.shop.model.dto;

import java.io.Serializable;
import java.util.List;

import ua.com.eldera.shop.util.ext.StringExtKt;

/**
 * A wish list of the retail API and of the local wish list tables: its goods stand as their ids
 * (as text). A default list has isDefault 1; the local list, kept before sign-in, has id 0.
 */
public class WishList implements Serializable {

    private int id = -1;
    private String title;
    private String href;
    private int isDefault;
    private int totalOffers;
    private List<String> offersIds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /** The title as plain text, as the wish list screens show it (as Wishlist's formattedTitle). */
    public String getFormattedTitle() {
        return title == null ? "" : StringExtKt.toPlainText(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getTotalOffers() {
        return totalOffers;
    }

    public void setTotalOffers(int totalOffers) {
        this.totalOffers = totalOffers;
    }

    public List<String> getOffersIds() {
        return offersIds;
    }

    public void setOffersIds(List<String> offersIds) {
        this.offersIds = offersIds;
    }
}
