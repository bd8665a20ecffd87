/*
 * Binds a LinearLayout-rooted view tree and exposes an AutoCompleteTextView and a TextInputLayout.
 * bind finds tv_select before input_layout and either returns the filled binding or throws a
 * NullPointerException naming the first of the two that is missing.
 */
package databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout dropdown_field.
 */
public final class DropdownFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView tvSelect;

  @NonNull
  public final TextInputLayout inputLayout;

  private DropdownFieldBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView tvSelect, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.tvSelect = tvSelect;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownFieldBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_select;
      // tv_select is searched before input_layout, so when both are absent the error names only
      // tv_select.
      AutoCompleteTextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed; a root that is not a LinearLayout yields
      // ClassCastException.
      return new DropdownFieldBinding((LinearLayout) rootView, tvSelect, inputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
