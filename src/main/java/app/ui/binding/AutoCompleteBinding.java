/*
 * Holds typed references to a button, two dropdown text fields, an icon and two text input
 * layouts, all inside one LinearLayout root. The static bind method is the only way to build an
 * instance. It looks up each child by resource id in a fixed order, then either passes all six
 * views to the private constructor or throws, naming the first id it could not find. Every field
 * is final, so the references stay fixed for the life of the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class AutoCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialAutoCompleteTextView firstDropdown;

  @NonNull
  public final MaterialAutoCompleteTextView secondDropdown;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextInputLayout firstLayout;

  @NonNull
  public final TextInputLayout secondLayout;

  /**
   * Receives only views that bind has already checked for null, because bind is the only caller.
   */
  private AutoCompleteBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull MaterialAutoCompleteTextView firstDropdown,
      @NonNull MaterialAutoCompleteTextView secondDropdown, @NonNull ImageView iconView,
      @NonNull TextInputLayout firstLayout, @NonNull TextInputLayout secondLayout) {
    this.rootView = rootView;
    this.button = button;
    this.firstDropdown = firstDropdown;
    this.secondDropdown = secondDropdown;
    this.iconView = iconView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoCompleteBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // ViewBindings.findChildViewById searches the children of rootView, never rootView itself, and
    // returns null when rootView is not a ViewGroup; that null sends control past the block to the
    // throw.
    missingId: {
      id = 2131362431;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362755;
      MaterialAutoCompleteTextView firstDropdown = ViewBindings.findChildViewById(rootView, id);
      if (firstDropdown == null) {
        break missingId;
      }

      id = 2131362763;
      MaterialAutoCompleteTextView secondDropdown = ViewBindings.findChildViewById(rootView, id);
      if (secondDropdown == null) {
        break missingId;
      }

      id = 2131363157;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131364036;
      TextInputLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131364042;
      TextInputLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      return new AutoCompleteBinding((LinearLayout) rootView, button, firstDropdown,
          secondDropdown, iconView, firstLayout, secondLayout);
    }
    // getResourceName turns the saved id into a package:type/entry string for the message. For an
    // id the resources do not know, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
