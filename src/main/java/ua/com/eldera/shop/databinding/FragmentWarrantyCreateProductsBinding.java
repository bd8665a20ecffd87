/*
 * Binds layout fragment_warranty_create_products by finding a RecyclerView (recycler_view) and a
 * MaterialButton (b_continue) under a LinearLayout root. bind searches for them in that order and
 * returns a binding with all three views when both exist. Otherwise it throws a
 * NullPointerException naming the first id not found.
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

/**
 * Holds the views of layout fragment_warranty_create_products.
 */
public final class FragmentWarrantyCreateProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton bContinue;

  private FragmentWarrantyCreateProductsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton bContinue) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.bContinue = bContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarrantyCreateProductsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // When recycler_view is missing, b_continue is not searched at all, so only the first absent
    // id is ever reported.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.b_continue;
      MaterialButton bContinue = ViewBindings.findChildViewById(rootView, id);
      if (bContinue == null) {
        break missingId;
      }

      // The cast and construction happen only after both lookups succeed; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentWarrantyCreateProductsBinding((LinearLayout) rootView, recyclerView,
          bContinue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
