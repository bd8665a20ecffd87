/*
 * Binds the city chooser screen: a result list, an empty-state text and a search field with its
 * wrapping layout. bind requires all four views under a LinearLayout root and stops at the first
 * missing one with a NullPointerException that names its id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_choose_city.
 */
public final class FragmentChooseCityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The list and the empty-state text are both required, whichever of them the screen shows at a
   * given moment.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText etSearch;

  private FragmentChooseCityBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView tvEmpty, @NonNull TextInputLayout inputLayout,
      @NonNull TextInputEditText etSearch) {
    this.rootView = rootView;
    this.list = list;
    this.tvEmpty = tvEmpty;
    this.inputLayout = inputLayout;
    this.etSearch = etSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks run in the order list, tv_empty, input_layout, et_search. With only et_search missing,
   * the first three lookups succeed and the error names et_search. The list id is also used in the
   * comparisons layout, but only views under this root are searched.
   */
  @NonNull
  public static FragmentChooseCityBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root must be a LinearLayout, or this cast
      // throws.
      return new FragmentChooseCityBinding((LinearLayout) rootView, list, tvEmpty, inputLayout,
          etSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
