/*
 * Binds a card layout rooted at a MaterialCardView to its image, info row, list, two texts and a
 * separator. bind looks up each child in a fixed order and throws a NullPointerException naming
 * the first missing id. Otherwise it hands all the views to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public final class CommentCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final LinearLayout info;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * This field is typed as a plain View, so any view class carrying the separator id satisfies
   * bind.
   */
  @NonNull
  public final View separator;

  private CommentCardBinding(@NonNull MaterialCardView rootView, @NonNull LoadableImageView image,
      @NonNull LinearLayout info, @NonNull RecyclerView list, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull View separator) {
    this.rootView = rootView;
    this.image = image;
    this.info = info;
    this.list = list;
    this.title = title;
    this.subtitle = subtitle;
    this.separator = separator;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // If the layout lacks R.id.list, id still equals R.id.list at the break, and the image and
      // info views already found are dropped.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // title is taken from R.id.commentTitle, and the next lookup fills subtitle from R.id.title,
      // so these field names do not match their ids.
      id = R.id.commentTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded. A root that is not a
      // MaterialCardView throws ClassCastException here, not the missing-view error.
      return new CommentCardBinding((MaterialCardView) rootView, image, info, list, title, subtitle,
          separator);
    }
    // id names whichever lookup broke out of the block, and its resource name forms the end of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
