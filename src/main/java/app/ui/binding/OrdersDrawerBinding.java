/*
 * Binds an orders screen rooted in a DrawerLayout: an app bar, nested containers, search and
 * filter controls, a divider, a list, and empty, filter and state views, all required. bind
 * resolves thirteen children by numeric view ID in a fixed sequence, while the drawer field is
 * simply the root cast to DrawerLayout. Each lookup jumps to a shared error path on null, which
 * reports the resource name of the ID that failed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.OrdersEmptyView;

public final class OrdersDrawerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Holds the same object as the root returned by getRoot().
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView filterIcon;

  /**
   * Typed as plain View, so any view class under this ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final LinearLayout filterBar;

  @NonNull
  public final RecyclerView ordersList;

  @NonNull
  public final OrdersEmptyView emptyView;

  @NonNull
  public final FiltersView filtersView;

  @NonNull
  public final StateView stateView;

  private OrdersDrawerBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout container, @NonNull CoordinatorLayout coordinator,
      @NonNull DrawerLayout drawer, @NonNull EditText searchInput, @NonNull ImageView searchIcon,
      @NonNull ImageView filterIcon, @NonNull View divider, @NonNull ImageView emptyIcon,
      @NonNull LinearLayout filterBar, @NonNull RecyclerView ordersList,
      @NonNull OrdersEmptyView emptyView, @NonNull FiltersView filtersView,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.coordinator = coordinator;
    this.drawer = drawer;
    this.searchInput = searchInput;
    this.searchIcon = searchIcon;
    this.filterIcon = filterIcon;
    this.divider = divider;
    this.emptyIcon = emptyIcon;
    this.filterBar = filterBar;
    this.ordersList = ordersList;
    this.emptyView = emptyView;
    this.filtersView = filtersView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * A child found with the right ID but a different class fails its typed assignment with
   * ClassCastException rather than the missing-view error, and this holds for the custom view
   * types too.
   */
  @NonNull
  public static OrdersDrawerBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view ID that was not found.
    int id;
    missingId: {
      id = 2131362286;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = 2131362570;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362615;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // The drawer is taken from the root by cast, between the lookups: a root that is not a
      // DrawerLayout throws ClassCastException here, before the later children are searched, so
      // the missing-view error is not reached for them.
      final DrawerLayout drawer = (DrawerLayout) rootView;

      id = 2131362786;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131363156;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = 2131363183;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = 2131363184;
      // Declared as View, this lookup cannot fail on the child's class; it fails only when no view
      // carries the ID.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131363254;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = 2131363326;
      LinearLayout filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = 2131363815;
      RecyclerView ordersList = ViewBindings.findChildViewById(rootView, id);
      if (ordersList == null) {
        break missingId;
      }

      id = 2131364587;
      OrdersEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364631;
      FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
      if (filtersView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // rootView is cast again here; this cannot fail, since the same cast already succeeded for
      // drawer.
      return new OrdersDrawerBinding((DrawerLayout) rootView, appBar, container, coordinator,
          drawer, searchInput, searchIcon, filterIcon, divider, emptyIcon, filterBar, ordersList,
          emptyView, filtersView, stateView);
    }
    // Example: if the search field is absent, id still holds the value set just before that
    // lookup, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
