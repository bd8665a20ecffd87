/*
 * Callbacks to retry a request or report request and connection failures.
 */
package ua.com.eldera.shop.ui.interfaces;

public interface NoInternetListener
{
    void onRetryRequest();

    void onRequestFailure();

    void onInternetConnectionFailure();
}
