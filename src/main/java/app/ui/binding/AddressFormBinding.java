/*
 * Binds an inflated address form, rooted in a CoordinatorLayout, to typed public fields so callers
 * reach its button, check box, inputs and layouts without their own lookups. The static bind finds
 * each required child by numeric id in a fixed order and stops at the first one that is absent,
 * throwing a NullPointerException with that id's resource name. When every lookup succeeds, the
 * private constructor only stores the references, and getRoot returns the root that was passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.StateView;

public final class AddressFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Not found by id: bind fills it with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout checkoutFormLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final MaterialAutoCompleteTextView cityInput;

  @NonNull
  public final TextInputEditText surnameInput;

  @NonNull
  public final LinearLayout nameSurnameRow;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputLayout surnameLayout;

  @NonNull
  public final StateView errorView;

  /**
   * Arguments are matched by position, and there are four TextInputLayout and three
   * TextInputEditText parameters, so swapping two of one type at the call in bind would still
   * compile but bind the wrong views.
   */
  private AddressFormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button applyButton,
      @NonNull CheckBox checkBox, @NonNull CoordinatorLayout checkoutFormLayout,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText nameInput,
      @NonNull MaterialAutoCompleteTextView cityInput, @NonNull TextInputEditText surnameInput,
      @NonNull LinearLayout nameSurnameRow, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputLayout nameLayout, @NonNull TextInputLayout cityLayout,
      @NonNull TextInputLayout surnameLayout, @NonNull StateView errorView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.checkBox = checkBox;
    this.checkoutFormLayout = checkoutFormLayout;
    this.emailInput = emailInput;
    this.nameInput = nameInput;
    this.cityInput = cityInput;
    this.surnameInput = surnameInput;
    this.nameSurnameRow = nameSurnameRow;
    this.emailLayout = emailLayout;
    this.nameLayout = nameLayout;
    this.cityLayout = cityLayout;
    this.surnameLayout = surnameLayout;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressFormBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id set to that view's id.
    int id;
    missingId: {
      // id is set before each lookup so that it still names the failing view after a break; if the
      // check box is absent, id is 2131362525 when control reaches the throw.
      id = 2131362317;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = 2131362525;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and a root of another type throws
      // ClassCastException here; because the button and check box are checked earlier, a missing
      // one of those is reported first.
      CoordinatorLayout checkoutFormLayout = (CoordinatorLayout) rootView;

      id = 2131362753;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = 2131362762;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131362776;
      MaterialAutoCompleteTextView cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = 2131362787;
      TextInputEditText surnameInput = ViewBindings.findChildViewById(rootView, id);
      if (surnameInput == null) {
        break missingId;
      }

      id = 2131363315;
      LinearLayout nameSurnameRow = ViewBindings.findChildViewById(rootView, id);
      if (nameSurnameRow == null) {
        break missingId;
      }

      id = 2131364034;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = 2131364041;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = 2131364055;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = 2131364062;
      TextInputLayout surnameLayout = ViewBindings.findChildViewById(rootView, id);
      if (surnameLayout == null) {
        break missingId;
      }

      id = 2131364651;
      StateView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // checkoutFormLayout fills both the root parameter and the layout parameter.
      return new AddressFormBinding(checkoutFormLayout, applyButton, checkBox, checkoutFormLayout,
          emailInput, nameInput, cityInput, surnameInput, nameSurnameRow, emailLayout, nameLayout,
          cityLayout, surnameLayout, errorView);
    }
    // Reached only through a break; getResourceName turns the failing id into a name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
