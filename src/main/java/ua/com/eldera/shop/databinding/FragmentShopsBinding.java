/*
 * Binds fourteen descendants of an inflated LinearLayout-rooted tree to typed public fields, among
 * them a drawer, a filters panel with its button, a search bar, a pickups list with a not-found
 * text and two frame containers. bind finds each by id in a fixed order and throws naming the
 * first one absent. Only a full set reaches the private constructor, so every field is non-null.
 * getRoot returns the root passed to bind.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.FiltersView;

/**
 * Holds the views of layout fragment_shops.
 */
public final class FragmentShopsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RecyclerView rvPickups;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FloatingActionButton fabMyLocation;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final FiltersView filtersView;

  @NonNull
  public final ExtendedFloatingActionButton fabFilters;

  @NonNull
  public final View vToolbarDivider;

  @NonNull
  public final View vSearchDivider;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView tvPickupsNotFound;

  /**
   * Typed as FrameLayout, so the lookup accepts any FrameLayout or subclass with id fcv_map, and
   * callers see only FrameLayout methods through this field.
   */
  @NonNull
  public final FrameLayout fcvMap;

  @NonNull
  public final TextInputEditText etSearch;

  /**
   * Fifteen parameters on one line with repeated types, including two FrameLayouts and two plain
   * Views; their order must match the return in bind, since a swap between same-typed ones
   * compiles silently.
   */
  private FragmentShopsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull RecyclerView rvPickups, @NonNull DrawerLayout drawer, @NonNull FloatingActionButton fabMyLocation, @NonNull ImageView ivSearchClear, @NonNull FiltersView filtersView, @NonNull ExtendedFloatingActionButton fabFilters, @NonNull View vToolbarDivider, @NonNull View vSearchDivider, @NonNull LinearLayout llSearch, @NonNull AppBarLayout appBar, @NonNull TextView tvPickupsNotFound, @NonNull FrameLayout fcvMap, @NonNull TextInputEditText etSearch) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.rvPickups = rvPickups;
    this.drawer = drawer;
    this.fabMyLocation = fabMyLocation;
    this.ivSearchClear = ivSearchClear;
    this.filtersView = filtersView;
    this.fabFilters = fabFilters;
    this.vToolbarDivider = vToolbarDivider;
    this.vSearchDivider = vSearchDivider;
    this.llSearch = llSearch;
    this.appBar = appBar;
    this.tvPickupsNotFound = tvPickupsNotFound;
    this.fcvMap = fcvMap;
    this.etSearch = etSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Every lookup searches below rootView at any depth, so views nested inside the drawer or the
   * app bar are found the same way as direct children.
   */
  @NonNull
  public static FragmentShopsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // With fourteen checks, the order decides the message: if drawer and et_search are both
    // missing, the error names drawer, which is checked third, and et_search, checked last, is
    // reported only when all thirteen before it exist.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.rv_pickups;
      RecyclerView rvPickups = ViewBindings.findChildViewById(rootView, id);
      if (rvPickups == null) {
        break missingId;
      }

      // Assigned without a cast in source; the generic lookup inserts one, so a view with id
      // drawer that is not a DrawerLayout throws ClassCastException here.
      id = R.id.drawer;
      DrawerLayout drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.fab_my_location;
      FloatingActionButton fabMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (fabMyLocation == null) {
        break missingId;
      }

      id = R.id.iv_search_clear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.filters_view;
      FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
      if (filtersView == null) {
        break missingId;
      }

      id = R.id.fab_filters;
      ExtendedFloatingActionButton fabFilters = ViewBindings.findChildViewById(rootView, id);
      if (fabFilters == null) {
        break missingId;
      }

      id = R.id.v_toolbar_divider;
      View vToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (vToolbarDivider == null) {
        break missingId;
      }

      id = R.id.v_search_divider;
      View vSearchDivider = ViewBindings.findChildViewById(rootView, id);
      if (vSearchDivider == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.tv_pickups_not_found;
      TextView tvPickupsNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupsNotFound == null) {
        break missingId;
      }

      id = R.id.fcv_map;
      FrameLayout fcvMap = ViewBindings.findChildViewById(rootView, id);
      if (fcvMap == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // The root cast comes only after all fourteen lookups; a root of another type passes them
      // and then fails with ClassCastException instead of the missing-view error.
      return new FragmentShopsBinding((LinearLayout) rootView, fragmentContainer, rvPickups, drawer, fabMyLocation, ivSearchClear, filtersView, fabFilters, vToolbarDivider, vSearchDivider, llSearch, appBar, tvPickupsNotFound, fcvMap, etSearch);
    }
    // getResourceName gives the full name of the failing id, such as one ending in
    // id/tv_pickups_not_found when that text view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
