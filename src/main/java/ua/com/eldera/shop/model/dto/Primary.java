/*
 * Holds a numeric raw value together with three text fields, decimals, unit and string, exposed
 * through plain getters and setters with no conversion between them.
 */
package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/**
 * Serializable, with no equals override, so copies compare by identity.
 */
public class Primary implements Serializable {

    private double raw;
    private String decimals;
    private String unit;
    private String string;

    public double getRaw() {
        return raw;
    }

    public void setRaw(double raw) {
        this.raw = raw;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

}
