/*
 * Binds a promo card rooted at a MaterialCardView that contains an image and title, subtitle and
 * price texts. bind looks up the four children by id in that order. It returns the binding once
 * all four exist, or throws NullPointerException carrying the resource name of the first one
 * missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class PromoCardBinding2 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  /**
   * Private; only bind creates instances, and only after all four lookups returned non-null views.
   */
  private PromoCardBinding2(@NonNull MaterialCardView rootView, @NonNull ImageView image,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.image = image;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The view passed in must be a MaterialCardView; it is cast only after the image and three texts
   * are found under it.
   */
  @NonNull
  public static PromoCardBinding2 bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id set to that child's id, skipping the
    // constructor.
    missingId: {
      id = 2131363212;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131364200;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364337;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364479;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      return new PromoCardBinding2((MaterialCardView) rootView, image, titleText, subtitleText,
          priceText);
    }
    // id holds the last value assigned before the break, which is the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
