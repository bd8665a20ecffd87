/*
 * Binds a list screen rooted in a CoordinatorLayout, holding a RecyclerView plus the EmptyView and
 * StateView beside it. bind checks the three children in that order and throws on the first absent
 * one; otherwise it casts the root and builds the holder.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class EmptyStateListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final StateView stateView;

  private EmptyStateListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull EmptyView emptyView,
      @NonNull StateView stateView) {
    this.root = rootView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyStateListBinding bind(@NonNull View rootView) {
    final View view = rootView;

    // Reassigned before each of the three lookups, so the error message reports the specific child
    // that was missing; e.g. emptyView when recyclerView exists but emptyView does not.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(view, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(view, id);
      if (stateView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a CoordinatorLayout but has all three
      // children fails with ClassCastException instead of the missing-view error.
      return new EmptyStateListBinding((CoordinatorLayout) view, recyclerView, emptyView, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
