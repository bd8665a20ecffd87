/*
 * Binds a list screen with a floating action button: a CoordinatorLayout root holding the button,
 * a RecyclerView, an EmptyView and a StateView. bind takes the root by a cast, then looks up the
 * four children by id in that order. It throws a NullPointerException with the resource name of
 * the first missing child; otherwise all five references go to the private constructor and stay
 * fixed.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class FabListStateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  /**
   * Refers to the root itself; bind fills it from the cast rootView, not from a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final StateView stateView;

  private FabListStateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView recycler, @NonNull EmptyView emptyView, @NonNull StateView stateView) {
    this.root = rootView;
    this.coordinator = coordinator;
    this.fab = fab;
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
  public static FabListStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A break leaves id set to the view that failed. With the button present but the list missing,
    // the message names R.id.recycler, and emptyView and stateView are never searched.
    missingId: {
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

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

      return new FabListStateBinding((CoordinatorLayout) rootView, coordinator, fab, recycler,
          emptyView, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
