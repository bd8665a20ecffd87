package ua.com.eldera.shop.managers;

import android.content.Context;

/*
 * Generic interface to be passed to data managers
 */
@SuppressWarnings("UnusedDeclaration")
public interface Manager {

    /**
     * <p>
     * Passes context to the manager.
     * </p>
     *
     * @param context passed context to extending manager
     */
    void init(Context context);

    /**
     * <p>
     * Clears the manager's data
     * </p>
     */
    void clear();
}
