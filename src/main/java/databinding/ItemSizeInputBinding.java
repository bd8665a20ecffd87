/*
 * Has the same shape as the item_size binding, but finds its TextInputLayout by input_layout
 * rather than til_size. bind searches input_layout and then et_size, throws on the first missing
 * id, and otherwise wraps both with the root.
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
 * Holds the views of layout item_size_input.
 */
public final class ItemSizeInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText etSize;

  /**
   * Private. Each of the three references it stores has already been null-checked or cast by bind.
   */
  private ItemSizeInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout inputLayout,
      @NonNull TextInputEditText etSize) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.etSize = etSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSizeInputBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The same et_size id as in item_size resolves independently here, since the search runs
      // under this root.
      id = R.id.et_size;
      TextInputEditText etSize = ViewBindings.findChildViewById(rootView, id);
      if (etSize == null) {
        break missingId;
      }

      return new ItemSizeInputBinding((LinearLayout) rootView, inputLayout, etSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
