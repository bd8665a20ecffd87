/*
 * Binds an inflated bottom_sheet_raise_to_floor tree whose root is a LinearLayout. bind finds two
 * Material drop-down text fields, each followed by a TextInputLayout, then an icon and a button,
 * all in fixed order. When all six are found, it casts the root and stores them. Otherwise it
 * throws a NullPointerException naming the first id that was missing.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout bottom_sheet_raise_to_floor.
 */
public final class BottomSheetRaiseToFloorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView firstDropdown;

  @NonNull
  public final TextInputLayout tilFloor;

  @NonNull
  public final MaterialAutoCompleteTextView secondDropdown;

  @NonNull
  public final TextInputLayout tilLift;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final MaterialButton button;

  private BottomSheetRaiseToFloorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView firstDropdown, @NonNull TextInputLayout tilFloor,
      @NonNull MaterialAutoCompleteTextView secondDropdown, @NonNull TextInputLayout tilLift,
      @NonNull ImageView iconView, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.firstDropdown = firstDropdown;
    this.tilFloor = tilFloor;
    this.secondDropdown = secondDropdown;
    this.tilLift = tilLift;
    this.iconView = iconView;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRaiseToFloorBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The lookups run in field order and the first null one breaks out. If til_lift and button are
    // both missing, til_lift is the one reported.
    missingId: {
      id = R.id.first_dropdown;
      // The typed assignment checks the class of whatever view has this id, so a plain text field
      // here would throw ClassCastException.
      MaterialAutoCompleteTextView firstDropdown = ViewBindings.findChildViewById(rootView, id);
      if (firstDropdown == null) {
        break missingId;
      }

      id = R.id.til_floor;
      TextInputLayout tilFloor = ViewBindings.findChildViewById(rootView, id);
      if (tilFloor == null) {
        break missingId;
      }

      id = R.id.second_dropdown;
      MaterialAutoCompleteTextView secondDropdown = ViewBindings.findChildViewById(rootView, id);
      if (secondDropdown == null) {
        break missingId;
      }

      id = R.id.til_lift;
      TextInputLayout tilLift = ViewBindings.findChildViewById(rootView, id);
      if (tilLift == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast last, once all six children are known to exist.
      return new BottomSheetRaiseToFloorBinding((LinearLayout) rootView, firstDropdown, tilFloor,
          secondDropdown, tilLift, iconView, button);
    }
    // id still holds the lookup that failed. Its resource name, such as one ending in
    // id/icon_view, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
