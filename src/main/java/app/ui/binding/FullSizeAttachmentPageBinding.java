/*
 * Binds a page rooted in a CoordinatorLayout that holds a zoomable image, a play icon and an
 * included block bound through AttachmentInfoBinding. bind resolves the three ids in order, then
 * hands the include's root to AttachmentInfoBinding.bind so its own children are bound too, and
 * returns the combined binding or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView;

/**
 * Holds the views of layout fragment_full_size_attachment_page: the zoomable photo or video
 * preview, its play icon and the included comment sheet (attachment_info).
 */
public final class FullSizeAttachmentPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LoadableZoomableImageView zoomableImage;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final AttachmentInfoBinding infoBinding;

  private FullSizeAttachmentPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LoadableZoomableImageView zoomableImage, @NonNull ImageView ivPlay,
      @NonNull AttachmentInfoBinding infoBinding) {
    this.rootView = rootView;
    this.zoomableImage = zoomableImage;
    this.ivPlay = ivPlay;
    this.infoBinding = infoBinding;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullSizeAttachmentPageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.zoomable_image;
      LoadableZoomableImageView zoomableImage = ViewBindings.findChildViewById(rootView, id);
      if (zoomableImage == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.info_binding;
      // The include is fetched as a plain View because its children belong to a separate binding;
      // only its presence is checked at this level.
      View infoBinding = ViewBindings.findChildViewById(rootView, id);
      if (infoBinding == null) {
        break missingId;
      }
      // Runs only once the include is found, so the nested bind never receives null; whatever it
      // throws passes straight out of this method rather than through the missingId path below.
      AttachmentInfoBinding binding_infoBinding = AttachmentInfoBinding.bind(infoBinding);

      return new FullSizeAttachmentPageBinding((CoordinatorLayout) rootView, zoomableImage, ivPlay,
          binding_infoBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
