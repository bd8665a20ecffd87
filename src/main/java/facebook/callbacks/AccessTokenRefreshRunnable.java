/*
 * Defers an access-token refresh: run() passes the stored manager and callback to
 * AccessTokenManager.refreshAccessToken on whatever thread executes it.
 */
package facebook.callbacks;

import com.facebook.AccessToken;

public final class AccessTokenRefreshRunnable implements Runnable {
    public final AccessTokenManager manager;
    private final AccessToken.a_2 callback;

    public AccessTokenRefreshRunnable(AccessTokenManager manager, AccessToken.a_2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AccessTokenManager.refreshAccessToken(manager, callback);
    }
}
