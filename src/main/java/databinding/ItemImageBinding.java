/*
 * Binds item_image, which carries several image views of differing kinds, an error panel with a
 * reload button, and a count label. It is the only class here that can inflate its own layout:
 * both inflate overloads build the tree and pass it to bind. bind looks up all eight children in
 * field order. An instance exists only when every child is found and the root is a LinearLayout; a
 * missing child is reported by id in a NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView;

/**
 * Holds the views of layout item_image.
 */
public final class ItemImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView productItemImage;

  @NonNull
  public final LoadableImageView mediaView;

  @NonNull
  public final LoadableZoomableImageView imageView;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final Button reloadButton;

  @NonNull
  public final LoadableZoomableImageView imageAttachment;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView count;

  private ItemImageBinding(@NonNull LinearLayout rootView, @NonNull LoadableImageView productItemImage, @NonNull LoadableImageView mediaView, @NonNull LoadableZoomableImageView imageView, @NonNull LinearLayout errorLayout, @NonNull Button reloadButton, @NonNull LoadableZoomableImageView imageAttachment, @NonNull LoadableImageView image, @NonNull TextView count) {
    this.rootView = rootView;
    this.productItemImage = productItemImage;
    this.mediaView = mediaView;
    this.imageView = imageView;
    this.errorLayout = errorLayout;
    this.reloadButton = reloadButton;
    this.imageAttachment = imageAttachment;
    this.image = image;
    this.count = count;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout parameters from XML are not
   * resolved against any container.
   */
  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout
    // parameters for the root, and the view is added by hand below only when asked.
    View root = inflater.inflate(R.layout.item_image, parent, false);
    // parent has to be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // id tracks each lookup in turn. If errorLayout is the first null one, the four lookups after
    // it, reloadButton onward, are skipped and errorLayout's name goes into the error.
    missingId: {
      id = R.id.product_item_image;
      LoadableImageView productItemImage = ViewBindings.findChildViewById(rootView, id);
      if (productItemImage == null) {
        break missingId;
      }

      id = R.id.mediaView;
      LoadableImageView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.imageView;
      LoadableZoomableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.reloadButton;
      Button reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.image_attachment;
      LoadableZoomableImageView imageAttachment = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachment == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      // Reached only when all eight views are found; the cast then requires the inflated root to
      // be a LinearLayout.
      return new ItemImageBinding((LinearLayout) rootView, productItemImage, mediaView, imageView, errorLayout, reloadButton, imageAttachment, image, count);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
