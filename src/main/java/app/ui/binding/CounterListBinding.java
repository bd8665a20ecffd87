/*
 * Binds a list screen rooted at a CoordinatorLayout with a RecyclerView, a counter view, an empty
 * view and a state view. bind casts the root, finds the four children in order, and either
 * constructs the binding or throws with the first missing id's name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

@SuppressWarnings("all")
public final class CounterListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView, exposed publicly under its own name while rootView is reached through
   * getRoot.
   */
  @NonNull
  public final CoordinatorLayout coordinatorRoot;

  @NonNull
  public final StateView stateView;

  private CounterListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorRoot, @NonNull RecyclerView recyclerView,
      @NonNull CounterView counterView, @NonNull EmptyView emptyView,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.counterView = counterView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.coordinatorRoot = coordinatorRoot;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CounterListBinding bind(@NonNull View rootView) {
    // Taken by cast, not lookup, because findChildViewById only searches below the root.
    CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;

    int id;
    missingId: {
      // The list comes from the rcvOptions id.
      id = R.id.rcvOptions;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_counter;
      CounterView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.view_empty;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.view_state;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root is cast again for the private field; both casts yield the same instance.
      return new CounterListBinding((CoordinatorLayout) rootView, coordinatorRoot, recyclerView,
          counterView, emptyView, stateView);
    }
    // Only a break reaches here; with, for example, view_empty absent, id is R.id.view_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
