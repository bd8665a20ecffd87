/*
 * Callbacks for a lost connection, a failed request and a retry.
 */
package ua.com.eldera.shop.ui.interfaces;

public interface INoInternetNew {
    void onInternetConnectionFailure();
    void onRequestFailure();
    void onRetryRequest();
}
