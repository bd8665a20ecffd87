/*
 * Finds the root and seventeen child views of the fragment_search_results layout once, by resource
 * id, and keeps them in final fields. These include two lists, a drawer, a filter panel, an app
 * bar, sort and filter rows, a counter and an empty-state view. The static bind method is the only
 * way to build an instance. It checks each id in a fixed order and passes the views to the private
 * constructor. The first id it cannot find under the root ends the call with a
 * NullPointerException naming it.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.empty.SearchResultsEmptyView;

/**
 * Holds the views of layout fragment_search_results.
 */
public final class FragmentSearchResultsBinding implements ViewBinding {
  /**
   * The root is the view given to bind, cast rather than looked up, so the layout's top view must
   * be a LinearLayout even though a drawer sits among its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSearchResults;

  /**
   * Only the container view is held here; whatever is placed inside it is not looked up by this
   * class.
   */
  @NonNull
  public final FrameLayout fragmentContainerSearchResults;

  @NonNull
  public final RecyclerView rvOffers;

  @NonNull
  public final ImageView ivDisplayType;

  @NonNull
  public final FloatingActionButton fabUp;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final CounterView vCounter;

  @NonNull
  public final SearchResultsEmptyView emptyView;

  @NonNull
  public final AppBarLayout appBarFilter;

  @NonNull
  public final TextView tvSort;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final TextView subtitleView;

  /**
   * Held with its own DrawerLayout subclass type, so callers get that subclass's behaviour without
   * a cast; bind requires the view with id drawer to be of that type.
   */
  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawer;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final FiltersView filtersView;

  /**
   * Many parameters share a type (four ImageView, three TextView, three LinearLayout counting the
   * root, two RecyclerView), so the argument order in bind must match this order exactly, or views
   * would land in the wrong fields without a compile error.
   */
  private FragmentSearchResultsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvSearchResults, @NonNull FrameLayout fragmentContainerSearchResults, @NonNull RecyclerView rvOffers, @NonNull ImageView ivDisplayType, @NonNull FloatingActionButton fabUp, @NonNull ImageView ivShare, @NonNull CounterView vCounter, @NonNull SearchResultsEmptyView emptyView, @NonNull AppBarLayout appBarFilter, @NonNull TextView tvSort, @NonNull TextView titleView, @NonNull ImageView imageSecond, @NonNull TextView subtitleView, @NonNull AllowChildInterceptTouchEventDrawerLayout drawer, @NonNull LinearLayout llSort, @NonNull LinearLayout llFilter, @NonNull FiltersView filtersView) {
    this.rootView = rootView;
    this.rvSearchResults = rvSearchResults;
    this.fragmentContainerSearchResults = fragmentContainerSearchResults;
    this.rvOffers = rvOffers;
    this.ivDisplayType = ivDisplayType;
    this.fabUp = fabUp;
    this.ivShare = ivShare;
    this.vCounter = vCounter;
    this.emptyView = emptyView;
    this.appBarFilter = appBarFilter;
    this.tvSort = tvSort;
    this.titleView = titleView;
    this.imageSecond = imageSecond;
    this.subtitleView = subtitleView;
    this.drawer = drawer;
    this.llSort = llSort;
    this.llFilter = llFilter;
    this.filtersView = filtersView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step stores its id before searching, so a null lookup breaks out with id naming that
    // view; if several are missing, only the earliest in this order is reported.
    missingId: {
      id = R.id.rv_search_results;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      // The container is required like the other views, so a layout without
      // fragment_container_search_results fails bind even if everything else is present.
      id = R.id.fragment_container_search_results;
      FrameLayout fragmentContainerSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSearchResults == null) {
        break missingId;
      }


      id = R.id.rv_offers;
      RecyclerView rvOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvOffers == null) {
        break missingId;
      }

      id = R.id.iv_display_type;
      ImageView ivDisplayType = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplayType == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.v_counter;
      CounterView vCounter = ViewBindings.findChildViewById(rootView, id);
      if (vCounter == null) {
        break missingId;
      }

      id = R.id.empty_view;
      SearchResultsEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.app_bar_filter;
      AppBarLayout appBarFilter = ViewBindings.findChildViewById(rootView, id);
      if (appBarFilter == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.drawer;
      AllowChildInterceptTouchEventDrawerLayout drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.ll_sort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.ll_filter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      // This is the last lookup, so a missing filters_view is reported only when every earlier
      // view was found.
      id = R.id.filters_view;
      FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
      if (filtersView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentSearchResultsBinding((LinearLayout) rootView, rvSearchResults, fragmentContainerSearchResults, rvOffers, ivDisplayType, fabUp, ivShare, vCounter, emptyView, appBarFilter, tvSort, titleView, imageSecond, subtitleView, drawer, llSort, llFilter, filtersView);
    }
    // A full run returns inside the block, so this runs only after a break; for example, with
    // ll_sort absent, id is R.id.ll_sort and the message ends with a name of the form
    // package:id/ll_sort.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
