/*
 * Holds a drawer entry's title and image resource ids and an optional badge text.
 */
package ua.com.eldera.shop.model;

public class NavigationDrawerItem {
    private int titleResId;
    private int imageResId;

    private String badge;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    /**
     * Stores the count as its decimal text, so 3 becomes "3", overwriting any badge set as a
     * string.
     */
    public void setBadge(int size) {
        badge = String.valueOf(size);
    }
}
