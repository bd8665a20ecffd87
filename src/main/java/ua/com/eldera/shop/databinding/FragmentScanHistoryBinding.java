/*
 * Finds the root and fifteen child views of the fragment_scan_history layout once, by resource id,
 * and keeps them in final fields for the fragment that shows the scan history list. The static
 * bind method is the only way to build an instance. It checks each id in a fixed order and hands
 * all the views to the private constructor. The first id it cannot find under the root ends the
 * call with a NullPointerException naming that id. Several fields are typed as plain View, so
 * callers that need more than View methods must cast them.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_scan_history.
 */
public final class FragmentScanHistoryBinding implements ViewBinding {
  /**
   * The root is the view given to bind, cast rather than looked up, so the layout's top view must
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so only View methods are available without a cast; bind requires only that some
   * view with this id exists.
   */
  @NonNull
  public final View scanHistoryClearAll;

  @NonNull
  public final View vCoordinator;

  @NonNull
  public final View scanHistoryCount;

  @NonNull
  public final View vFiltersLayout;

  @NonNull
  public final View vList;

  @NonNull
  public final MaterialButton scanHistoryFilterBtn;

  @NonNull
  public final View vToolbarDivider;

  /**
   * This is the layout's only view typed as RecyclerView here, so list work goes through this
   * field, not through vList, which is a plain View.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout llFilters;

  @NonNull
  public final TextView tvFilters;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final LinearLayout layoutThird;

  @NonNull
  public final EmptyView vEmpty;

  /**
   * The argument order in bind must follow this parameter order; nine parameters are plain View or
   * share a type with another, so a swap would compile yet put a view in the wrong field.
   */
  private FragmentScanHistoryBinding(@NonNull LinearLayout rootView, @NonNull View scanHistoryClearAll, @NonNull View vCoordinator, @NonNull View scanHistoryCount, @NonNull View vFiltersLayout, @NonNull View vList, @NonNull MaterialButton scanHistoryFilterBtn, @NonNull View vToolbarDivider, @NonNull RecyclerView recycler, @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout llFilters, @NonNull TextView tvFilters, @NonNull ImageView image, @NonNull MaterialButton button, @NonNull LinearLayout layoutThird, @NonNull EmptyView vEmpty) {
    this.rootView = rootView;
    this.scanHistoryClearAll = scanHistoryClearAll;
    this.vCoordinator = vCoordinator;
    this.scanHistoryCount = scanHistoryCount;
    this.vFiltersLayout = vFiltersLayout;
    this.vList = vList;
    this.scanHistoryFilterBtn = scanHistoryFilterBtn;
    this.vToolbarDivider = vToolbarDivider;
    this.recycler = recycler;
    this.coordinatorLayout = coordinatorLayout;
    this.llFilters = llFilters;
    this.tvFilters = tvFilters;
    this.image = image;
    this.button = button;
    this.layoutThird = layoutThird;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanHistoryBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The ids mix camelCase and snake_case names; each must match the layout exactly, or its
    // lookup returns null and bind throws.
    missingId: {
      // Each step stores its id in id before searching, so the error names this id if the lookup
      // below returns null; only the first absent view in this order is reported.
      id = R.id.scanHistory_clearAll;
      View scanHistoryClearAll = ViewBindings.findChildViewById(rootView, id);
      if (scanHistoryClearAll == null) {
        break missingId;
      }

      id = R.id.vCoordinator;
      View vCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (vCoordinator == null) {
        break missingId;
      }

      id = R.id.scanHistory_count;
      View scanHistoryCount = ViewBindings.findChildViewById(rootView, id);
      if (scanHistoryCount == null) {
        break missingId;
      }

      id = R.id.vFiltersLayout;
      View vFiltersLayout = ViewBindings.findChildViewById(rootView, id);
      if (vFiltersLayout == null) {
        break missingId;
      }

      id = R.id.vList;
      View vList = ViewBindings.findChildViewById(rootView, id);
      if (vList == null) {
        break missingId;
      }

      id = R.id.scanHistory_filterBtn;
      MaterialButton scanHistoryFilterBtn = ViewBindings.findChildViewById(rootView, id);
      if (scanHistoryFilterBtn == null) {
        break missingId;
      }

      id = R.id.vToolbarDivider;
      View vToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (vToolbarDivider == null) {
        break missingId;
      }

      id = R.id.recycler;
      // The assignment to RecyclerView assumes the view with id recycler has that type.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.ll_filters;
      LinearLayout llFilters = ViewBindings.findChildViewById(rootView, id);
      if (llFilters == null) {
        break missingId;
      }

      id = R.id.tv_filters;
      TextView tvFilters = ViewBindings.findChildViewById(rootView, id);
      if (tvFilters == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.layout_third;
      LinearLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentScanHistoryBinding((LinearLayout) rootView, scanHistoryClearAll, vCoordinator, scanHistoryCount, vFiltersLayout, vList, scanHistoryFilterBtn, vToolbarDivider, recycler, coordinatorLayout, llFilters, tvFilters, image, button, layoutThird, vEmpty);
    }
    // Runs only after a break; for example, with v_empty absent, id is R.id.v_empty and the
    // message ends with a name of the form package:id/v_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
