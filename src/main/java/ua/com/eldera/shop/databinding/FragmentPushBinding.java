/*
 * Gives typed access to four child views of a layout whose root is a LinearLayout. bind looks them
 * up by id in the order the fields are declared and throws with the name of the first id it cannot
 * find. Otherwise it stores them with the root in a new instance whose fields are final and set
 * once.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_push.
 */
public final class FragmentPushBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup filterChips;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final TextView tvError;

  /**
   * The lookup casts to TextInputEditText, so a plain EditText with this id would fail with
   * ClassCastException.
   */
  @NonNull
  public final TextInputEditText searchInput;

  private FragmentPushBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup filterChips,
      @NonNull MaterialButton applyButton, @NonNull TextView tvError,
      @NonNull TextInputEditText searchInput) {
    this.rootView = rootView;
    this.filterChips = filterChips;
    this.applyButton = applyButton;
    this.tvError = tvError;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each null result breaks out of this block with id left at the failing lookup, so the code
    // after the block can report it.
    missingId: {
      id = R.id.filter_chips;
      ChipGroup filterChips = ViewBindings.findChildViewById(rootView, id);
      if (filterChips == null) {
        break missingId;
      }

      id = R.id.apply_button;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.search_input;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      return new FragmentPushBinding((LinearLayout) rootView, filterChips, applyButton, tvError,
          searchInput);
    }
    // getResourceName maps the int back to a name of the form package:id/entry, for example
    // ua.com.eldera.shop:id/tv_error when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
