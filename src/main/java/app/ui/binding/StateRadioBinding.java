/*
 * Binds a CoordinatorLayout root containing a RadioGroup and a StateView, exposing the root both
 * through getRoot and as the container field. bind casts the root first and then looks up the two
 * children, throwing with the id of whichever is missing first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class StateRadioBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final StateView stateView;

  private StateRadioBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull RadioGroup radioGroup,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.container = container;
    this.radioGroup = radioGroup;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateRadioBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast is the first step, so a root of another class throws ClassCastException before
      // either child is checked. container and rootView end up as the same object.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Reached only after radio_group is found; if both are absent, the message names
      // radio_group, not state_view.
      id = R.id.state_view;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new StateRadioBinding((CoordinatorLayout) rootView, container, radioGroup, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
