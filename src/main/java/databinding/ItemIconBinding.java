/*
 * Exposes the two images and the text view of item_icon. bind searches for them in the order
 * second image, text, first image, which is also the constructor's argument order. It yields an
 * instance only when none is missing; otherwise the id of the first absent view is reported in a
 * NullPointerException.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_icon.
 */
public final class ItemIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView firstImage;

  private ItemIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView secondImage,
      @NonNull TextView text, @NonNull ImageView firstImage) {
    this.rootView = rootView;
    this.secondImage = secondImage;
    this.text = text;
    this.firstImage = firstImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in order and stop at the first null. With second_image present and text absent,
    // id equals R.id.text at the break and first_image is never searched.
    missingId: {
      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      return new ItemIconBinding((LinearLayout) rootView, secondImage, text, firstImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
