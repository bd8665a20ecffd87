/*
 * Listener that receives either a successful result or a Retrofit error.
 */
package ua.com.eldera.shop.utils;

import retrofit.RetrofitError;

public interface CallbackMvp<T> {
    void onSuccess(T success);
    void onFailure(RetrofitError error);
}
