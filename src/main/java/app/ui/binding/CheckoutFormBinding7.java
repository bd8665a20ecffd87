/*
 * Binds a form layout rooted in a CoordinatorLayout. It collects a button, two TextInputEditTexts,
 * two MaterialAutoCompleteTextViews, four TextInputLayouts, a LinearLayout, a RecyclerView, a
 * TextView and a StateView. The root is stored twice, as rootView and as the public container
 * field, so callers can use either handle for the same view. bind fills these in a fixed order and
 * stops at the first missing child, throwing a NullPointerException whose text names that child's
 * resource; no partial binding is ever returned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutFormBinding7 implements ViewBinding {
  /**
   * Private root typed as CoordinatorLayout; getRoot exposes it with a narrower type than
   * ViewBinding declares.
   */
  private final CoordinatorLayout rootView;

  public final Button action;

  public final CoordinatorLayout container;

  public final TextInputEditText firstNameEditText;

  public final TextInputEditText lastNameEditText;

  public final MaterialAutoCompleteTextView locationCityEditText;

  public final MaterialAutoCompleteTextView locationStateEditText;

  public final LinearLayout optionsContainer;

  public final RecyclerView recyclerView;

  public final TextInputLayout textInput1;

  public final TextInputLayout textInput2;

  public final TextInputLayout textInput3;

  public final TextInputLayout textInput4;

  public final TextView textView;

  public final StateView viewState;

  /**
   * Called only from bind with values already checked non-null, so every public field is non-null
   * once built.
   */
  private CheckoutFormBinding7(CoordinatorLayout rootView, Button action,
      CoordinatorLayout container, TextInputEditText firstNameEditText,
      TextInputEditText lastNameEditText,
      MaterialAutoCompleteTextView locationCityEditText,
      MaterialAutoCompleteTextView locationStateEditText,
      LinearLayout optionsContainer, RecyclerView recyclerView,
      TextInputLayout textInput1, TextInputLayout textInput2,
      TextInputLayout textInput3, TextInputLayout textInput4,
      TextView textView, StateView viewState) {
    this.rootView = rootView;
    this.action = action;
    this.container = container;
    this.firstNameEditText = firstNameEditText;
    this.lastNameEditText = lastNameEditText;
    this.locationCityEditText = locationCityEditText;
    this.locationStateEditText = locationStateEditText;
    this.optionsContainer = optionsContainer;
    this.recyclerView = recyclerView;
    this.textInput1 = textInput1;
    this.textInput2 = textInput2;
    this.textInput3 = textInput3;
    this.textInput4 = textInput4;
    this.textView = textView;
    this.viewState = viewState;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * findChildViewById searches below rootView and yields null for a non-ViewGroup root. A wrong
   * root type therefore surfaces as the action view being reported missing.
   */
  public static CheckoutFormBinding7 bind(View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = 2131362341;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // The cast comes after the action lookup. With a ViewGroup root of another class, the action
      // check can pass and this line then throws ClassCastException instead of the missing-view
      // error.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // Assigning id before each lookup keeps it pointing at the child that failed. A missing
      // last-name field leaves id at 2131362759 for the message below.
      id = 2131362754;
      TextInputEditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = 2131362759;
      TextInputEditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = 2131362778;
      MaterialAutoCompleteTextView locationCityEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationCityEditText == null) {
        break missingId;
      }

      id = 2131362791;
      MaterialAutoCompleteTextView locationStateEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationStateEditText == null) {
        break missingId;
      }

      id = 2131363394;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = 2131363837;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364035;
      TextInputLayout textInput1 = ViewBindings.findChildViewById(rootView, id);
      if (textInput1 == null) {
        break missingId;
      }

      id = 2131364039;
      TextInputLayout textInput2 = ViewBindings.findChildViewById(rootView, id);
      if (textInput2 == null) {
        break missingId;
      }

      id = 2131364057;
      TextInputLayout textInput3 = ViewBindings.findChildViewById(rootView, id);
      if (textInput3 == null) {
        break missingId;
      }

      id = 2131364066;
      TextInputLayout textInput4 = ViewBindings.findChildViewById(rootView, id);
      if (textInput4 == null) {
        break missingId;
      }

      id = 2131364522;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This is the final lookup; once it passes, every reference given to the constructor is
      // non-null.
      id = 2131364651;
      StateView viewState = ViewBindings.findChildViewById(rootView, id);
      if (viewState == null) {
        break missingId;
      }

      return new CheckoutFormBinding7((CoordinatorLayout) rootView, action, container,
          firstNameEditText, lastNameEditText, locationCityEditText, locationStateEditText,
          optionsContainer, recyclerView, textInput1, textInput2, textInput3, textInput4, textView,
          viewState);
    }
    // Resolves the failing id to a package:type/entry string. If the root's resources do not
    // contain the id, getResourceName throws Resources.NotFoundException before the
    // NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
