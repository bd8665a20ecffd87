package ua.com.eldera.shop.data;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.managers.PreferenceManager;
import ua.com.eldera.shop.model.dto.User;

/**
 * The first app's signed-in user (App.DATA_MANAGER): kept in memory and in the stored settings
 * (managers.PreferenceManager), read from them on first use. A null user is signed out.
 */
public class DataManager {

    /** Goods screens opened before the rate dialog shows again. */
    private static final int OFFERS_BEFORE_RATE_DIALOG = 10;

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

    /**
     * Counts an opened goods screen (in the stored settings' opened offers before rating): every
     * OFFERS_BEFORE_RATE_DIALOG-th one is time to show the rate dialog, and the count starts over.
     */
    public boolean isTimeToShowRateDialog() {
        PreferenceManager preferences = App.getInstance().getPreferenceManager();
        int opened = preferences.restoreOpenedOffersBeforeRating() + 1;
        boolean isTime = opened >= OFFERS_BEFORE_RATE_DIALOG;
        preferences.storeOpenedOffersBeforeRating(isTime ? 0 : opened);
        return isTime;
    }
}
