/*
 * Binds a form screen rooted at a CoordinatorLayout: an action button, a check box, a text input
 * layout with its edit field, and a StateView. bind looks up each child by id in a fixed order and
 * casts the root partway through. It returns a binding only when every child was found; otherwise
 * it throws a NullPointerException naming the missing id. The root appears both as rootView and as
 * coordinator.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class InputFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Bound from R.id.actionButton; the field name does not follow the id.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Looked up under R.id.edit_number, in snake case, unlike the camel-case field.
   */
  @NonNull
  public final TextInputEditText editNumber;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final StateView stateView;

  private InputFormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CheckBox checkBox, @NonNull CoordinatorLayout coordinator,
      @NonNull TextInputEditText editNumber, @NonNull TextInputLayout inputLayout,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.coordinator = coordinator;
    this.editNumber = editNumber;
    this.inputLayout = inputLayout;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.actionButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The root cast sits between the check box and edit field lookups. A layout missing the
      // button or check box reports that id, but on a root that is not a CoordinatorLayout any
      // later failure becomes a ClassCastException here instead.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.edit_number;
      TextInputEditText editNumber = ViewBindings.findChildViewById(rootView, id);
      if (editNumber == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new InputFormBinding((CoordinatorLayout) rootView, button, checkBox, coordinator,
          editNumber, inputLayout, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
