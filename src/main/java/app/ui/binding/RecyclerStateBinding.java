/*
 * Binds a CoordinatorLayout-rooted layout with a RecyclerView, an EmptyView and a StateView. bind
 * casts the root, looks the three children up by id in that order, and throws a
 * NullPointerException naming the first id it does not find.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class RecyclerStateBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  /**
   * The root itself, kept a second time as a public field by bind.
   */
  public final CoordinatorLayout coordinator;

  public final RecyclerView recyclerView;

  public final EmptyView emptyView;

  public final StateView stateView;

  private RecyclerStateBinding(CoordinatorLayout rootView, CoordinatorLayout coordinator,
      RecyclerView recyclerView, EmptyView emptyView, StateView stateView) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static RecyclerStateBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.placeholder_view;
      // Found under the placeholder_view id, which PagerErrorBinding reads as an ErrorView; in
      // this layout the view must be an EmptyView.
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.state_view;
      // This is the last required child; only after it is found does bind reach the return.
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new RecyclerStateBinding((CoordinatorLayout) rootView, coordinator, recyclerView,
          emptyView, stateView);
    }
    // id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
