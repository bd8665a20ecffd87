/*
 * Describes a delivery service read from JSON: id, sort order, a stored name and a Title pair of
 * labels for pickup and courier delivery. getName ignores the stored name field and builds the
 * display name from titles instead.
 */
package ua.com.eldera.shop.model.dto.result.checkout;

import android.text.TextUtils;

import java.io.Serializable;

public class ServiceDelivery implements Serializable{
    public class Title implements  Serializable {
        private String pickups;

        private String couriers;

        public String getPickups() {
            return pickups;
        }
        public void setPickups(String pickups) {
            this.pickups = pickups;
        }
        public String getCouriers() {
            return couriers;
        }
        public void setCouriers(String couriers) {
            this.couriers = couriers;
        }
    }

    private int id;
    private String name;
    private int order;
    private Title titles;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        String name = null;
        if(getTitles() != null) {
            // The courier title wins when it is non-empty; otherwise the pickup title is used,
            // even when it is also empty or null.
            if(TextUtils.isEmpty(getTitles().getCouriers())) name = getTitles().getPickups();
            else name = getTitles().getCouriers();
        }
        // Null or empty text is returned as it is, which also keeps substring from failing on an
        // empty string.
        if(TextUtils.isEmpty(name)) return name;

        // Only the first character is upper-cased: "courier delivery" becomes "Courier delivery".
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public Title getTitles() {
        return titles;
    }
    public void setTitles(Title titles) {
        this.titles = titles;
    }
}
