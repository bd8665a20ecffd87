/*
 * Binds a form screen rooted in a CoordinatorLayout to five looked-up children and to the root
 * itself. bind checks form_button, then casts the root, then looks up the remaining four views.
 * Any missing child sends control out of the labeled block to a NullPointerException naming the id
 * that failed. The resulting holder exposes only what bind found, and getRoot returns the same
 * CoordinatorLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class FormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Not looked up: bind assigns the cast root, so this equals getRoot().
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final MaterialAutoCompleteTextView autoCompleteText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final StateView stateView;

  private FormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CoordinatorLayout container,
      @NonNull MaterialAutoCompleteTextView autoCompleteText,
      @NonNull LinearLayout contentLayout, @NonNull TextInputLayout inputLayout,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.autoCompleteText = autoCompleteText;
    this.contentLayout = contentLayout;
    this.inputLayout = inputLayout;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.form_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Placed after the button lookup, so a missing form_button is reported before a root-type
      // mismatch surfaces as ClassCastException.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // The result is assigned as a MaterialAutoCompleteTextView, so a plain TextView under this
      // id fails the assignment with ClassCastException.
      id = R.id.auto_complete_text;
      MaterialAutoCompleteTextView autoCompleteText = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new FormBinding((CoordinatorLayout) rootView, button, container, autoCompleteText,
          contentLayout, inputLayout, stateView);
    }
    // Reached only via break, when id names the first absent view; for example, it is
    // R.id.content_layout when the button and the text field were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
