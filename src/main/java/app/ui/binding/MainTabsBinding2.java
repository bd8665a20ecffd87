/*
 * Binds a coordinator-layout root with an app bar, a tab strip, a toolbar and a ViewPager2. bind
 * checks app_bar, tabs, toolbar and pager in that order and throws a NullPointerException naming
 * the first absent id. The container field is the root itself, cast once the app bar has been
 * found.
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

public final class MainTabsBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 pager;

  private MainTabsBinding2(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout container, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.pager = pager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabsBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // This cast runs after app_bar is found but before the other lookups, so a non-coordinator
      // root that has an app bar fails with ClassCastException rather than with a missing-view
      // error.
      CoordinatorLayout container = (CoordinatorLayout) rootView;
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Each lookup starts from the root, so where toolbar sits among the root's descendants does
      // not affect binding.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new MainTabsBinding2((CoordinatorLayout) rootView, appBar, container, tabs, toolbar,
          pager);
    }
    // Reached only through a break; id then holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
