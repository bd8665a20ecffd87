/*
 * Binds a gallery item rooted in a CoordinatorLayout by looking up two image views and one
 * included layout. The included view is wrapped in its own IncludedInfoBinding, which this binding
 * holds. A missing child ends in a NullPointerException that names its id.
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

public final class GalleryItemBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final LoadableZoomableImageView zoomableImage;

  @NonNull
  public final ImageView imageView;

  /**
   * Built from the info_binding child view rather than found directly.
   */
  @NonNull
  public final IncludedInfoBinding infoBinding;

  private GalleryItemBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull LoadableZoomableImageView zoomableImage,
      @NonNull ImageView imageView, @NonNull IncludedInfoBinding infoBinding) {
    this.rootView = rootView;
    this.container = container;
    this.zoomableImage = zoomableImage;
    this.imageView = imageView;
    this.infoBinding = infoBinding;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding2 bind(@NonNull View rootView) {
    // Cast before the labeled block, so a wrong root type fails before any lookup; the same
    // reference fills both rootView and container.
    CoordinatorLayout container = (CoordinatorLayout) rootView;

    int id;
    missingId: {
      id = R.id.main_image;
      LoadableZoomableImageView zoomableImage = ViewBindings.findChildViewById(rootView, id);
      if (zoomableImage == null) {
        break missingId;
      }

      id = R.id.gallery_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_binding;
      // Looked up as a plain View, since here only its presence is checked before it is handed to
      // IncludedInfoBinding.bind.
      View infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }
      IncludedInfoBinding infoBinding = IncludedInfoBinding.bind(infoView);

      return new GalleryItemBinding2(container, container, zoomableImage, imageView, infoBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
