/*
 * Binds a product tile whose root is a MaterialCardView holding a button, a nested card, an image,
 * an info container, five texts, a price view and a tag view. All eleven children are required and
 * looked up by numeric view ID in declaration order. The first absent one ends the lookup with a
 * NullPointerException naming its resource, and the root is cast only once everything is found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

public final class ProductTileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button button;

  /**
   * Found by lookup under its own ID, whereas the root comes directly from the bind argument.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView brandText;

  @NonNull
  public final TextView oldPriceText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final PriceView price;

  @NonNull
  public final TagView tag;

  private ProductTileBinding(@NonNull MaterialCardView rootView, @NonNull Button button,
      @NonNull MaterialCardView card, @NonNull LoadableImageView image,
      @NonNull LinearLayout infoContainer, @NonNull TextView titleText,
      @NonNull TextView brandText, @NonNull TextView oldPriceText, @NonNull TextView ratingText,
      @NonNull TextView reviewText, @NonNull PriceView price, @NonNull TagView tag) {
    this.rootView = rootView;
    this.button = button;
    this.card = card;
    this.image = image;
    this.infoContainer = infoContainer;
    this.titleText = titleText;
    this.brandText = brandText;
    this.oldPriceText = oldPriceText;
    this.ratingText = ratingText;
    this.reviewText = reviewText;
    this.price = price;
    this.tag = tag;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The argument may be any View; the children are looked up beneath it, and it must be a
   * MaterialCardView only for the final cast.
   */
  @NonNull
  public static ProductTileBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view ID that was not found.
    int id;
    // All eleven lookups happen before any cast, so a missing child is reported as missing even if
    // the root has the wrong class.
    missingId: {
      id = 2131362389;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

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

      id = 2131363411;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = 2131364238;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364276;
      TextView brandText = ViewBindings.findChildViewById(rootView, id);
      if (brandText == null) {
        break missingId;
      }

      id = 2131364407;
      // Like each text here, this must be a TextView or a subclass; another class under the ID
      // fails the assignment with ClassCastException.
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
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

      id = 2131364654;
      TagView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      // Only here is the root cast; a root that is not a MaterialCardView fails with
      // ClassCastException after all children were found.
      return new ProductTileBinding((MaterialCardView) rootView, button, card, image, infoContainer,
          titleText, brandText, oldPriceText, ratingText, reviewText, price, tag);
    }
    // Example: with tag absent and the rest present, id holds the tag's ID from the last
    // assignment, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
