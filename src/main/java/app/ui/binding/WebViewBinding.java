/*
 * Binds a FrameLayout root holding one required WebView. The root is stored as both rootView and
 * webContainer, and a missing WebView makes bind throw a NullPointerException with its resource
 * name.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class WebViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout webContainer;

  public final WebView webView;

  private WebViewBinding(FrameLayout rootView, FrameLayout webContainer,
      WebView webView) {
    this.rootView = rootView;
    this.webContainer = webContainer;
    this.webView = webView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding bind(View rootView) {
    // Cast before the lookup, so a root that is not a FrameLayout throws ClassCastException before
    // the WebView is searched for.
    FrameLayout webContainer = (FrameLayout) rootView;
    WebView webView = ViewBindings.findChildViewById(rootView, R.id.web_view);
    if (webView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.web_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new WebViewBinding(webContainer, webContainer, webView);
  }
}
