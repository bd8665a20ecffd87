/*
 * Binds a layout whose root ConstraintLayout fills three slots at once: rootView, container and
 * clBackground all reference the same object. Six children are found through R.id constants in a
 * fixed order. The first missing one aborts bind with a NullPointerException carrying its resource
 * name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public final class CartItemKitInactiveOfferBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public final MaterialCardView productCard;

  public final LoadableImageView productImage;

  public final TextView productPrice;

  public final TextView productTitle;

  public final ConstraintLayout clBackground;

  public final TextView priceText;

  public final TextView tvQuantity;

  private CartItemKitInactiveOfferBinding(ConstraintLayout rootView,
      ConstraintLayout container, MaterialCardView productCard,
      LoadableImageView productImage, TextView productPrice,
      TextView productTitle, ConstraintLayout clBackground, TextView priceText, TextView tvQuantity) {
    this.rootView = rootView;
    this.container = container;
    this.productCard = productCard;
    this.productImage = productImage;
    this.productPrice = productPrice;
    this.productTitle = productTitle;
    this.clBackground = clBackground;
    this.priceText = priceText;
    this.tvQuantity = tvQuantity;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CartItemKitInactiveOfferBinding bind(View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Casting first means a root that is not a ConstraintLayout fails here with
      // ClassCastException before any lookup runs. The root cannot be found by lookup, because
      // findChildViewById never matches the root itself.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.product_card;
      MaterialCardView productCard = ViewBindings.findChildViewById(rootView, id);
      if (productCard == null) {
        break missingId;
      }

      id = R.id.loadable_image;
      LoadableImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.rating_text_2;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as container.
      // The background the card is clicked through is the root itself.
      ConstraintLayout clBackground = (ConstraintLayout) rootView;

      // Since clBackground is the root, changing its background or listeners also changes
      // container and getRoot(). It needs no lookup, so it can never be the view reported missing.
      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // Every argument is non-null here: the three root references come from one cast of a root
      // whose lookups succeeded, and the other six passed their null checks.
      return new CartItemKitInactiveOfferBinding((ConstraintLayout) rootView, container, productCard,
          productImage, productPrice, productTitle, clBackground, priceText, tvQuantity);
    }
    // The message uses whichever R.id constant was assigned last, for example R.id.price_text if
    // that lookup was the one to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
