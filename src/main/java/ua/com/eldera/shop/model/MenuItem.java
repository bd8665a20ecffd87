/*
 * Carries a menu entry's title and image resource ids plus an optional badge text, exposed through
 * plain getters and setters.
 */
package ua.com.eldera.shop.model;

public class MenuItem {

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
     * This overload stores a count as its decimal text, so setBadge(3) leaves the badge as "3".
     */
    public void setBadge(int size) {
        this.badge = String.valueOf(size);
    }
}
