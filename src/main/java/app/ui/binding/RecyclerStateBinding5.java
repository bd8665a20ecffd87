/*
 * Binds a FrameLayout root holding a RecyclerView, an empty view and a state view, all of them
 * required. bind looks them up in that order and throws, naming the first absent id. The root is
 * cast only after all three are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class RecyclerStateBinding5 implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView recyclerView;

  public final EmptyView emptyView;

  public final StateView stateView;

  private RecyclerStateBinding5(FrameLayout frameLayout, RecyclerView recyclerView,
      EmptyView emptyView, StateView stateView) {
    this.rootView = frameLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  /**
   * Example: a layout with the RecyclerView but no view at 2131364587 leaves i at that id, so the
   * message names it and the state view is never searched.
   */
  public static RecyclerStateBinding5 bind(View view) {
    // i holds the id being looked up, so a missing view can be reported by name
    int i = 2131363830;
    RecyclerView recyclerView = ViewBindings.findChildViewById(view, 2131363830);
    if (recyclerView != null) {
      i = 2131364587;
      EmptyView emptyView = ViewBindings.findChildViewById(view, 2131364587);
      if (emptyView != null) {
        i = 2131364651;
        StateView stateView = ViewBindings.findChildViewById(view, 2131364651);
        if (stateView != null) {
          return new RecyclerStateBinding5((FrameLayout) view, recyclerView, emptyView, stateView);
        }
      }
    }
    String missingId = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
