package ua.com.eldera.shop.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import ua.com.eldera.shop.App;

/**
 * Handles FCM token refreshes. Each refresh stores the new token locally, registers it with the
 * app's server and subscribes again to every topic in TOPICS.
 */
public class RozetkaFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    private static final String[] TOPICS = {"global"};
    private static final String TOPIC_DEBUG = "debug";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed instanceIdToken");

        // The token is stored before the server call, so it is kept locally even if registration
        // fails.
        App.getInstance().getPreferenceManager().storeInstanceIdToken(refreshedToken);

        sendRegistrationToServer(refreshedToken);

        subscribeTopics();
    }

    /**
     * Registers the FCM InstanceID token with the app's server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        App.API_MANAGER.registerNotificationServiceToken(token);
    }

    /**
     * Subscribe to the topics defined by the TOPICS constant.
     */
    private void subscribeTopics() {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }
}
