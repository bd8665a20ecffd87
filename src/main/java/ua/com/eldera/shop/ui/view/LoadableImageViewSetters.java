/*
 * Static setters that write a FirebaseAnalyticsTracker and a SessionManager straight into fields
 * of the given LoadableImageView.
 */
package ua.com.eldera.shop.ui.view;

import ua.com.eldera.shop.api.SessionManager;
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker;

public abstract class LoadableImageViewSetters {
    public static void setImageClient(LoadableImageView imageView, FirebaseAnalyticsTracker firebaseAnalyticsTracker) {
        imageView.firebaseClient = firebaseAnalyticsTracker;
    }

    public static void setApiListener(LoadableImageView imageView, SessionManager sessionManager) {
        imageView.sessionManager = sessionManager;
    }
}
