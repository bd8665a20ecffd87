/*
 * Constant switch: isEnabled() returns true on every call, with no configuration read.
 */
package ua.com.eldera.shop.ui.wallet;

public abstract class WalletFeatures {
    public static boolean isEnabled() {
        return true;
    }
}
