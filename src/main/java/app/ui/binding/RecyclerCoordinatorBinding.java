/*
 * Wraps a CoordinatorLayout root and the single RecyclerView found inside it by id. bind casts the
 * root, looks up the list, and throws a NullPointerException carrying the id's resource name if
 * the list is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerCoordinatorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerCoordinatorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerCoordinatorBinding bind(@NonNull View rootView) {
    // The cast runs first, so a root of another type throws ClassCastException before the lookup.
    // container and getRoot return the same object.
    CoordinatorLayout container = (CoordinatorLayout) rootView;

    int id = 2131363815;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      // With only one lookup, the error is raised in place rather than through a labeled break.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RecyclerCoordinatorBinding((CoordinatorLayout) rootView, container, recyclerView);
  }
}
