/*
 * Gives typed access to the views of a promotions list screen with a LinearLayout root. bind
 * resolves nine ids in the order the fields are declared and stops at the first one that is
 * absent, throwing an exception that names it. Otherwise it casts the root and hands all the views
 * to the private constructor. The fields are public and final and set once, and getRoot returns
 * the root passed to bind.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.EmptyView;
import ua.com.eldera.shop.ui.view.FiltersView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_promotions.
 */
public final class FragmentPromotionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FiltersView filtersView;

  @NonNull
  public final LinearLayout llFilter;

  /**
   * This is declared as the library DrawerLayout, so any DrawerLayout subclass with this id
   * satisfies the lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabUp;

  /**
   * Only rootView and llFilter share a type. Swapping those two arguments in bind would still
   * compile unnoticed, while swapping any other pair would not compile.
   */
  private FragmentPromotionsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList, @NonNull EmptyView vEmpty, @NonNull CounterView counterView, @NonNull TextView titleView, @NonNull ImageView imageView, @NonNull FiltersView filtersView, @NonNull LinearLayout llFilter, @NonNull DrawerLayout drawerLayout, @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.vEmpty = vEmpty;
    this.counterView = counterView;
    this.titleView = titleView;
    this.imageView = imageView;
    this.filtersView = filtersView;
    this.llFilter = llFilter;
    this.drawerLayout = drawerLayout;
    this.fabUp = fabUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The nine lookups run top to bottom. For example, a layout lacking both titleView and fabUp
    // fails on titleView, and fabUp is never searched for.
    missingId: {
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.vEmpty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.counterView;
      CounterView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.filtersView;
      FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
      if (filtersView == null) {
        break missingId;
      }

      id = R.id.llFilter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      // The found view is cast to DrawerLayout on assignment, so a view of another class with this
      // id throws ClassCastException rather than producing the missing-view message.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.fabUp;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, after all the lookups, so a wrong root type shows up
      // only once every child has been found.
      return new FragmentPromotionsBinding((LinearLayout) rootView, rvList, vEmpty, counterView, titleView, imageView, filtersView, llFilter, drawerLayout, fabUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
