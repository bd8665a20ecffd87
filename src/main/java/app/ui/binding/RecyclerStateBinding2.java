/*
 * Binds a CoordinatorLayout root containing a RecyclerView, an EmptyView and a StateView, and
 * exposes the root a second time as contentLayout. bind casts the root first and then looks up the
 * three children in order, throwing with the resource name of the first missing id.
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

public final class RecyclerStateBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final StateView stateView;

  /**
   * rootView and contentLayout are the same object when built by bind; they share a type, so only
   * their position separates them.
   */
  private RecyclerStateBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout contentLayout, @NonNull RecyclerView recycler,
      @NonNull EmptyView emptyView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recycler = recycler;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerStateBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast is the first step, so a root of the wrong type throws ClassCastException before
      // any child is searched.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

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

      return new RecyclerStateBinding2((CoordinatorLayout) rootView, contentLayout, recycler,
          emptyView, stateView);
    }
    // For a missing emptyView the message ends in id/emptyView; recycler is reported instead if it
    // is also missing, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
