/*
 * Carries a RetrofitError in a private final field, which subscribers read through getError.
 */
package ua.com.eldera.shop.model.eventbus;

import retrofit.RetrofitError;

public class OffersBySegmentFailureEvent {

    private final RetrofitError error;

    public OffersBySegmentFailureEvent(RetrofitError error) {
        this.error = error;
    }

    public RetrofitError getError() {
        return error;
    }
}
