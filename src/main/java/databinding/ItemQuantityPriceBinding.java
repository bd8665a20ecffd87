/*
 * Pairs the item_quantity_price root with its one required text view. bind finds that view under
 * the given root, wraps both in a new instance, and throws if it is absent.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_quantity_price.
 */
public final class ItemQuantityPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView quantityPriceAmount;

  private ItemQuantityPriceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView quantityPriceAmount) {
    this.rootView = rootView;
    this.quantityPriceAmount = quantityPriceAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuantityPriceBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // With a single lookup, id can only be R.id.quantity_price_amount when the block is left
    // early.
    missingId: {
      id = R.id.quantity_price_amount;
      TextView quantityPriceAmount = ViewBindings.findChildViewById(rootView, id);
      if (quantityPriceAmount == null) {
        break missingId;
      }

      return new ItemQuantityPriceBinding((LinearLayout) rootView, quantityPriceAmount);
    }
    // getResourceName turns the int id into a readable name of the form
    // package:id/quantity_price_amount for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
