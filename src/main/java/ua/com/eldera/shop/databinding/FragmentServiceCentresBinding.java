/*
 * Binds eight descendants of an inflated LinearLayout-rooted tree, among them a toolbar, a search
 * field with its clear icon and a list, to typed public fields. bind runs one lookup per view,
 * leaves the block at the first miss and throws, so a returned binding always has every field set;
 * getRoot hands back the root it was given.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_service_centres.
 */
public final class FragmentServiceCentresBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View vToolbarDivider;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final View vSearchDivider;

  @NonNull
  public final View vEmpty;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final ImageView ivSearchClear;

  /**
   * Only bind calls this constructor here; it copies each reference unchanged, in the same order
   * as the parameters.
   */
  private FragmentServiceCentresBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull View vToolbarDivider,
      @NonNull LinearLayout llSearch, @NonNull View vSearchDivider, @NonNull View vEmpty,
      @NonNull Toolbar toolbar, @NonNull TextInputEditText etSearch,
      @NonNull ImageView ivSearchClear) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.vToolbarDivider = vToolbarDivider;
    this.llSearch = llSearch;
    this.vSearchDivider = vSearchDivider;
    this.vEmpty = vEmpty;
    this.toolbar = toolbar;
    this.etSearch = etSearch;
    this.ivSearchClear = ivSearchClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Needs the root of the inflated layout, not one of its children: the lookups search below
   * rootView, and rootView itself is cast to LinearLayout once they pass.
   */
  @NonNull
  public static FragmentServiceCentresBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A miss jumps past the return to the two statements after this block; the block can never end
    // without a miss, since its last statement is a return.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.v_toolbar_divider;
      View vToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (vToolbarDivider == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.v_search_divider;
      View vSearchDivider = ViewBindings.findChildViewById(rootView, id);
      if (vSearchDivider == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_search_clear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      return new FragmentServiceCentresBinding((LinearLayout) rootView, recyclerView,
          vToolbarDivider, llSearch, vSearchDivider, vEmpty, toolbar, etSearch, ivSearchClear);
    }
    // Converts id into a readable resource name, for example one ending in id/et_search when the
    // toolbar and everything before it were found but the search field was not.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so nothing forces callers to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
