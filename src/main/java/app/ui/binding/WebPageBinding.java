/*
 * Collects a web page screen's views: an included app bar wrapped in its own AppBarBinding, a
 * button, and a WebView, all under a CoordinatorLayout root that is also exposed as
 * coordinatorLayout. bind checks includedBar, button and webView in that order and throws a
 * NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  /**
   * A nested binding; the bar's own views are reached through it.
   */
  @NonNull
  public final AppBarBinding includedBar;

  @NonNull
  public final Button button;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final WebView webView;

  private WebPageBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarBinding includedBar,
      @NonNull Button button, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull WebView webView) {
    this.root = rootView;
    this.includedBar = includedBar;
    this.button = button;
    this.coordinatorLayout = coordinatorLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebPageBinding bind(@NonNull final View rootView) {
    final View view = rootView;
    int id;
    missingId: {
      id = R.id.includedBar;
      final View includedBar = ViewBindings.findChildViewById(view, id);
      if (includedBar == null) {
        break missingId;
      }
      // Runs before button and webView are looked up, so the nested bind happens even if a later
      // lookup fails.
      final AppBarBinding includedBarAppBarBinding = AppBarBinding.bind(includedBar);

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(view, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast between lookups, so a root of another type raises ClassCastException only
      // after includedBar and button were found.
      final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(view, id);
      if (webView == null) {
        break missingId;
      }

      return new WebPageBinding((CoordinatorLayout) view, includedBarAppBarBinding, button, coordinatorLayout, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
