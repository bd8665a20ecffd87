/*
 * Binds a LinearLayout root holding a TextInputLayout and a MaterialAutoCompleteTextView. bind
 * finds the input layout first and the text view second, then builds the binding. Whichever lookup
 * first returns null is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class DropdownFieldBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView autoCompleteText;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * Takes inputLayout before autoCompleteText, the reverse of the field order. Because the two
   * types are unrelated, the compiler rejects a swapped call.
   */
  private DropdownFieldBinding3(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout inputLayout,
      @NonNull MaterialAutoCompleteTextView autoCompleteText) {
    this.rootView = rootView;
    this.autoCompleteText = autoCompleteText;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownFieldBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131364063;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131364453;
      // The declared type drives the cast of the found view, so a view with this id that is not a
      // MaterialAutoCompleteTextView throws ClassCastException.
      MaterialAutoCompleteTextView autoCompleteText = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteText == null) {
        break missingId;
      }

      return new DropdownFieldBinding3((LinearLayout) rootView, inputLayout, autoCompleteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
