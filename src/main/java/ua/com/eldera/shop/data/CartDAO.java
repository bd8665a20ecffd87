/*
 * Keeps the application's shared database helper but defines no queries or writes of its own.
 */
package ua.com.eldera.shop.data;

import ua.com.eldera.shop.App;

@Deprecated
public class CartDAO extends BaseDAO{
    private DBHelper dbHelper;

    public CartDAO(App application) {
        dbHelper = application.getDbHelper();
    }
}
