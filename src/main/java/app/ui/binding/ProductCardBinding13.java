/*
 * Binds a product card rooted in a LinearLayout: a button, a card, an image, an info container,
 * four texts and a price view, all found by numeric view ID. The content field is the root itself,
 * so content and getRoot() refer to one object. bind stops at the first child that is absent and
 * reports that ID's resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class ProductCardBinding13 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Same object as the private root; assigned by cast, not found by lookup.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final RelativeLayout infoContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView brandText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final PriceView price;

  private ProductCardBinding13(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout content, @NonNull MaterialCardView card,
      @NonNull LoadableImageView image, @NonNull RelativeLayout infoContainer,
      @NonNull TextView titleText, @NonNull TextView brandText, @NonNull TextView ratingText,
      @NonNull TextView reviewText, @NonNull PriceView price) {
    this.rootView = rootView;
    this.button = button;
    this.content = content;
    this.card = card;
    this.image = image;
    this.infoContainer = infoContainer;
    this.titleText = titleText;
    this.brandText = brandText;
    this.ratingText = ratingText;
    this.reviewText = reviewText;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding13 bind(@NonNull View rootView) {
    // On a missing child, id holds the view ID that was not found.
    int id;
    missingId: {
      id = 2131362389;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast comes after the button lookup: if the button is missing, that error is raised
      // first, and only a root that gets past this point must be a LinearLayout, else
      // ClassCastException.
      final LinearLayout content = (LinearLayout) rootView;

      id = 2131362659;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131363234;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363326;
      // Typed as RelativeLayout; the child under this ID must be of that class or the assignment
      // throws ClassCastException.
      RelativeLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = 2131364173;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364237;
      TextView brandText = ViewBindings.findChildViewById(rootView, id);
      if (brandText == null) {
        break missingId;
      }

      id = 2131364414;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131364503;
      TextView reviewText = ViewBindings.findChildViewById(rootView, id);
      if (reviewText == null) {
        break missingId;
      }

      id = 2131364621;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The root is cast once more for the constructor; content already passed the same cast, so
      // this one cannot fail.
      return new ProductCardBinding13((LinearLayout) rootView, button, content, card, image,
          infoContainer, titleText, brandText, ratingText, reviewText, price);
    }
    // Lookups run button, card, image, infoContainer, then the four texts and price, so with
    // several children missing the earliest in that order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
