/*
 * Wraps an inflated name input row, pairing the text input layout with its edit text after bind
 * has found both by id; getRoot returns the root passed to bind.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_name.
 */
public final class ItemNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputEditText etName;

  private ItemNameBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout tilName,
      @NonNull TextInputEditText etName) {
    this.rootView = rootView;
    this.tilName = tilName;
    this.etName = etName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNameBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The input layout is looked up before the edit text, so when both are absent the error names
    // til_name; the second lookup runs only when the first succeeds.
    missingId: {
      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      return new ItemNameBinding((LinearLayout) rootView, tilName, etName);
    }
    // Reached only through a break, with id left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
