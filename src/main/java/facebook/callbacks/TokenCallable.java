/*
 * Callable wrapper so the stored callback can be submitted to an executor; call() returns whatever
 * SdkInfo.notifyCallback returns for it.
 */
package facebook.callbacks;

import java.util.concurrent.Callable;

public final class TokenCallable implements Callable {
    private final SdkInfo.Callback callback;

    public TokenCallable(SdkInfo.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final Object call() {
        return SdkInfo.notifyCallback(callback);
    }
}
