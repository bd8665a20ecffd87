/*
 * Finds the views of the fragment_search_offer layout by resource id and keeps them, with the
 * root, in final fields: a search field, a list, a clear icon, an add button and an empty-state
 * view. The static bind method is the only way to build an instance. It checks the ids in a fixed
 * order, passes every view found to the private constructor, and throws a NullPointerException
 * naming the first id that is missing under the root.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_search_offer.
 */
public final class FragmentSearchOfferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view with id v_empty satisfies bind; callers must cast it to reach
   * methods beyond View.
   */
  @NonNull
  public final View vEmpty;

  @NonNull
  public final ExtendedFloatingActionButton fabAdd;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextInputEditText etSearch;

  private FragmentSearchOfferBinding(@NonNull LinearLayout rootView, @NonNull View vEmpty,
      @NonNull ExtendedFloatingActionButton fabAdd, @NonNull ImageView ivClear,
      @NonNull RecyclerView list, @NonNull TextInputEditText etSearch) {
    this.rootView = rootView;
    this.vEmpty = vEmpty;
    this.fabAdd = fabAdd;
    this.ivClear = ivClear;
    this.list = list;
    this.etSearch = etSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchOfferBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step records its id before searching, so a null result breaks out with id naming that
    // view; v_empty is checked first and so is reported ahead of any later missing view.
    missingId: {
      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.fab_add;
      ExtendedFloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentSearchOfferBinding((LinearLayout) rootView, vEmpty, fabAdd, ivClear, list,
          etSearch);
    }
    // Runs only after a break; with et_search absent, for example, the message ends with a name of
    // the form package:id/et_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
