/*
 * Wraps a CoordinatorLayout root that holds a RecyclerView, an EmptyView and a StateView. bind
 * casts the root, then looks up the three children in order. It returns a binding only when all
 * three are present, and otherwise throws a NullPointerException with the first missing id's
 * resource name. container and getRoot return the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class EmptyStateCoordinatorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StateView stateView;

  private EmptyStateCoordinatorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull RecyclerView recyclerView,
      @NonNull EmptyView emptyView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.container = container;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateCoordinatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup. A root of another type therefore fails with
      // ClassCastException even when every child exists.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364588;
      // The lookup's generic result is cast to EmptyView on assignment, so a view of a different
      // class at this id throws ClassCastException rather than the missing-view message.
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new EmptyStateCoordinatorBinding((CoordinatorLayout) rootView, container,
          recyclerView, emptyView, stateView);
    }
    // Lookups run in the order list, empty view, state view. A layout missing both of the last two
    // is reported only for the empty view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
