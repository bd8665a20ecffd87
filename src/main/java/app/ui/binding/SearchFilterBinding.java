/*
 * Binds a search results screen whose root is a drawer layout subclass. The root holds an app bar,
 * a coordinator, a floating action button, four ImageViews, three LinearLayouts, three tab
 * TextViews, a filter counter, a RecyclerView, an empty-results view, a filters panel and a
 * StateView. bind resolves eighteen child ids in a fixed order and returns a binding only when all
 * are present; the first missing id ends the scan and is reported in a NullPointerException. The
 * root object is exposed twice, as rootView and as drawer.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.SearchResultsEmptyView;

public final class SearchFilterBinding implements ViewBinding {
  @NonNull
  private final AllowChildInterceptTouchEventDrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Unlike the other bindings in this package, this coordinator is a child found by
   * R.id.coordinator, not the root; the root here is the drawer.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Same object as rootView; bind fills both from the one root it was given.
   */
  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawer;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView imageFilters;

  @NonNull
  public final ImageView imageSort;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final LinearLayout layoutFilters;

  @NonNull
  public final LinearLayout layoutSort;

  @NonNull
  public final LinearLayout layoutView;

  /**
   * Found under R.id.recycler, so the field and id names differ.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tabFilters;

  @NonNull
  public final TextView tabSort;

  @NonNull
  public final TextView tabView;

  @NonNull
  public final CounterView tvFiltersCounter;

  @NonNull
  public final SearchResultsEmptyView viewEmpty;

  @NonNull
  public final FiltersView viewFilters;

  /**
   * Found under R.id.stateView; the field name reverses the id's word order.
   */
  @NonNull
  public final StateView viewState;

  /**
   * Private, so instances come only from bind, which passes a view only after its lookup returned
   * non-null.
   */
  private SearchFilterBinding(@NonNull AllowChildInterceptTouchEventDrawerLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinator,
      @NonNull AllowChildInterceptTouchEventDrawerLayout drawer, @NonNull FloatingActionButton fab,
      @NonNull ImageView imageFilters, @NonNull ImageView imageSort, @NonNull ImageView imageView4,
      @NonNull ImageView imageView5, @NonNull LinearLayout layoutFilters,
      @NonNull LinearLayout layoutSort, @NonNull LinearLayout layoutView,
      @NonNull RecyclerView recyclerView, @NonNull TextView tabFilters, @NonNull TextView tabSort,
      @NonNull TextView tabView, @NonNull CounterView tvFiltersCounter,
      @NonNull SearchResultsEmptyView viewEmpty, @NonNull FiltersView viewFilters,
      @NonNull StateView viewState) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.drawer = drawer;
    this.fab = fab;
    this.imageFilters = imageFilters;
    this.imageSort = imageSort;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.layoutFilters = layoutFilters;
    this.layoutSort = layoutSort;
    this.layoutView = layoutView;
    this.recyclerView = recyclerView;
    this.tabFilters = tabFilters;
    this.tabSort = tabSort;
    this.tabView = tabView;
    this.tvFiltersCounter = tvFiltersCounter;
    this.viewEmpty = viewEmpty;
    this.viewFilters = viewFilters;
    this.viewState = viewState;
  }

  @Override
  @NonNull
  public AllowChildInterceptTouchEventDrawerLayout getRoot() {
    return rootView;
  }

  /**
   * All lookups search beneath the given root via ViewBindings.findChildViewById, whose generic
   * result is cast to each local's declared type on assignment.
   */
  @NonNull
  public static SearchFilterBinding bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    // Each step sets id before searching, so leaving this block early leaves id naming the view
    // that was not found. With appBar and coordinator present but fab absent, the message names
    // fab.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // The cast sits after two lookups, so a root of the wrong type with appBar and coordinator
      // present fails here with ClassCastException before any later missing child is reported.
      AllowChildInterceptTouchEventDrawerLayout drawer = (AllowChildInterceptTouchEventDrawerLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.imageFilters;
      ImageView imageFilters = ViewBindings.findChildViewById(rootView, id);
      if (imageFilters == null) {
        break missingId;
      }

      id = R.id.imageSort;
      ImageView imageSort = ViewBindings.findChildViewById(rootView, id);
      if (imageSort == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.layoutFilters;
      LinearLayout layoutFilters = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilters == null) {
        break missingId;
      }

      id = R.id.layoutSort;
      LinearLayout layoutSort = ViewBindings.findChildViewById(rootView, id);
      if (layoutSort == null) {
        break missingId;
      }

      id = R.id.layoutView;
      LinearLayout layoutView = ViewBindings.findChildViewById(rootView, id);
      if (layoutView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabFilters;
      TextView tabFilters = ViewBindings.findChildViewById(rootView, id);
      if (tabFilters == null) {
        break missingId;
      }

      id = R.id.tabSort;
      TextView tabSort = ViewBindings.findChildViewById(rootView, id);
      if (tabSort == null) {
        break missingId;
      }

      id = R.id.tabView;
      TextView tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.tvFiltersCounter;
      // CounterView is a project view class. A view of another type under this id would fail the
      // implicit cast with ClassCastException rather than reach the null check.
      CounterView tvFiltersCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvFiltersCounter == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      SearchResultsEmptyView viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.viewFilters;
      FiltersView viewFilters = ViewBindings.findChildViewById(rootView, id);
      if (viewFilters == null) {
        break missingId;
      }

      // The last lookup; passing it means all eighteen ids resolved and the constructor receives
      // only non-null views.
      id = R.id.stateView;
      StateView viewState = ViewBindings.findChildViewById(rootView, id);
      if (viewState == null) {
        break missingId;
      }

      // rootView and drawer are the same object, passed once as a fresh cast and once as the
      // earlier local.
      return new SearchFilterBinding((AllowChildInterceptTouchEventDrawerLayout) rootView, appBar,
          coordinator, drawer, fab, imageFilters, imageSort, imageView4, imageView5, layoutFilters,
          layoutSort, layoutView, recyclerView, tabFilters, tabSort, tabView, tvFiltersCounter,
          viewEmpty, viewFilters, viewState);
    }
    // getResourceName turns the numeric id into a readable name, so the exception points at the
    // layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
