/*
 * Binds a tabbed screen rooted at a CoordinatorLayout with an app bar, a tab strip, a toolbar, a
 * StateView and a ViewPager2. bind checks the children in a fixed order, casting the root after
 * the first lookup, and returns a binding only if all five are found. Otherwise a
 * NullPointerException names the first missing id. rootView and coordinator hold the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class TabbedPagerBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final ViewPager2 viewPager;

  private TabbedPagerBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinator,
      @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull StateView stateView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinator = coordinator;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.stateView = stateView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedPagerBinding2 bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    // A failed lookup breaks here with id left at that view. If the app bar, tabs and toolbar
    // exist but stateView does not, the message names stateView.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Cast after the app bar lookup, so a missing app bar is reported even for a root of the
      // wrong type, but any other failure on such a root is a ClassCastException.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again here; both casts yield the same object, so rootView and coordinator
      // are identical.
      return new TabbedPagerBinding2((CoordinatorLayout) rootView, appBarLayout, coordinator, tabs,
          toolbar, stateView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
