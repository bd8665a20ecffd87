/*
 * Looks up the child views of an inflated layout root by resource id and keeps them as final,
 * non-null fields, so callers get typed access without repeated lookups. The static bind method
 * tries thirteen ids in a fixed order and stores the id it is trying in a local variable. It
 * leaves a labeled block as soon as one lookup returns null. Only when every lookup succeeds does
 * it cast the root to LinearLayout and pass all views to the private constructor; otherwise it
 * throws a NullPointerException naming the absent id, so no caller ever holds a half-filled
 * instance.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.FiltersView;

/**
 * Holds the views of layout fragment_section.
 */
public final class FragmentSectionBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the given root to that class. Inflating a layout with
   * another root class fails in that cast with ClassCastException, not with the missing-view
   * error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOffers;

  @NonNull
  public final ImageView ivDisplayType;

  @NonNull
  public final FloatingActionButton fabUp;

  @NonNull
  public final CounterView vCounter;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final FiltersView filters;

  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawer;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final ImageView ivShare;

  /**
   * Private, so bind is the only way in and has already checked every argument for null. The
   * constructor itself stores references without checks, and its arguments are positional:
   * swapping two same-typed ones, such as text1 and text2, still compiles but binds the wrong
   * views.
   */
  private FragmentSectionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvOffers,
      @NonNull ImageView ivDisplayType, @NonNull FloatingActionButton fabUp,
      @NonNull CounterView vCounter, @NonNull TextView text2, @NonNull TextView text1,
      @NonNull ImageView image2, @NonNull TextView text3, @NonNull FiltersView filters,
      @NonNull AllowChildInterceptTouchEventDrawerLayout drawer, @NonNull LinearLayout llSort,
      @NonNull LinearLayout llFilter, @NonNull ImageView ivShare) {
    this.rootView = rootView;
    this.rvOffers = rvOffers;
    this.ivDisplayType = ivDisplayType;
    this.fabUp = fabUp;
    this.vCounter = vCounter;
    this.text2 = text2;
    this.text1 = text1;
    this.image2 = image2;
    this.text3 = text3;
    this.filters = filters;
    this.drawer = drawer;
    this.llSort = llSort;
    this.llFilter = llFilter;
    this.ivShare = ivShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the object passed to bind; every other field was found beneath it.
    return rootView;
  }

  /**
   * Precondition: rootView must contain all thirteen ids below. findChildViewById searches the
   * children of rootView, so an id carried by the root itself is not matched.
   */
  @NonNull
  public static FragmentSectionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and reaching the throw with
    // id still holding the failed lookup. Example: if rv_offers and iv_display_type are found but
    // fab_up is not, id equals R.id.fab_up when the block is left.
    missingId: {
      id = R.id.rv_offers;
      // The order of lookups only decides which id is reported: the first absent one in this
      // sequence wins, even if later ones are also absent.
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

      id = R.id.v_counter;
      CounterView vCounter = ViewBindings.findChildViewById(rootView, id);
      if (vCounter == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.filters;
      FiltersView filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.drawer;
      // The result is assigned to the custom drawer class without an explicit check, so a view
      // with this id but of another class fails here with ClassCastException.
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

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded; the root cast happens last, after the
      // child checks.
      return new FragmentSectionBinding((LinearLayout) rootView, rvOffers, ivDisplayType, fabUp,
          vCounter, text2, text1, image2, text3, filters, drawer, llSort, llFilter, ivShare);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, which keeps the @NonNull promise of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
