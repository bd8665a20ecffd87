/*
 * Shows the payment page for an order's unpaid invoice in a WebView, then finishes the host
 * activity with the order id once the page navigates to a fixed callback address. newInstance
 * stores the Order in the arguments, and onCreate reads it back under the same key. onViewCreated
 * configures the WebView, installs clients that track progress and intercept navigation, and loads
 * the payment URL with a redirect parameter appended. When a page starting with the callback
 * address begins loading, an optional server message is shown in a dialog before closeActivity
 * returns RESULT_OK.
 */
package ua.com.eldera.shop.ui.fragment.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class OnlinePaymentFragment extends BaseFragmentNew {

    /**
     * Prefix that onPageStarted matches to detect that payment has ended; REDIRECT_URL carries the
     * same address percent-encoded.
     */
    private static final String CALLBACK_URL = "http://blank.html";
    /**
     * Concatenated straight onto the payment URL, so that URL is expected to already contain a
     * query string for the leading '&' to form a valid parameter.
     */
    private static final String REDIRECT_URL = "&payment_complete_redirect_url=http%3A%2F%2Fblank.html";

    /**
     * The argument key is the simple name of Order, the same key onCreate uses to read it back.
     */
    public static OnlinePaymentFragment newInstance(Order order) {
        OnlinePaymentFragment fragment = new OnlinePaymentFragment();

        Bundle b = new Bundle();
        b.putSerializable(Order.class.getSimpleName(), order);
        fragment.setArguments(b);

        return fragment;
    }

    @BindView(R.id.webview)
    WebView vWebView;
    private Order mOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance.
        mOrder = (Order) getArguments().getSerializable(Order.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        vWebView.getSettings().setJavaScriptEnabled(true);
        vWebView.getSettings().setUseWideViewPort(true);
        vWebView.getSettings().setLoadWithOverviewMode(true);

        // TEXT_AUTOSIZING is applied only on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            vWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        vWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress update below 100 keeps the loading indicator shown, and it is
                // hidden at exactly 100.
                if (newProgress == 100) {
                    showLoading(false);
                } else {
                    showLoading(true);
                }
            }
        });

        vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LOG.e("onPageStarted url " + url);
                if (url.startsWith(CALLBACK_URL)) {
                    String responseMessage = Uri.parse(url).getQueryParameter("message[content]");
                    if (TextUtils.isEmpty(responseMessage)) {
                        closeActivity();
                    } else {
                        // The dialog is not cancelable, so the only way out is OK, which also
                        // closes the activity.
                        new AlertDialog.Builder(view.getContext())
                                .setMessage(responseMessage)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        closeActivity();
                                    }
                                })
                                .create().show();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LOG.e("shouldOverrideUrlLoading url " + url);
                // Each link is loaded in this same WebView, and returning true tells the WebView
                // the navigation has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LOG.e("onPageFinished url " + url);
            }
        });

        LOG.e("PaymentUrl " + mOrder.getOnlinePayment().getUnpaidInvoice().getPaymentUrl());
        // For a payment URL ending in "?id=5", the loaded address ends in
        // "?id=5&payment_complete_redirect_url=http%3A%2F%2Fblank.html".
        vWebView.loadUrl(mOrder.getOnlinePayment().getUnpaidInvoice().getPaymentUrl() + REDIRECT_URL);
    }

    /**
     * Does nothing once detached; otherwise it always reports RESULT_OK with the order id under
     * the key "Integer", whether or not a message was shown.
     */
    private void closeActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(Integer.class.getSimpleName(), mOrder.getId());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
