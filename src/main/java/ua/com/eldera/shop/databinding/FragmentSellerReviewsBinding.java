/*
 * Gives typed access to seven descendants of an inflated view tree whose root is a LinearLayout.
 * The static bind method looks each one up by id in a fixed order and builds an instance only when
 * all are found, so every field holds a non-null view that never changes; getRoot returns that
 * same root.
 */
package ua.com.eldera.shop.databinding;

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
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout clSort;

  @NonNull
  public final TextView sortTitle;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final View vEmpty;

  @NonNull
  public final FloatingActionButton fabUp;

  /**
   * Private, so bind is the only path shown that creates an instance; it stores the arguments as
   * they are and checks nothing itself.
   */
  private FragmentSellerReviewsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout clSort,
      @NonNull TextView sortTitle, @NonNull TextView totalText, @NonNull CounterView counterView,
      @NonNull View vEmpty, @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.clSort = clSort;
    this.sortTitle = sortTitle;
    this.totalText = totalText;
    this.counterView = counterView;
    this.vEmpty = vEmpty;
    this.fabUp = fabUp;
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
    // Any failed lookup breaks out of this labelled block with id still naming that view, so when
    // several are absent only the earliest in this order is reported.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.cl_sort;
      ConstraintLayout clSort = ViewBindings.findChildViewById(rootView, id);
      if (clSort == null) {
        break missingId;
      }

      id = R.id.sort_title;
      TextView sortTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortTitle == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.counter_view;
      CounterView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed, so a root that is not a LinearLayout
      // fails with ClassCastException instead of the missing-view error.
      return new FragmentSellerReviewsBinding((LinearLayout) rootView, recyclerView, clSort,
          sortTitle, totalText, counterView, vEmpty, fabUp);
    }
    // Turns the numeric id into its resource name, for example one ending in id/fab_up when the
    // floating button is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
