/*
 * Binds a CoordinatorLayout screen that combines an app bar, toolbar and search field with a list,
 * a floating action button, an empty view, a placeholder and a state view. bind looks up each
 * child by a fixed numeric ID in order and stops at the first missing one, reporting it by
 * resource name. Otherwise it hands all references to the private constructor. The container field
 * is the root itself, not a looked-up child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class SearchToolbarBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Same object as rootView, exposed publicly while rootView stays private behind getRoot.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final EmptyView emptyView;

  /**
   * Typed only as View, so callers get no widget-specific methods from this field without a cast
   * of their own.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final StateView stateView;

  private SearchToolbarBinding2(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout container, @NonNull EditText searchField,
      @NonNull ExtendedFloatingActionButton fab, @NonNull ImageView icon,
      @NonNull RecyclerView list, @NonNull MaterialToolbar toolbar,
      @NonNull EmptyView emptyView, @NonNull View placeholder, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.searchField = searchField;
    this.fab = fab;
    this.icon = icon;
    this.list = list;
    this.toolbar = toolbar;
    this.emptyView = emptyView;
    this.placeholder = placeholder;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The root must already be inflated and must be a CoordinatorLayout; the root's type is first
   * checked by the cast that follows the app bar lookup.
   */
  @NonNull
  public static SearchToolbarBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so the error path names the failing one. For example, a
      // missing toolbar leaves id at 2131364087 when the break runs.
      id = 2131362286;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, 2131362286);
      if (appBar == null) {
        break missingId;
      }
      // This cast sits between lookups. If the app bar exists but the root is of another type,
      // ClassCastException is thrown here before the remaining children are searched.
      CoordinatorLayout container = (CoordinatorLayout) rootView;
      id = 2131362786;
      EditText searchField = ViewBindings.findChildViewById(rootView, 2131362786);
      if (searchField == null) {
        break missingId;
      }
      id = 2131362854;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, 2131362854);
      if (fab == null) {
        break missingId;
      }
      id = 2131363155;
      ImageView icon = ViewBindings.findChildViewById(rootView, 2131363155);
      if (icon == null) {
        break missingId;
      }
      id = 2131363815;
      RecyclerView list = ViewBindings.findChildViewById(rootView, 2131363815);
      if (list == null) {
        break missingId;
      }
      id = 2131364087;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, 2131364087);
      if (toolbar == null) {
        break missingId;
      }
      id = 2131364587;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, 2131364587);
      if (emptyView == null) {
        break missingId;
      }
      id = 2131364594;
      View placeholder = ViewBindings.findChildViewById(rootView, 2131364594);
      if (placeholder == null) {
        break missingId;
      }
      // Same numeric ID as the state view in CheckoutFormBinding6 and WebViewStateBinding; each
      // lookup searches only this root's tree.
      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, 2131364651);
      if (stateView == null) {
        break missingId;
      }
      return new SearchToolbarBinding2((CoordinatorLayout) rootView, appBar, container, searchField,
          fab, icon, list, toolbar, emptyView, placeholder, stateView);
    }
    // Turns the failing ID into a name through the root's resources. An ID not defined there makes
    // getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
