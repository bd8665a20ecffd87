/*
 * Binds the fragment_orders layout, which can also inflate itself: both inflate overloads end in
 * bind, which finds twelve child views by id under the root and stores them with the root in final
 * public fields. The layout is always inflated without attaching, and when attaching is asked for,
 * addView does it before bind runs. A missing child stops the lookups at that point and throws a
 * NullPointerException that names its resource.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.FiltersView;
import ua.com.eldera.shop.ui.view.empty.OrdersEmptyView;

/**
 * Holds the views of layout fragment_orders.
 */
public final class FragmentOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so callers get no subclass methods for this element without their own
   * cast.
   */
  @NonNull
  public final View unreadCount;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * A second RecyclerView, separate from rvOrders and found under orders_list; bind requires both
   * to be present.
   */
  @NonNull
  public final RecyclerView ordersList;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final OrdersEmptyView emptyView;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final FiltersView filtersView;

  @NonNull
  public final ImageView ivFilterDivider;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final ImageView ivClearSearch;

  private FragmentOrdersBinding(@NonNull LinearLayout rootView, @NonNull View unreadCount, @NonNull RecyclerView rvOrders, @NonNull FrameLayout fragmentContainer, @NonNull RecyclerView ordersList, @NonNull ConstraintLayout clSearch, @NonNull OrdersEmptyView emptyView, @NonNull ImageView ivFilter, @NonNull FiltersView filtersView, @NonNull ImageView ivFilterDivider, @NonNull DrawerLayout drawer, @NonNull TextInputEditText etSearch, @NonNull ImageView ivClearSearch) {
    this.rootView = rootView;
    this.unreadCount = unreadCount;
    this.rvOrders = rvOrders;
    this.fragmentContainer = fragmentContainer;
    this.ordersList = ordersList;
    this.clSearch = clSearch;
    this.emptyView = emptyView;
    this.ivFilter = ivFilter;
    this.filtersView = filtersView;
    this.ivFilterDivider = ivFilterDivider;
    this.drawer = drawer;
    this.etSearch = etSearch;
    this.ivClearSearch = ivClearSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root view's layout_* attributes have no container to build
   * LayoutParams from, and the root stays unattached.
   */
  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's LayoutParams from it;
    // attachToRoot is always false here, and the addView below does any attaching.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup throws with the root already added to parent.
    return bind(root);
  }

  /**
   * For example, a root that has every view except cl_search and drawer reports cl_search, the
   * earlier of the two, and drawer is never searched.
   */
  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.unread_count;
      View unreadCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      id = R.id.rv_orders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.orders_list;
      RecyclerView ordersList = ViewBindings.findChildViewById(rootView, id);
      if (ordersList == null) {
        break missingId;
      }

      id = R.id.cl_search;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // OrdersEmptyView and FiltersView are app types, and findChildViewById casts to them at
      // assignment, so a view of another class under these ids throws ClassCastException instead
      // of breaking out.
      OrdersEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.filters_view;
      FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
      if (filtersView == null) {
        break missingId;
      }

      id = R.id.iv_filter_divider;
      ImageView ivFilterDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterDivider == null) {
        break missingId;
      }

      id = R.id.drawer;
      DrawerLayout drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      // rootView is cast here, after all twelve lookups, so a root that is not a LinearLayout
      // fails with ClassCastException rather than the missing-view error.
      return new FragmentOrdersBinding((LinearLayout) rootView, unreadCount, rvOrders, fragmentContainer, ordersList, clSearch, emptyView, ivFilter, filtersView, ivFilterDivider, drawer, etSearch, ivClearSearch);
    }
    // Maps the failed id to its resource name; a missing iv_clear_search, for example, yields a
    // message ending in id/iv_clear_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
