/*
 * Ties the similar-offers layout's root LinearLayout to seven child views: a CounterView, the item
 * RecyclerView, a sort container, a title, a FiltersView, a DrawerLayout and a scroll-up button.
 * bind searches each id under the root in a fixed order and either hands all seven to the private
 * constructor or throws naming the first id not found. getRoot returns the bound root.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.FiltersView;

/**
 * Holds the views of layout fragment_similar_offers.
 */
public final class FragmentSimilarOffersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own CounterView, so the view under R.id.counter must be that class or a
   * subclass.
   */
  @NonNull
  public final CounterView counter;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FiltersView filters;

  /**
   * A child of the root rather than the root itself, so getRoot still returns the outer
   * LinearLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabUp;

  private FragmentSimilarOffersBinding(@NonNull LinearLayout rootView, @NonNull CounterView counter,
      @NonNull RecyclerView itemsList, @NonNull LinearLayout llSort, @NonNull TextView titleText,
      @NonNull FiltersView filters, @NonNull DrawerLayout drawerLayout,
      @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.counter = counter;
    this.itemsList = itemsList;
    this.llSort = llSort;
    this.titleText = titleText;
    this.filters = filters;
    this.drawerLayout = drawerLayout;
    this.fabUp = fabUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup writes its id before searching, so a break leaves id pointing at the view that was
   * absent. If items_list is missing, counter has already been found, and the five later ids are
   * skipped.
   */
  @NonNull
  public static FragmentSimilarOffersBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.counter;
      CounterView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.ll_sort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.filters;
      // A view with id filters of any other class fails the assignment with a ClassCastException
      // instead of reaching the null check.
      FiltersView filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      // Searched under the root like the other children, so the drawer must sit inside the
      // LinearLayout root.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException even when all seven children were found.
      return new FragmentSimilarOffersBinding((LinearLayout) rootView, counter, itemsList, llSort,
          titleText, filters, drawerLayout, fabUp);
    }
    // Converts the numeric id into its resource name, e.g. ua.com.eldera.shop:id/fab_up when the
    // button is missing, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
