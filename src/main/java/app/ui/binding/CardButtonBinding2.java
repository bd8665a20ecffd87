/*
 * Binds a card layout rooted at a MaterialCardView by looking up a button and a nested product
 * item by id, and wraps the item in its own binding. bind is the only entry point: it either
 * returns a fully populated binding or throws, naming the first view it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class CardButtonBinding2 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ProductItemBinding4 productCard;

  private CardButtonBinding2(@NonNull MaterialCardView rootView, @NonNull Button button,
      @NonNull ProductItemBinding4 productCard) {
    this.rootView = rootView;
    this.button = button;
    this.productCard = productCard;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonBinding2 bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this block and skips the return. The code after it then
    // reports whichever id was assigned last, so with the button present and product_card absent
    // the message names product_card.
    missingId: {
      id = R.id.blaButton1;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.product_card;
      View productCard = ViewBindings.findChildViewById(rootView, id);
      if (productCard == null) {
        break missingId;
      }
      ProductItemBinding4 binding_productCard = ProductItemBinding4.bind(productCard);

      return new CardButtonBinding2((MaterialCardView) rootView, button, binding_productCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
