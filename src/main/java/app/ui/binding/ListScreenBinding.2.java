/*
 * Binds a list screen rooted in a CoordinatorLayout, holding a RecyclerView and a message text
 * view. bind casts the root before any lookup, then resolves the list and the message in ascending
 * id order. It throws a NullPointerException that names the first child it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; rootView and container always receive the same object from bind.
   */
  private ListScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout container,
      @NonNull TextView message, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.message = message;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // The cast comes before the labeled block, so a root of the wrong type fails with
    // ClassCastException before any child lookup runs.
    CoordinatorLayout container = (CoordinatorLayout) rootView;

    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      id = 2131363807;
      // The list is checked before the message; if both are missing, only the list's id appears in
      // the exception.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364537;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Both the root argument and container refer to the same CoordinatorLayout.
      return new ListScreenBinding((CoordinatorLayout) rootView, container, message, recyclerView);
    }
    // Reached only by a break, so id names the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
