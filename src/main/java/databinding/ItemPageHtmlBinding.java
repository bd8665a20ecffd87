/*
 * Binds a page row holding a loading progress bar, a frame container and a WebView to typed
 * fields. bind finds the three views in order and returns the binding, or throws with the name of
 * the first one that is absent. getRoot gives back the view passed to bind.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_page_html.
 */
public final class ItemPageHtmlBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout there, so the layout's root must be of that
   * class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final WebView webView;

  private ItemPageHtmlBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbLoading,
      @NonNull FrameLayout flContainer, @NonNull WebView webView) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.flContainer = flContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageHtmlBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each lookup that returns null breaks here to the throw, leaving id on the failed lookup. If
    // web_view alone is missing, the message names web_view after the first two pass.
    missingId: {
      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ItemPageHtmlBinding((LinearLayout) rootView, pbLoading, flContainer, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
