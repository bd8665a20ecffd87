/*
 * Binds the fragment_offer_services layout. bind finds a RecyclerView, two MaterialButtons and a
 * LinearLayout bottom bar under the given root, in that order, and throws a NullPointerException
 * naming the first id that is absent. Otherwise the root is cast to LinearLayout and all five
 * references are stored.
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
 * Holds the views of layout fragment_offer_services.
 */
public final class FragmentOfferServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton bApply;

  @NonNull
  public final MaterialButton bClear;

  /**
   * A LinearLayout found as a child of the root by ll_bottom_bar, distinct from rootView although
   * of the same type.
   */
  @NonNull
  public final LinearLayout llBottomBar;

  /**
   * bApply and bClear are both MaterialButtons, so swapping them in the call from bind would still
   * compile and bind each to the other's view.
   */
  private FragmentOfferServicesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton bApply,
      @NonNull MaterialButton bClear, @NonNull LinearLayout llBottomBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.bApply = bApply;
    this.bClear = bClear;
    this.llBottomBar = llBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfferServicesBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // With recycler_view absent, the block exits at once and the message names recycler_view; the
    // buttons and the bar are not looked up.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.b_apply;
      MaterialButton bApply = ViewBindings.findChildViewById(rootView, id);
      if (bApply == null) {
        break missingId;
      }

      id = R.id.b_clear;
      MaterialButton bClear = ViewBindings.findChildViewById(rootView, id);
      if (bClear == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      return new FragmentOfferServicesBinding((LinearLayout) rootView, recyclerView, bApply, bClear,
          llBottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
