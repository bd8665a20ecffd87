/*
 * Binds a card layout whose root is a MaterialCardView. The root is cast first, then three
 * children are looked up by id, and a missing one ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.DiscountInfoView;

public final class DiscountCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as the private root; bind passes cardView for both constructor arguments.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialCardView badgeCard;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final DiscountInfoView discountInfo;

  private DiscountCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull MaterialCardView badgeCard,
      @NonNull ImageView imageView, @NonNull DiscountInfoView discountInfo) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.badgeCard = badgeCard;
    this.imageView = imageView;
    this.discountInfo = discountInfo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscountCardBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // even if all children exist.
    MaterialCardView cardView = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.badge_card;
      MaterialCardView badgeCard = ViewBindings.findChildViewById(rootView, id);
      if (badgeCard == null) {
        break missingId;
      }

      // The imageView field is filled from the main_image id, not from an id named after the
      // field.
      id = R.id.main_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.discount_info;
      DiscountInfoView discountInfo = ViewBindings.findChildViewById(rootView, id);
      if (discountInfo == null) {
        break missingId;
      }

      return new DiscountCardBinding(cardView, cardView, badgeCard, imageView, discountInfo);
    }
    // id still holds the last lookup attempted, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
