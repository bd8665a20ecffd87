/*
 * Binds a ConstraintLayout row with a button, a checkbox, a LinearLayout container, two
 * NumberPickerViews, a plain View and a second LinearLayout, each found by an R.id constant under
 * the root. bind walks the seven lookups in the same order as the fields and builds the binding
 * only when every one succeeds; the first null ends the walk and its id goes into the error
 * message. getRoot returns the ConstraintLayout itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.NumberPickerView;

public final class NumberPickerRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final NumberPickerView numberPicker;

  /**
   * Typed as a plain View, so bind accepts any widget class carrying this id.
   */
  @NonNull
  public final View bDescription;

  @NonNull
  public final LinearLayout llServices;

  /**
   * A second NumberPickerView, found under its own id, separate from numberPicker.
   */
  @NonNull
  public final NumberPickerView vNumberPicker;

  private NumberPickerRowBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull CheckBox checkBox, @NonNull LinearLayout container,
      @NonNull NumberPickerView numberPicker, @NonNull View bDescription, @NonNull LinearLayout llServices, @NonNull NumberPickerView vNumberPicker) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.checkBox = checkBox;
    this.container = container;
    this.numberPicker = numberPicker;
    this.bDescription = bDescription;
    this.llServices = llServices;
    this.vNumberPicker = vNumberPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickerRowBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    // A labeled block, not a loop: break missingId leaves the block with id set, skipping the
    // return and falling into the throw below.
    missingId: {
      id = R.id.action_button_3;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.check_box_4;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.container_11;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPickerView numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.b_description;
      // Since the target type is View, this lookup can only fail by finding no view, not by
      // ClassCastException.
      View bDescription = ViewBindings.findChildViewById(rootView, id);
      if (bDescription == null) {
        break missingId;
      }

      id = R.id.ll_services;
      LinearLayout llServices = ViewBindings.findChildViewById(rootView, id);
      if (llServices == null) {
        break missingId;
      }

      id = R.id.v_number_picker;
      NumberPickerView vNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (vNumberPicker == null) {
        break missingId;
      }

      return new NumberPickerRowBinding((ConstraintLayout) rootView, actionButton, checkBox,
          container, numberPicker, bDescription, llServices, vNumberPicker);
    }
    // For example, if the first four lookups succeed and R.id.b_description is absent, id holds
    // that constant here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
