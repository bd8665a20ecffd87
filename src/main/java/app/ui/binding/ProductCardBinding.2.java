/*
 * Binds a product card layout rooted in a LinearLayout and holds the card view, an image that
 * loads its content, a price view and two text views. bind resolves the five children in ascending
 * id order, so the price is checked last even though it is declared third. If any child is absent,
 * bind throws a NullPointerException carrying that child's resource name and constructs nothing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class ProductCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final PriceView price;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private; the parameter order differs from the order in which bind looks the views up, so
   * arguments are passed by position, not by lookup sequence.
   */
  private ProductCardBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView card,
      @NonNull LoadableImageView image, @NonNull PriceView price, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.image = image;
    this.price = price;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // The card is checked first; a missing card is reported even if other children are also
      // absent.
      id = 2131362665;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131363234;
      // The generic lookup casts to LoadableImageView at this assignment, so a view of another
      // class with this id throws ClassCastException rather than returning null.
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131364234;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364503;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131364621;
      // The same cast rule applies: only a PriceView, or a subclass of it, found under this id
      // avoids a ClassCastException.
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups, so a root of another type
      // fails here, not earlier.
      return new ProductCardBinding((LinearLayout) rootView, card, image, price, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
