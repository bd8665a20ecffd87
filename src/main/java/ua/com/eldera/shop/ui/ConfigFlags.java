/*
 * Feature switch whose isEnabled check is hard-coded to return true.
 */
package ua.com.eldera.shop.ui;

public abstract class ConfigFlags {

    public static boolean isEnabled(){
        return true;
    }
}
