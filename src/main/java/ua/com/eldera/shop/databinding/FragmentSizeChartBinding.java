/*
 * Ties the size-chart layout's root LinearLayout to six child views: two RecyclerViews, three
 * TextViews and a plain View. bind searches each id under the root in a fixed order and builds the
 * binding only when all six are found; otherwise it throws naming the first missing id. getRoot
 * returns the bound root.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_size_chart.
 */
public final class FragmentSizeChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both recycler_view and rv_items are required, so the layout must contain two separate lists.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvMeasure;

  /**
   * Declared as plain View, so whatever view type carries v_empty in this layout is accepted.
   */
  @NonNull
  public final View vEmpty;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvTitle;

  private FragmentSizeChartBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView, @NonNull TextView tvMeasure,
      @NonNull View vEmpty, @NonNull RecyclerView rvItems, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.tvMeasure = tvMeasure;
    this.vEmpty = vEmpty;
    this.rvItems = rvItems;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A break leaves id set to the lookup that returned null. If text_view is missing, recycler_view
   * has been found, and tv_measure onward are never searched.
   */
  @NonNull
  public static FragmentSizeChartBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_measure;
      TextView tvMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasure == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; another root type throws ClassCastException.
      return new FragmentSizeChartBinding((LinearLayout) rootView, recyclerView, textView, tvMeasure,
          vEmpty, rvItems, tvTitle);
    }
    // id names the first missing view, e.g. ua.com.eldera.shop:id/rv_items, turned into a resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
