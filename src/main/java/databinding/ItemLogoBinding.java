/*
 * Holds the frame and image views of item_logo. bind looks up the frame and then the image, and
 * calls the private constructor only when both are present. Otherwise it raises a
 * NullPointerException naming the id whose lookup returned null.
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
 * Holds the views of layout item_logo.
 */
public final class ItemLogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView image;

  private ItemLogoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.frame = frame;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break exits straight to the throw and leaves id at the failed lookup, for example
    // R.id.image when only the image is missing.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and happens only after both lookups succeed.
      return new ItemLogoBinding((LinearLayout) rootView, frame, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
