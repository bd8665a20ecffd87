/*
 * Looks up four child views of an inflated layout root by id: a ViewPager2, a TabLayout, a custom
 * drawer layout and a filters view. It holds them as final non-null fields. bind tries the ids in
 * a fixed order and throws a NullPointerException naming the first absent one; otherwise it casts
 * the root to LinearLayout and builds the instance through the private constructor.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.FiltersView;

/**
 * Holds the views of layout fragment_seller.
 */
public final class FragmentSellerBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with another root class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawerLayout;

  @NonNull
  public final FiltersView filters;

  @NonNull
  public final TabLayout tabs;

  /**
   * Only bind calls this, after checking every argument for null.
   */
  private FragmentSellerBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 pager,
      @NonNull AllowChildInterceptTouchEventDrawerLayout drawerLayout, @NonNull FiltersView filters,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.pager = pager;
    this.drawerLayout = drawerLayout;
    this.filters = filters;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Requires all four ids under rootView. Only the children of rootView are searched, not the root
   * itself.
   */
  @NonNull
  public static FragmentSellerBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks here with id left on that lookup, so the message below names exactly
    // the view that was absent.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      // An id bound to a view of another class fails with ClassCastException at this assignment.
      AllowChildInterceptTouchEventDrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.filters;
      FiltersView filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new FragmentSellerBinding((LinearLayout) rootView, pager, drawerLayout, filters, tabs);
    }
    // Converts the failed id to its resource name for the message; an id unknown to the resources
    // raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
