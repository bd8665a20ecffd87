/*
 * Wraps a MaterialCardView root and three of its descendants in one object whose fields are fixed
 * at construction: an image, a loadable image and a text view. Callers pass an already inflated
 * view to bind, which resolves the children in declaration order and throws on the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public final class CardImageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LoadableImageView loadableImage;

  @NonNull
  public final TextView textView;

  private CardImageBinding(@NonNull MaterialCardView rootView, @NonNull ImageView imageView,
      @NonNull LoadableImageView loadableImage, @NonNull TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.loadableImage = loadableImage;
    this.textView = textView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // ViewBindings.findChildViewById returns null when the root is not a ViewGroup. A plain View
    // passed here therefore fails at the first lookup, with card_image_view named in the message.
    missingId: {
      id = R.id.card_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loadable_image;
      LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
      if (loadableImage == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The MaterialCardView cast runs last, so a wrong root type shows up as ClassCastException
      // only when all three children exist.
      return new CardImageBinding((MaterialCardView) rootView, imageView, loadableImage, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
