/*
 * Binds a RecyclerView, an EmptyView and a StateView inside a FrameLayout root, which is also
 * exposed as containerLayout. bind checks the three children by id in order and throws, naming the
 * first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class FrameRecyclerEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The same instance as rootView.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final StateView stateView;

  private FrameRecyclerEmptyBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout containerLayout,
      @NonNull EmptyView emptyView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.containerLayout = containerLayout;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRecyclerEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Cast after the RecyclerView lookup, so a missing RecyclerView is reported as missing even
      // when the root is of another type.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = 2131364587;
      // A view of another class under this id fails with ClassCastException at this assignment
      // rather than taking the missing-view path.
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new FrameRecyclerEmptyBinding((FrameLayout) rootView, recyclerView, containerLayout,
          emptyView, stateView);
    }
    // id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
