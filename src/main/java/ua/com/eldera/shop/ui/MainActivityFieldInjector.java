/*
 * Static helpers that each assign one collaborator (tracking client, analytics tracker, URL router
 * or push manager) straight into the matching MainActivity field, with no other effect. Since they
 * write the fields directly from this package, those fields cannot be private.
 */
package ua.com.eldera.shop.ui;

import ua.com.eldera.shop.client.FirebaseAnalyticsTracker;
import ua.com.eldera.shop.client.TrafmagClient;
import ua.com.eldera.shop.manager.PushManager;
import ua.com.eldera.shop.manager.UrlRouter;

public abstract class MainActivityFieldInjector {

    public static void injectTrafmagClient(MainActivity activity, TrafmagClient trafmagClient) {
        activity.trafmagClient = trafmagClient;
    }

    public static void injectFirebaseClient(MainActivity activity, FirebaseAnalyticsTracker firebaseClient) {
        activity.firebaseClient = firebaseClient;
    }

    public static void injectLinkManager(MainActivity activity, UrlRouter linkManager) {
        activity.linkManager = linkManager;
    }

    public static void injectPushManager(MainActivity activity, PushManager pushManager) {
        activity.pushManager = pushManager;
    }

}
