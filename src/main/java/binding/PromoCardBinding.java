/*
 * Binds the item_search_suggest_history layout, a LinearLayout root with a title text and an image
 * on the right. bind finds title and then iv_right, and throws naming the first one absent.
 * Otherwise it returns both together with the root.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_search_suggest_history.
 */
public final class PromoCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView ivRight;

  private PromoCardBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull ImageView ivRight) {
    this.rootView = rootView;
    this.title = title;
    this.ivRight = ivRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A missing title stops the search before iv_right is tried, so the message names only title.
   */
  @NonNull
  public static PromoCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PromoCardBinding((LinearLayout) rootView, title, ivRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
