/*
 * Holds the frame and image views of item_label_feature, with the same two ids and lookup order as
 * ItemLabelCharacteristicBinding. bind yields an instance only when both children are found and
 * the root is a LinearLayout. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_label_feature.
 */
public final class ItemLabelFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flLabel;

  @NonNull
  public final ImageView ivImage;

  private ItemLabelFeatureBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLabel,
      @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.flLabel = flLabel;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelFeatureBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The break skips the return, and id still holds the id whose lookup came back null, so
    // iv_image is reported only when fl_label was found.
    missingId: {
      id = R.id.fl_label;
      FrameLayout flLabel = ViewBindings.findChildViewById(rootView, id);
      if (flLabel == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      return new ItemLabelFeatureBinding((LinearLayout) rootView, flLabel, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
