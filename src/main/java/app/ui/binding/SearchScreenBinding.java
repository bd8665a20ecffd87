/*
 * Binds a search screen rooted in a CoordinatorLayout: app bar, text input, list, toolbar, title
 * text and a StateView, plus the root again as coordinator. bind performs six id lookups in field
 * order, casting the root right after the app bar, and throws naming the first id missing. Only
 * when all six are present does it build the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.ui.view.StateView;

public final class SearchScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Same object as rootView; bind assigns it by casting the root, so getRoot() and coordinator are
   * interchangeable.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Typed as TextInputEditText, the Material edit field, so the view under this id must be of that
   * class.
   */
  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final StateView stateView;

  private SearchScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinator, @NonNull TextInputEditText searchInput,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar,
      @NonNull TextView titleText, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.searchInput = searchInput;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchScreenBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      id = 2131362286;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Placed after the app bar lookup, so a missing app bar is reported before any check of the
      // root's type.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = 2131362791;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131363835;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364087;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131364322;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364651;
      // StateView is the last lookup; a layout lacking it still fails after the five earlier views
      // were found, and the message names this id.
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // This cast repeats the one made for coordinator, so it cannot fail once that assignment has
      // succeeded.
      return new SearchScreenBinding((CoordinatorLayout) rootView, appBar, coordinator, searchInput,
          recyclerView, toolbar, titleText, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
