/*
 * Binds a CoordinatorLayout root, also exposed as coordinator, together with a RecyclerView and a
 * StateView found beneath it. bind casts the root first, then looks up the list and the state
 * view. It builds the binding only when both are found, and otherwise throws a
 * NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;

public final class RecyclerStateBinding3 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final StateView stateView;

  private RecyclerStateBinding3(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull RecyclerView recycler,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.recycler = recycler;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerStateBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Runs before any id is assigned, so a root of the wrong type throws ClassCastException
      // before either lookup. The compiler still accepts reading id after the block, because every
      // break comes after id is set.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = 2131363800;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Uses the same numeric id as the stateView lookups in ButtonListStateBinding,
      // ButtonTextWebBinding and MainScreenBinding.
      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same object, so coordinator and
      // getRoot() match.
      return new RecyclerStateBinding3((CoordinatorLayout) rootView, coordinator, recycler,
          stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
