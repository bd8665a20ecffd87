/*
 * Binds an image and three text views under a LinearLayout root. bind looks them up by R.id in
 * order, the image first and then the three texts. The private constructor fills the final fields
 * only once all four are found; a missing view instead ends in a NullPointerException naming its
 * id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class ImageTextsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * The three text fields map in order to R.id.price_text, R.id.text_footer and
   * R.id.discount_text_3. Any change to which text goes where has to follow these ids, not the
   * field names.
   */
  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  private ImageTextsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView,
      @NonNull TextView thirdTextView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.image_view_7;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.text_footer;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.discount_text_3;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      // The LinearLayout cast happens only here, after all the lookups. A root of another type
      // with all children present throws ClassCastException.
      return new ImageTextsBinding((LinearLayout) rootView, imageView, firstTextView,
          secondTextView, thirdTextView);
    }
    // For example, a layout without text_footer fails after two lookups succeed, and the message
    // carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
