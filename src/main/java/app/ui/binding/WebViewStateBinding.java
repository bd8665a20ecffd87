/*
 * Binds a CoordinatorLayout screen that holds a state view and a web view. bind takes the root
 * itself as the container, then looks up the state view and the web view by fixed numeric IDs. It
 * throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;

public final class WebViewStateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final WebView webView;

  private WebViewStateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull StateView stateView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.container = container;
    this.stateView = stateView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast precedes both lookups, so a root of another type fails with ClassCastException
      // before either child is searched.
      CoordinatorLayout container = (CoordinatorLayout) rootView;
      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, 2131364651);
      if (stateView == null) {
        break missingId;
      }
      id = 2131364700;
      WebView webView = ViewBindings.findChildViewById(rootView, 2131364700);
      if (webView == null) {
        break missingId;
      }
      // container and rootView are the same object, both cast from the argument.
      return new WebViewStateBinding((CoordinatorLayout) rootView, container, stateView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
