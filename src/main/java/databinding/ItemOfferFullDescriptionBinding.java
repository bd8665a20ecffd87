/*
 * Checks that an inflated full description item holds its WebView and wraps the root and that
 * WebView in a holder; bind does the single lookup and getRoot returns the root passed in.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_offer_full_description.
 */
public final class ItemOfferFullDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webViewDescription;

  private ItemOfferFullDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull WebView webViewDescription) {
    this.rootView = rootView;
    this.webViewDescription = webViewDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfferFullDescriptionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // With one lookup, the error path below can only report web_view_description, and it runs only
    // when that WebView is absent.
    missingId: {
      id = R.id.web_view_description;
      WebView webViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (webViewDescription == null) {
        break missingId;
      }

      // The found WebView is stored as is; nothing here loads content into it.
      return new ItemOfferFullDescriptionBinding((LinearLayout) rootView, webViewDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
