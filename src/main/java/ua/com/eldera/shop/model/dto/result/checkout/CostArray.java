/*
 * Wraps one price entry, primary, whose Cost holds a numeric raw value plus three text fields:
 * decimals, unit and string.
 */
package ua.com.eldera.shop.model.dto.result.checkout;

import java.io.Serializable;

public class CostArray implements Serializable{
    /**
     * Cost is a non-static inner class, so code outside CostArray can only create it through an
     * existing instance, as in costArray.new Cost().
     */
    public class Cost implements Serializable{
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

    /**
     * Null until set or read from a primary key, so getPrimary callers must check it before
     * reading any Cost field.
     */
    private Cost primary;

    public Cost getPrimary() {
        return primary;
    }
    public void setPrimary(Cost primary) {
        this.primary = primary;
    }
}
