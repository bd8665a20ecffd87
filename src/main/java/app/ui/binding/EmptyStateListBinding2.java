/*
 * Binds a list screen whose CoordinatorLayout root holds a RecyclerView, an EmptyView and a
 * StateView. bind casts the root first, then finds the three children by id and throws a
 * NullPointerException naming the first missing one. The resulting instance exposes the root both
 * through getRoot and through the coordinator field.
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

public final class EmptyStateListBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final StateView stateView;

  private EmptyStateListBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull RecyclerView recycler,
      @NonNull EmptyView emptyView, @NonNull StateView stateView) {
    this.root = rootView;
    this.coordinator = coordinator;
    this.recycler = recycler;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyStateListBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // even when children are also missing. id is still unassigned here, which compiles because
      // no break comes before its first assignment.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The first two arguments are the same object, the cast rootView.
      return new EmptyStateListBinding2((CoordinatorLayout) rootView, coordinator, recycler,
          emptyView, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
