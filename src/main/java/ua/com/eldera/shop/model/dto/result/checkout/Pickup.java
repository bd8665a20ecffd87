package ua.com.eldera.shop.model.dto.result.checkout;

import java.io.Serializable;

/**
 * A pickup point of a delivery service at checkout: its number, address, kind (office,
 * parcel locker...) and its coordinates as latitude and longitude.
 */
public class Pickup implements Serializable {

    private int id;
    private String title;
    private String number;
    private String address;
    private String description;
    private String type;
    private String[] coordinates;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String[] getCoordinates() {
        return coordinates;
    }
}
