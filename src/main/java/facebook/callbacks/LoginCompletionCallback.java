/*
 * Completion callback carrying the state of one token refresh. It holds the refresh state, the
 * token, the caller's callback, a completion flag, three permission sets and the manager. When the
 * batch finishes, it passes all of them with the finished RequestBatch to
 * AccessTokenManager.onRefreshCompleted.
 */
package facebook.callbacks;

import com.facebook.AccessToken;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoginCompletionCallback implements RequestBatch.Callback {
    public final AccessTokenManager.RefreshState requestHandler;
    public final AccessToken accessToken;
    private final AccessToken.a_2 callback;
    /**
     * The flag is passed in rather than created here, so whoever built this callback shares the
     * same AtomicBoolean that the completion handler receives.
     */
    public final AtomicBoolean completed;
    /**
     * The constructor stores the three permission sets by reference, so entries other holders add
     * before completion are seen by the handler.
     */
    public final Set declinedPermissions;
    public final Set grantedPermissions;
    public final Set expiredPermissions;
    public final AccessTokenManager manager;

    public LoginCompletionCallback(
            AccessTokenManager.RefreshState requestHandler,
            AccessToken accessToken,
            AccessToken.a_2 callback,
            AtomicBoolean completed,
            Set declinedPermissions,
            Set grantedPermissions,
            Set expiredPermissions,
            AccessTokenManager manager) {
        this.requestHandler = requestHandler;
        this.accessToken = accessToken;
        this.callback = callback;
        this.completed = completed;
        this.declinedPermissions = declinedPermissions;
        this.grantedPermissions = grantedPermissions;
        this.expiredPermissions = expiredPermissions;
        this.manager = manager;
    }

    @Override
    public final void onComplete(RequestBatch response) {
        AccessTokenManager.onRefreshCompleted(
                requestHandler,
                accessToken,
                callback,
                completed,
                declinedPermissions,
                grantedPermissions,
                expiredPermissions,
                manager, response);
    }
}
