/*
 * Exposes six descendants of an inflated LinearLayout root as typed final fields, among them a
 * RecyclerView, a text input field, a fragment container and an app bar. bind looks each id up in
 * turn, so when several are absent the exception names only the one checked first. On success
 * getRoot hands back the same root view that was passed in.
 */
package ua.com.eldera.shop.databinding;

import com.google.android.material.appbar.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_pickups.
 */
public final class FragmentPickupsBinding implements ViewBinding {
  /**
   * Set once from bind's argument; the other fields point at views found beneath this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabMyLocation;

  @NonNull
  public final RecyclerView rvPickups;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final FragmentContainerView fcvMap;

  @NonNull
  public final TextView tvPickupsNotFound;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Private, so bind is the only way to build a binding, and every field is known non-null.
   */
  private FragmentPickupsBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabMyLocation, @NonNull RecyclerView rvPickups,
      @NonNull TextInputEditText etSearch, @NonNull FragmentContainerView fcvMap,
      @NonNull TextView tvPickupsNotFound, @NonNull AppBarLayout appBar) {
    this.rootView = rootView;
    this.fabMyLocation = fabMyLocation;
    this.rvPickups = rvPickups;
    this.etSearch = etSearch;
    this.fcvMap = fcvMap;
    this.tvPickupsNotFound = tvPickupsNotFound;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.fab_my_location;
      // The found view must really be a FloatingActionButton: the assignment casts the result, so
      // a view of another class under this id throws ClassCastException.
      FloatingActionButton fabMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (fabMyLocation == null) {
        break missingId;
      }

      id = R.id.rv_pickups;
      RecyclerView rvPickups = ViewBindings.findChildViewById(rootView, id);
      if (rvPickups == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fcv_map;
      FragmentContainerView fcvMap = ViewBindings.findChildViewById(rootView, id);
      if (fcvMap == null) {
        break missingId;
      }

      // Example of the ordering: if both this view and app_bar are missing, the error names
      // tv_pickups_not_found, because app_bar is never looked up.
      id = R.id.tv_pickups_not_found;
      TextView tvPickupsNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupsNotFound == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      return new FragmentPickupsBinding((LinearLayout) rootView, fabMyLocation, rvPickups, etSearch,
          fcvMap, tvPickupsNotFound, appBar);
    }
    // Turns the numeric id left by the failed lookup into its full resource name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
