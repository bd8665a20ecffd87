package ua.com.eldera.shop.data;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.User;

/**
 * The first app's signed-in user (App.DATA_MANAGER): kept in memory and in the stored settings
 * (managers.PreferenceManager), read from them on first use. A null user is signed out.
 */
public class DataManager {

    private User user;
    private boolean restored;

    public synchronized User getUser() {
        if (!restored) {
            user = App.getInstance().getPreferenceManager().restoreUser();
            restored = true;
        }
        return user;
    }

    public synchronized void setUser(User user) {
        this.user = user;
        restored = true;
        if (user == null) {
            App.getInstance().getPreferenceManager().clearUser();
        } else {
            App.getInstance().getPreferenceManager().storeUser(user);
        }
    }

    public boolean isUserLogged() {
        return getUser() != null;
    }
}
