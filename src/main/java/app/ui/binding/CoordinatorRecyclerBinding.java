/*
 * Gives typed access to two buttons, a RecyclerView, an overlay view and a StateView inside a
 * CoordinatorLayout root, which is also exposed as containerLayout. bind finds the five children
 * by resource id in a fixed order and builds the binding only when all of them are present.
 * Otherwise it throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;

public final class CoordinatorRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  /**
   * The same object as the root. bind casts rootView rather than searching for it, because the
   * child search never matches the root itself.
   */
  @NonNull
  public final CoordinatorLayout containerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Kept as a plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final StateView stateView;

  private CoordinatorRecyclerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button primaryButton, @NonNull Button secondaryButton,
      @NonNull CoordinatorLayout containerLayout, @NonNull RecyclerView recyclerView,
      @NonNull View overlayView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.containerLayout = containerLayout;
    this.recyclerView = recyclerView;
    this.overlayView = overlayView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorRecyclerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = 2131362332;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131362360;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      CoordinatorLayout containerLayout = (CoordinatorLayout) rootView;

      id = 2131363825;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364644;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new CoordinatorRecyclerBinding((CoordinatorLayout) rootView, primaryButton,
          secondaryButton, containerLayout, recyclerView, overlayView, stateView);
    }
    // id holds the failing lookup, because each break comes after its own assignment to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
