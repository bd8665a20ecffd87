/*
 * Feature switch for warranty tickets; isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.warranty.tickets;

public abstract class WarrantyTicketsFlags {
    public static boolean isEnabled() {
        return true;
    }
}
