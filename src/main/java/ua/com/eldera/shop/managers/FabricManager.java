/*
 * Reports analytics events and crash context through Fabric's Answers and Crashlytics, from a
 * single lazily created instance. Each reporting method first checks Fabric.isInitialized() and
 * quietly does nothing when it is false. logAction and logActionDescription share actionsHistory,
 * a rolling list of the last five actions. Whenever it changes they copy it as a string into the
 * Crashlytics key actionsHistory, so crash reports carry the recent steps.
 */
package ua.com.eldera.shop.managers;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.common.GoogleApiAvailability;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;

public class FabricManager {

    /**
     * Holds at most five entries, oldest first; it is updated even when Fabric is not initialized.
     */
    private List<String> actionsHistory = new ArrayList<>();

    /**
     * The JVM initializes this holder class, and so creates the one instance, only when
     * getInstance first touches it.
     */
    public static class SingletonHolder {
        public static final FabricManager HOLDER_INSTANCE = new FabricManager();
    }

    private FabricManager() {

    }

    public static FabricManager getInstance() {
        return FabricManager.SingletonHolder.HOLDER_INSTANCE;
    }

    public void openByUrl(String type) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("open by url")
                    .putCustomAttribute("type", type));
        }
    }

    /**
     * This only sends a custom event carrying the given time in milliseconds.
     */
    public void getWishlists(long executionTimeMillis) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("getWishlists")
                    .putCustomAttribute("time", executionTimeMillis));
        }
    }

    public void logSearch(String query) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logSearch(new SearchEvent()
                    .putQuery(query));
        }
    }

    public void logRating(float rating) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("rating")
                    .putCustomAttribute("rating", String.valueOf(rating)));
        }
    }

    public void logRatingButton(String value) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("ratingButton")
                    .putCustomAttribute("button", value));
        }
    }

    public void logSendPostBack(String referrerUrl) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("AD install")
                    .putCustomAttribute("utm source", referrerUrl));
        }
    }

    public void logGoogleServicesError(Exception e) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("google services error"));
            // Records the Play Services availability status code for the app as a key before the
            // exception is logged, so the key is attached to that report.
            GoogleApiAvailability gpsAvailable = GoogleApiAvailability.getInstance();
            Crashlytics.setString("isGooglePlayServicesAvailable", String.valueOf(gpsAvailable.isGooglePlayServicesAvailable(App.getInstance())));
            Crashlytics.logException(e);
        }
    }

    public void logCheckPlayServices(String type) {
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("check play services")
                    .putCustomAttribute("type", type));
        }
    }

    public void logAction(String action) {
        // Appends at the end, and when a sixth entry arrives the oldest is dropped. For example,
        // after actions a to f the list is [b, c, d, e, f].
        actionsHistory.add(actionsHistory.size(), action);
        if (actionsHistory.size() > 5) {
            actionsHistory.remove(0);
        }
        if (Fabric.isInitialized()) {
            Crashlytics.setString("actionsHistory", actionsHistory.toString());
        }
    }

    public void logActionDescription(int action) {
        logActionDescription(String.valueOf(action));
    }

    public void logActionDescription(String description) {
        if (actionsHistory.size() > 0) {
            // Suffixes the newest entry, so "open" followed by description 3 becomes "open-3";
            // with an empty history the description is dropped.
            actionsHistory.set(actionsHistory.size() - 1, actionsHistory.get(actionsHistory.size() - 1) + "-" + description);
        }
        if (Fabric.isInitialized()) {
            Crashlytics.setString("actionsHistory", actionsHistory.toString());
        }
    }
}
