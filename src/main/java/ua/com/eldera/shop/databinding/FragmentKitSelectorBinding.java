/*
 * Binds an inflated fragment_kit_selector tree. bind looks up a PriceView, a MaterialButton and a
 * RecyclerView under the root, in that order, and returns them with the LinearLayout root in a
 * holder of final fields. A null from any lookup makes bind throw a NullPointerException naming
 * that view instead of returning.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.PriceView;

/**
 * Holds the views of layout fragment_kit_selector.
 */
public final class FragmentKitSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as PriceView, so a view with id v_price of another class fails inside bind with
   * ClassCastException and never reaches this field.
   */
  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final MaterialButton bCart;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  private FragmentKitSelectorBinding(@NonNull LinearLayout rootView, @NonNull PriceView vPrice,
      @NonNull MaterialButton bCart, @NonNull RecyclerView itemsRecyclerView) {
    this.rootView = rootView;
    this.vPrice = vPrice;
    this.bCart = bCart;
    this.itemsRecyclerView = itemsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKitSelectorBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Order decides the error: if v_price and b_cart are both missing, only v_price is reported.
    missingId: {
      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.b_cart;
      MaterialButton bCart = ViewBindings.findChildViewById(rootView, id);
      if (bCart == null) {
        break missingId;
      }

      id = R.id.items_recycler_view;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      // The holder is built only after all three lookups pass.
      return new FragmentKitSelectorBinding((LinearLayout) rootView, vPrice, bCart,
          itemsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
