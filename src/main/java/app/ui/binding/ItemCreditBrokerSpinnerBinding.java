/*
 * Binds a layout whose root is a TextInputLayout holding a single MaterialAutoCompleteTextView,
 * which bind finds by its R.id constant. A missing child raises NullPointerException naming its
 * id. If the child is found, the root is cast, and a root of another type raises
 * ClassCastException.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;

/**
 * A view binding acting as a simple wrapper around the views in its layout, and facilitating
 * more convenient/efficient access to them.
 */
public final class ItemCreditBrokerSpinnerBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout root;

  @NonNull
  public final MaterialAutoCompleteTextView firstText;

  private ItemCreditBrokerSpinnerBinding(@NonNull TextInputLayout root,
      @NonNull MaterialAutoCompleteTextView firstText) {
    this.root = root;
    this.firstText = firstText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCreditBrokerSpinnerBinding bind(@NonNull View rootView) {
    // With a single lookup, the id's name is resolved inside the block, so this variable holds the
    // finished name rather than an int. The label and the variable share a name, which Java allows
    // because labels and variables live in separate namespaces.
    String missingId;
    missingId: {
      MaterialAutoCompleteTextView firstText = ViewBindings.findChildViewById(rootView, R.id.input_2);
      if (firstText == null) {
        missingId = rootView.getResources().getResourceName(R.id.input_2);
        break missingId;
      }
      return new ItemCreditBrokerSpinnerBinding((TextInputLayout) rootView, firstText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
