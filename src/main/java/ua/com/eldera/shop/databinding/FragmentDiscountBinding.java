/*
 * Binds the fragment_discount layout. In this order, bind finds two RecyclerViews, a LinearLayout,
 * a DrawerLayout, a MaterialButton and a FloatingActionButton beneath a LinearLayout root. It
 * builds an instance only when all six are present, and reports the first absent id as a
 * NullPointerException.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_discount.
 */
public final class FragmentDiscountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView secondList;

  /**
   * llSections is a LinearLayout separate from the root. The root is held privately and returned
   * by getRoot, while this one is found by its id ll_sections.
   */
  @NonNull
  public final LinearLayout llSections;

  /**
   * drawer is found by id like any descendant, so it can sit at any depth under the root. bind
   * never checks how it is nested relative to llSections or the two lists.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final MaterialButton bCloseSections;

  @NonNull
  public final FloatingActionButton fabUp;

  private FragmentDiscountBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList,
      @NonNull RecyclerView secondList, @NonNull LinearLayout llSections,
      @NonNull DrawerLayout drawer, @NonNull MaterialButton bCloseSections,
      @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.secondList = secondList;
    this.llSections = llSections;
    this.drawer = drawer;
    this.bCloseSections = bCloseSections;
    this.fabUp = fabUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.second_list;
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.ll_sections;
      LinearLayout llSections = ViewBindings.findChildViewById(rootView, id);
      if (llSections == null) {
        break missingId;
      }

      id = R.id.drawer;
      DrawerLayout drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.b_close_sections;
      MaterialButton bCloseSections = ViewBindings.findChildViewById(rootView, id);
      if (bCloseSections == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // All six lookups have succeeded at this point. The cast of the root to LinearLayout is the
      // last check and throws ClassCastException for any other root class.
      return new FragmentDiscountBinding((LinearLayout) rootView, rvList, secondList, llSections,
          drawer, bCloseSections, fabUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
