/*
 * Outcome hooks: cancellation, failure with a FacebookException, or success with an untyped
 * result.
 */
package facebook.callbacks;

import com.facebook.FacebookException;

public interface FacebookCallback {

    void onCancel();

    void onError(FacebookException error);

    void onSuccess(Object result);
}
