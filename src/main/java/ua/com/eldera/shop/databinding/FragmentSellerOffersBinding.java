/*
 * Looks up seventeen child views of an inflated layout root by resource id and holds them as final
 * non-null fields. They include a RecyclerView, sort and filter rows, a display-type toggle inside
 * a FrameLayout, a floating action button, an EmptyView and two CounterViews. bind runs the
 * lookups in a fixed order inside a labeled block, records the id being tried and throws a
 * NullPointerException naming the first absent one. Otherwise it casts the root to LinearLayout
 * and passes all views, positionally, to the private constructor.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

/**
 * Holds the views of layout fragment_seller_offers.
 */
public final class FragmentSellerOffersBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a layout with another root class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOffers;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvFilters;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * One of two CounterView fields; divLoadMore is the other, under a different id. Both must be
   * present for bind to succeed.
   */
  @NonNull
  public final CounterView counterView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView centerImage;

  /**
   * A custom EmptyView type. A view with this id but of another class fails with
   * ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final ImageView ivDisplayType;

  /**
   * ivDisplayType and this FrameLayout are bound as separate fields with separate ids, so each
   * must exist in the layout on its own.
   */
  @NonNull
  public final FrameLayout flDisplayType;

  @NonNull
  public final FloatingActionButton fabUp;

  /**
   * Shares the CounterView type with counterView. Swapping the two in the constructor call would
   * compile but bind each field to the other view.
   */
  @NonNull
  public final CounterView divLoadMore;

  /**
   * Private, so only bind calls it, after null-checking every view. Its parameters are positional
   * and eight of them are TextViews, so reordering those arguments compiles silently but
   * mismatches fields and views.
   */
  private FragmentSellerOffersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvOffers, @NonNull TextView tvTitle, @NonNull TextView tvFilters,
      @NonNull TextView tvEmpty, @NonNull ImageView ivEmpty, @NonNull CounterView counterView,
      @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull ImageView centerImage,
      @NonNull EmptyView vEmpty, @NonNull TextView priceText, @NonNull LinearLayout llSort,
      @NonNull LinearLayout llFilter, @NonNull ImageView ivDisplayType,
      @NonNull FrameLayout flDisplayType, @NonNull FloatingActionButton fabUp,
      @NonNull CounterView divLoadMore) {
    this.rootView = rootView;
    this.rvOffers = rvOffers;
    this.tvTitle = tvTitle;
    this.tvFilters = tvFilters;
    this.tvEmpty = tvEmpty;
    this.ivEmpty = ivEmpty;
    this.counterView = counterView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.centerImage = centerImage;
    this.vEmpty = vEmpty;
    this.priceText = priceText;
    this.llSort = llSort;
    this.llFilter = llFilter;
    this.ivDisplayType = ivDisplayType;
    this.flDisplayType = flDisplayType;
    this.fabUp = fabUp;
    this.divLoadMore = divLoadMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, beneath which every field was found.
    return rootView;
  }

  /**
   * Precondition: rootView must contain all seventeen ids below. Only its children are searched,
   * so an id on the root itself is not matched.
   */
  @NonNull
  public static FragmentSellerOffersBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out here, skipping the return, with id still on that lookup. Example:
    // if only fl_display_type is absent, id equals R.id.fl_display_type and the fab_up and
    // div_load_more lookups are skipped.
    missingId: {
      id = R.id.rv_offers;
      // The lookup order only decides which absent id is reported: the first one missing in this
      // sequence.
      RecyclerView rvOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvOffers == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_filters;
      TextView tvFilters = ViewBindings.findChildViewById(rootView, id);
      if (tvFilters == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.counter_view;
      CounterView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.center_image;
      ImageView centerImage = ViewBindings.findChildViewById(rootView, id);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.price_text;
      // price_text is also used by the seller info binding. Each search is limited to the root
      // passed in, so the shared id does not mix the layouts.
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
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

      id = R.id.iv_display_type;
      ImageView ivDisplayType = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplayType == null) {
        break missingId;
      }

      id = R.id.fl_display_type;
      FrameLayout flDisplayType = ViewBindings.findChildViewById(rootView, id);
      if (flDisplayType == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      id = R.id.div_load_more;
      // Last lookup; if it fails, the message names div_load_more.
      CounterView divLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (divLoadMore == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views; the root cast happens after every
      // child check.
      return new FragmentSellerOffersBinding((LinearLayout) rootView, rvOffers, tvTitle, tvFilters,
          tvEmpty, ivEmpty, counterView, subtitleText, titleText, centerImage, vEmpty, priceText,
          llSort, llFilter, ivDisplayType, flDisplayType, fabUp, divLoadMore);
    }
    // Converts the failed id into its resource name for the message; an id unknown to these
    // resources raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so the @NonNull result of bind always has every field
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
