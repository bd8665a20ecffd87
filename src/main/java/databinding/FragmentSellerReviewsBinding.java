/*
 * Wraps an inflated view tree whose root is a LinearLayout and exposes seven children: a
 * ConstraintLayout, a RecyclerView, a CounterView, a FloatingActionButton, two TextViews and a
 * plain View. bind checks their ids in a fixed sequence from cl_sort to v_empty, stops at the
 * first missing one and throws with its resource name. Only a complete set reaches the private
 * constructor, and getRoot then returns the root handed to bind.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CounterView;

/**
 * Holds the views of layout fragment_seller_reviews.
 */
public final class FragmentSellerReviewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clSort;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * Declared as CounterView although its id is tv_counter; the lookup casts to CounterView, so the
   * layout must place that class, or a subclass, under this id.
   */
  @NonNull
  public final CounterView tvCounter;

  @NonNull
  public final FloatingActionButton fabUp;

  @NonNull
  public final TextView tvSort;

  @NonNull
  public final TextView tvCounterInfo;

  @NonNull
  public final View vEmpty;

  /**
   * tvSort and tvCounterInfo are both TextViews and vEmpty takes any View, so misordered arguments
   * among them compile yet bind the wrong views.
   */
  private FragmentSellerReviewsBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clSort, @NonNull RecyclerView rvItems,
      @NonNull CounterView tvCounter, @NonNull FloatingActionButton fabUp, @NonNull TextView tvSort,
      @NonNull TextView tvCounterInfo, @NonNull View vEmpty) {
    this.rootView = rootView;
    this.clSort = clSort;
    this.rvItems = rvItems;
    this.tvCounter = tvCounter;
    this.fabUp = fabUp;
    this.tvSort = tvSort;
    this.tvCounterInfo = tvCounterInfo;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSellerReviewsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cl_sort;
      ConstraintLayout clSort = ViewBindings.findChildViewById(rootView, id);
      if (clSort == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_counter;
      // A view under tv_counter that is not a CounterView throws ClassCastException at this
      // assignment, before the remaining four lookups run.
      CounterView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      id = R.id.tv_counter_info;
      TextView tvCounterInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterInfo == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      return new FragmentSellerReviewsBinding((LinearLayout) rootView, clSort, rvItems, tvCounter,
          fabUp, tvSort, tvCounterInfo, vEmpty);
    }
    // Example: with fab_up and v_empty both absent, the block breaks at the fourth check, so the
    // message names fab_up and says nothing of v_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
