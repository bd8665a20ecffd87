/*
 * Carries a RetrofitError in a private final field that subscribers read through getError.
 */
package ua.com.eldera.shop.model.eventbus;

import retrofit.RetrofitError;

public class TokenFailureEvent {

    private final RetrofitError error;

    public TokenFailureEvent(RetrofitError error) {
        this.error = error;
    }

    public RetrofitError getError() {
        return error;
    }
}
