/*
 * Holds the item_size root together with a Material TextInputLayout and its TextInputEditText.
 * bind finds til_size and then et_size under the given root, and throws, naming the id, if either
 * is missing.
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
 * Holds the views of layout item_size.
 */
public final class ItemSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by id like etSize; the two references come from separate searches of the root.
   */
  @NonNull
  public final TextInputLayout tilSize;

  @NonNull
  public final TextInputEditText etSize;

  private ItemSizeBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout tilSize,
      @NonNull TextInputEditText etSize) {
    this.rootView = rootView;
    this.tilSize = tilSize;
    this.etSize = etSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSizeBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.til_size;
      TextInputLayout tilSize = ViewBindings.findChildViewById(rootView, id);
      if (tilSize == null) {
        break missingId;
      }

      id = R.id.et_size;
      TextInputEditText etSize = ViewBindings.findChildViewById(rootView, id);
      if (etSize == null) {
        break missingId;
      }

      // Both views are non-null here, but a root that is not a LinearLayout still fails at the
      // cast.
      return new ItemSizeBinding((LinearLayout) rootView, tilSize, etSize);
    }
    // If til_size is absent, et_size is never searched for and the message names til_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
