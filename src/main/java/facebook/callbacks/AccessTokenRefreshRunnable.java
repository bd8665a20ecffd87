package facebook.callbacks;

import com.facebook.AccessToken;

/**
 * Runnable that asks the manager to refresh the access token when run.
 */
public final class AccessTokenRefreshRunnable implements Runnable {
    public final ComplaintReasonsAdapter manager;

    public AccessTokenRefreshRunnable(ComplaintReasonsAdapter manager, AccessToken.a_2 callback) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The refresh runs on whichever thread executes this runnable.
        ComplaintReasonsAdapter.refreshAccessToken(manager, null);
    }
}
