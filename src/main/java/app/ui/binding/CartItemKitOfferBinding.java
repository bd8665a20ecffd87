/*
 * Wraps an inflated cart-item layout, whose root is a ConstraintLayout, and exposes its card,
 * image, texts and price as typed fields. The static bind method is the only way to build an
 * instance. It looks up every child by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class CartItemKitOfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView badge;

  @NonNull
  public final PriceView price;

  public final TextView tvDiscount;

  public final TextView tvQuantity;

  private CartItemKitOfferBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull LoadableImageView image, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull TextView badge, @NonNull PriceView price, TextView tvDiscount, TextView tvQuantity) {
    this.rootView = rootView;
    this.card = card;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
    this.badge = badge;
    this.price = price;
    this.tvDiscount = tvDiscount;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartItemKitOfferBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, when a break leaves the block, it still names the view
    // that was missing.
    int id;
    missingId: {
      id = R.id.card;
      // findChildViewById is generic, so the assignment casts its result. A view with this id but
      // of another class raises ClassCastException here instead of the missing-view error.
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The badge field is filled from R.id.title, while title itself comes from R.id.productTitle
      // above.
      id = R.id.title;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // This runs only when every lookup has succeeded. The root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new CartItemKitOfferBinding((ConstraintLayout) rootView, card, image, title, subtitle,
          badge, price, tvDiscount, tvQuantity);
    }
    // Only a break reaches this point. For example, a layout lacking tv_quantity leaves id at
    // R.id.tv_quantity, and the message ends with a resource name of the form
    // package:id/tv_quantity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
