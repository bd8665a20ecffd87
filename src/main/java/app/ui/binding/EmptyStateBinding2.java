/*
 * Binds a CoordinatorLayout root that holds a RecyclerView, an EmptyView and a StateView, and
 * exposes the root a second time as rootLayout. bind checks the three children in that order and
 * throws a NullPointerException naming the first one missing.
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

public final class EmptyStateBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as the private root; bind casts the root rather than searching for it.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final StateView stateView;

  private EmptyStateBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout rootLayout, @NonNull RecyclerView recyclerView,
      @NonNull EmptyView emptyView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding2 bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // rootLayout is the root itself, cast before any lookup, so a root that is not a
      // CoordinatorLayout fails here with ClassCastException.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;
      // This id and the state view's id match the two that StateRecyclerBinding requires, so any
      // root that passes this bind also passes that one.
      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364588;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed.
      return new EmptyStateBinding2((CoordinatorLayout) rootView, rootLayout, recyclerView,
          emptyView, stateView);
    }
    // id holds the failed lookup's value here, which becomes the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
