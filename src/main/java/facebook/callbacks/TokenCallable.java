package facebook.callbacks;

import java.util.concurrent.Callable;

/**
 * Callable whose result is whatever SdkInfo.notifyCallback returns.
 */
public final class TokenCallable implements Callable {
    public TokenCallable(SdkInfo.Callback callback) {}

    @Override
    public final Object call() {
        return SdkInfo.notifyCallback(null);
    }
}
