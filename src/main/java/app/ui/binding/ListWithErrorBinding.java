/*
 * Binds a FrameLayout that holds a RecyclerView and an ErrorView, giving callers direct fields for
 * both. bind finds the list first, then the error view, and throws naming the first id missing;
 * the root is cast only after both are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.ErrorView;

public final class ListWithErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ErrorView errorView;

  private ListWithErrorBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ErrorView errorView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListWithErrorBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364587;
      // Reached only when the list exists, so a failure here reports this id, never the list's.
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      return new ListWithErrorBinding((FrameLayout) rootView, recyclerView, errorView);
    }
    // getResourceName resolves the id through the root's resources; an id unknown to them would
    // throw Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
