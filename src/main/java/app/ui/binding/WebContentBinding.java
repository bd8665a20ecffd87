/*
 * Binds a screen whose root is a CoordinatorLayout holding a title text and a WebView. The static
 * bind method casts the root, looks up the two children by id, and either builds the binding
 * through the private constructor or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding acting as a simple wrapper around the views in its layout, and facilitating
 * more convenient/efficient access to them.
 */
public final class WebContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final CoordinatorLayout layout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  private WebContentBinding(
      @NonNull CoordinatorLayout root,
      @NonNull CoordinatorLayout layout,
      @NonNull TextView titleText,
      @NonNull WebView webView) {
    this.root = root;
    this.layout = layout;
    this.titleText = titleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebContentBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException even when both children exist. As in the return below, root and layout
      // end up as the same object.
      CoordinatorLayout layout = (CoordinatorLayout) rootView;

      id = 2131364391;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364700;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebContentBinding((CoordinatorLayout) rootView, layout, titleText, webView);
    }
    // Reached only through a break, with id set to the title id or the web view id, whichever was
    // the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
