/*
 * Binds a layout rooted in a CoordinatorLayout with a list, a switch and a state view, all
 * required and found by numeric view ID. The content field is the root taken by cast at the very
 * start of bind, so a wrong root class fails before any child is looked up. A missing child stops
 * bind with a NullPointerException naming that ID's resource.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import ua.com.eldera.shop.ui.view.StateView;

public final class SettingsListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the same object as the root returned by getRoot().
   */
  @NonNull
  public final CoordinatorLayout content;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwitchMaterial toggle;

  @NonNull
  public final StateView stateView;

  private SettingsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout content, @NonNull RecyclerView list, @NonNull SwitchMaterial toggle,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.content = content;
    this.list = list;
    this.toggle = toggle;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view ID that was not found.
    int id;
    missingId: {
      // First statement in the block, so a root that is not a CoordinatorLayout throws
      // ClassCastException even when children are also missing; id is still unassigned here, and
      // no break happens before it is set.
      final CoordinatorLayout content = (CoordinatorLayout) rootView;

      id = 2131363836;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131363975;
      SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new SettingsListBinding((CoordinatorLayout) rootView, content, list, toggle, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
