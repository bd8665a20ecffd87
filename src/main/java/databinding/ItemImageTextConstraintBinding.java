/*
 * Gives typed access to the caption text and info icon of item_image_text_constraint. bind finds
 * the caption first and then the icon, and builds the binding only when both exist. Otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_image_text_constraint.
 */
public final class ItemImageTextConstraintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ImageView ivInfo;

  private ItemImageTextConstraintBinding(@NonNull LinearLayout rootView,
      @NonNull TextView caption,
      @NonNull ImageView ivInfo) {
    this.rootView = rootView;
    this.caption = caption;
    this.ivInfo = ivInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageTextConstraintBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks out to the throw with id still set to that lookup, so a missing caption
    // is reported even when iv_info is also absent.
    missingId: {
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      return new ItemImageTextConstraintBinding((LinearLayout) rootView, caption, ivInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
