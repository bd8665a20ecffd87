/*
 * Gives typed access to a LinearLayout container and two images found inside a LinearLayout-rooted
 * tree. bind searches for the three ids and returns an instance only when all exist; otherwise it
 * throws naming the first absent id.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_more_logo.
 */
public final class IconRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon1;

  private IconRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull ImageView icon2, @NonNull ImageView icon1) {
    this.rootView = rootView;
    this.container = container;
    this.icon2 = icon2;
    this.icon1 = icon1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconRowBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // icon2 is searched before icon1, so if both are missing the error names icon2.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      // The outer root and container are separate views: the lookup never matches the root, so
      // container is a descendant.
      return new IconRowBinding((LinearLayout) rootView, container, icon2, icon1);
    }
    // Only reached via break, when id names the missing view; the message carries its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
