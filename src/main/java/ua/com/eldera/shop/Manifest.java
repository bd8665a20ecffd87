/*
 * Exposes one custom permission name, under the app's package prefix, as a constant.
 */
package ua.com.eldera.shop;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ua.com.eldera.shop.permission.C2D_MESSAGE";
    }
}
