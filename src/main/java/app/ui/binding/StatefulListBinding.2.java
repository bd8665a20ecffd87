/*
 * Binds a list screen rooted in a CoordinatorLayout that holds a RecyclerView, a view for the
 * empty case and a view for other states. bind casts the root before any lookup, then resolves the
 * three children in ascending id order. The first child that is absent ends the call with a
 * NullPointerException naming its resource. The container field and getRoot refer to the same root
 * object.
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

public final class StatefulListBinding implements ViewBinding {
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

  /**
   * Private; bind passes the same object as both rootView and container.
   */
  private StatefulListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull EmptyView emptyView,
      @NonNull RecyclerView recyclerView, @NonNull StateView stateView) {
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
  public static StatefulListBinding bind(@NonNull View rootView) {
    // The cast comes first, so a wrong root type throws ClassCastException before any
    // missing-child check can run.
    CoordinatorLayout container = (CoordinatorLayout) rootView;

    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // Checks run in the order list, empty view, state view; if several are missing, the earliest
      // in this order is the one reported.
      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364587;
      // EmptyView and StateView are custom classes, and each lookup casts to its declared type on
      // assignment.
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root is cast again here; this cannot fail, because the earlier cast to container
      // already succeeded on the same view.
      return new StatefulListBinding((CoordinatorLayout) rootView, container, emptyView,
          recyclerView, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
