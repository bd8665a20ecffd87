/*
 * Binds a CoordinatorLayout root that holds a RecyclerView and a StateView, and exposes the root a
 * second time as rootLayout. bind checks the two children in that order and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;

public final class StateRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root itself, cast in bind rather than searched for.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StateView stateView;

  private StateRecyclerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout rootLayout, @NonNull RecyclerView recyclerView,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateRecyclerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // A root that is not a CoordinatorLayout fails here with ClassCastException before any
      // lookup.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;
      // These two ids are also looked up by EmptyStateBinding2, which requires an EmptyView as
      // well, so a root accepted there is accepted here.
      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root is passed twice, as the private root and as rootLayout.
      return new StateRecyclerBinding((CoordinatorLayout) rootView, rootLayout, recyclerView,
          stateView);
    }
    // Only a break reaches this line, and id then holds the lookup that found nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
