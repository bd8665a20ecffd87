/*
 * Holds the item_text_input root together with a TextInputLayout and a TextInputEditText. bind
 * looks up input_layout and then et_name, and either returns both with the root or throws, naming
 * the first id it did not find.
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
 * Holds the views of layout item_text_input.
 */
public final class ItemTextInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * Found by et_name. item_size_input uses the same input_layout id but a different edit-text id,
   * so binding one of these layouts with the other's bind fails at the second lookup.
   */
  @NonNull
  public final TextInputEditText etName;

  private ItemTextInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout inputLayout,
      @NonNull TextInputEditText etName) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.etName = etName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextInputBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      return new ItemTextInputBinding((LinearLayout) rootView, inputLayout, etName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
