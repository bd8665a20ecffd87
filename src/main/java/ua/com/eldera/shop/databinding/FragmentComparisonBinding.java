/*
 * Gives typed access to the thirteen views of the product comparison screen, from a collapsing app
 * bar with title and subtitle to the scroll area, list and action rows. bind searches the given
 * root for each id in a fixed order and constructs the binding only when all of them are present.
 * The first missing view aborts with a NullPointerException that carries its resource name. The
 * root, cast to LinearLayout, is kept for getRoot.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_comparison.
 */
public final class FragmentComparisonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of two FrameLayout fields; this one and frame come from separate ids and are checked
   * separately.
   */
  @NonNull
  public final FrameLayout secondPanel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppBarLayout abCompare;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final LinearLayout llDiff;

  @NonNull
  public final LinearLayout llAddMore;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters must follow the order bind passes them in. Four LinearLayout, two FrameLayout and
   * two TextView parameters share types, so swapping two of the same type would compile and bind
   * the wrong view.
   */
  private FragmentComparisonBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout secondPanel, @NonNull RecyclerView recyclerView,
      @NonNull AppBarLayout abCompare, @NonNull TextView subtitleText,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull NestedScrollView scrollView,
      @NonNull FrameLayout frame, @NonNull LinearLayout llSort, @NonNull LinearLayout llDiff,
      @NonNull LinearLayout llAddMore, @NonNull ImageView ivShare,
      @NonNull LinearLayout llContainer, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.secondPanel = secondPanel;
    this.recyclerView = recyclerView;
    this.abCompare = abCompare;
    this.subtitleText = subtitleText;
    this.collapsingToolbar = collapsingToolbar;
    this.scrollView = scrollView;
    this.frame = frame;
    this.llSort = llSort;
    this.llDiff = llDiff;
    this.llAddMore = llAddMore;
    this.ivShare = ivShare;
    this.llContainer = llContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order is second_panel, recycler_view, ab_compare, subtitle_text,
   * collapsing_toolbar, scroll_view, frame, ll_sort, ll_diff, ll_add_more, iv_share, ll_container,
   * title_text. Only the first absent id in that order is reported.
   */
  @NonNull
  public static FragmentComparisonBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.second_panel;
      FrameLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ab_compare;
      AppBarLayout abCompare = ViewBindings.findChildViewById(rootView, id);
      if (abCompare == null) {
        break missingId;
      }

      // The subtitle is checked well before the title. With both missing, for example, the error
      // names subtitle_text.
      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.ll_sort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.ll_diff;
      LinearLayout llDiff = ViewBindings.findChildViewById(rootView, id);
      if (llDiff == null) {
        break missingId;
      }

      id = R.id.ll_add_more;
      LinearLayout llAddMore = ViewBindings.findChildViewById(rootView, id);
      if (llAddMore == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      // Checked last: title_text is reported only when all twelve earlier views were found.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Every lookup succeeded; a root that is not a LinearLayout now fails with a
      // ClassCastException instead of the missing-view error.
      return new FragmentComparisonBinding((LinearLayout) rootView, secondPanel, recyclerView,
          abCompare, subtitleText, collapsingToolbar, scrollView, frame, llSort, llDiff, llAddMore,
          ivShare, llContainer, titleText);
    }
    // id still holds the lookup that broke out of the block, turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
