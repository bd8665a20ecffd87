/*
 * Gives typed access to the RecyclerView of fragment_delivery_addresses; bind finds it under an
 * existing LinearLayout root or throws a NullPointerException naming recycler_list.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_delivery_addresses.
 */
public final class FragmentDeliveryAddressesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always non-null once the binding exists, since bind throws before construction when the lookup
   * fails.
   */
  @NonNull
  public final RecyclerView recyclerList;

  private FragmentDeliveryAddressesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerList) {
    this.rootView = rootView;
    this.recyclerList = recyclerList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryAddressesBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.recycler_list;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      // The root is cast only now, so a root that is not a LinearLayout fails with
      // ClassCastException even when recycler_list was found.
      return new FragmentDeliveryAddressesBinding((LinearLayout) rootView, recyclerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
