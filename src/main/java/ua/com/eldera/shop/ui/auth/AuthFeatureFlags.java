/*
 * Feature switch whose isEnabled check is hard-coded to return true.
 */
package ua.com.eldera.shop.ui.auth;

public abstract class AuthFeatureFlags {

    public static boolean isEnabled(){
        return true;
    }
}
