/*
 * Feature switch whose isEnabled check is hard-coded to return true.
 */
package ua.com.eldera.shop.ui.auth.additional_data;

public abstract class AdditionalDataFeatureFlags {

    public static boolean isEnabled(){
        return true;
    }
}
