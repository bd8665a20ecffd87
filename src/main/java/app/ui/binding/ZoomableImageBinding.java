/*
 * Wraps an inflated item_zoomable_image view so callers reach the photo view and both icons as
 * typed fields instead of looking them up. bind resolves the three children by id in a fixed order
 * and builds the binding only when all three are found. getRoot hands back the same FrameLayout
 * that the lookups ran under.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView;

/**
 * Binds a zoomable photo of layout item_zoomable_image: a FrameLayout root with the photo and its
 * delete and crop icons, all required.
 */
@SuppressWarnings("all")
public final class ZoomableImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadableZoomableImageView zoomableImage;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivCrop;

  private ZoomableImageBinding(@NonNull FrameLayout rootView,
      @NonNull LoadableZoomableImageView zoomableImage, @NonNull ImageView ivDelete,
      @NonNull ImageView ivCrop) {
    this.rootView = rootView;
    this.zoomableImage = zoomableImage;
    this.ivDelete = ivDelete;
    this.ivCrop = ivCrop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomableImageBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can name whichever view
    // was absent.
    int id;
    // Any null lookup breaks out of this labelled block to the shared error path; only a complete
    // set reaches the return inside it.
    missingId: {
      id = R.id.zoomable_image;
      LoadableZoomableImageView zoomableImage = ViewBindings.findChildViewById(rootView, id);
      if (zoomableImage == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_crop;
      ImageView ivCrop = ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's FrameLayout; any other view type throws
      // ClassCastException here.
      return new ZoomableImageBinding((FrameLayout) rootView, zoomableImage, ivDelete, ivCrop);
    }
    // Reached only by a break. getResourceName gives the full package:type/name of the missing id,
    // e.g. for iv_crop, so the exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
