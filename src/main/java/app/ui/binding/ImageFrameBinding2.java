/*
 * Binds a FrameLayout root that holds a single ImageView, exposing the root both through getRoot
 * and as the frame field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageFrameBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView image;

  private ImageFrameBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.frame = frame;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFrameBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast up front, so a root of another type throws ClassCastException before the
      // image is searched for.
      FrameLayout frame = (FrameLayout) rootView;

      id = 2131363122;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ImageFrameBinding2((FrameLayout) rootView, frame, image);
    }
    // The image is the only lookup, so this message can only ever name the image id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
