/*
 * Builds or wraps the image_tiles tree and gives typed access to five of its views: a button,
 * three images and a RelativeLayout. inflate creates the tree from the layout, optionally adds it
 * to a parent, and hands its root to bind; bind can also be called directly on a tree built
 * elsewhere. In every path bind either returns a fully filled instance or throws naming the first
 * id it could not find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout image_tiles.
 */
public final class ImageTilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final ImageView ivShape;

  private ImageTilesBinding(@NonNull LinearLayout rootView, @NonNull Button button, @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull RelativeLayout overlayLayout, @NonNull ImageView ivShape) {
    this.rootView = rootView;
    this.button = button;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.overlayLayout = overlayLayout;
    this.ivShape = ivShape;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so layout params are generated from parent while the actual
    // attaching happens below only when requested.
    View root = inflater.inflate(R.layout.image_tiles, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTilesBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run button, imageTwo, imageThree, overlayLayout, iv_shape; the first one missing
    // ends the block, so a tree lacking overlayLayout and iv_shape reports overlayLayout only.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.imageTwo;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.imageThree;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.overlayLayout;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.iv_shape;
      ImageView ivShape = ViewBindings.findChildViewById(rootView, id);
      if (ivShape == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even after all
      // lookups succeed.
      return new ImageTilesBinding((LinearLayout) rootView, button, imageTwo, imageThree, overlayLayout, ivShape);
    }
    // id still names the lookup that failed, and its resource name becomes part of the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
