/*
 * Binds the fragment_cart layout to its RecyclerView and an ExtendedFloatingActionButton under a
 * LinearLayout root. bind finds both views, recycler_view first, and only then builds the binding,
 * so both public fields are set whenever an instance exists.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_cart.
 */
public final class FragmentCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ExtendedFloatingActionButton fabCheckoutFixed;

  private FragmentCartBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull ExtendedFloatingActionButton fabCheckoutFixed) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.fabCheckoutFixed = fabCheckoutFixed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A missing recycler_view stops the search before fab_checkout_fixed is tried, so the error
   * names recycler_view even if both are absent.
   */
  @NonNull
  public static FragmentCartBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fab_checkout_fixed;
      // The lookup's generic type is inferred from this variable; a view of another class under
      // this id fails with ClassCastException rather than the NullPointerException below.
      ExtendedFloatingActionButton fabCheckoutFixed = ViewBindings.findChildViewById(rootView, id);
      if (fabCheckoutFixed == null) {
        break missingId;
      }

      return new FragmentCartBinding((LinearLayout) rootView, recyclerView, fabCheckoutFixed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
