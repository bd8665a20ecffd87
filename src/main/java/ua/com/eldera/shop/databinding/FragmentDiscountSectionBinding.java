/*
 * Binds the fragment_discount_section layout, which mixes framework views with four app-defined
 * ones: CounterView, DiscountSectionRightMenuView, EmptyView and
 * AllowChildInterceptTouchEventDrawerLayout. bind resolves twelve ids beneath a LinearLayout root
 * in field order. It aborts on the first id not found with a NullPointerException naming it, and
 * otherwise hands all views to the private constructor. The fields then stay fixed for the life of
 * the instance.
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
import ua.com.eldera.shop.ui.discount_section.DiscountSectionRightMenuView;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_discount_section.
 */
public final class FragmentDiscountSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageLeft;

  /**
   * The app-defined views are matched by id and by class. The view under counter_view, right_menu,
   * v_empty or drawer_layout must be an instance of the declared class, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final CounterView counterView;

  @NonNull
  public final DiscountSectionRightMenuView rightMenu;

  @NonNull
  public final ImageView ivSort;

  /**
   * llFilter and llSections are both LinearLayouts, so only their ids tell them apart. If the
   * layout swapped the two ids, bind would still succeed with the fields reversed.
   */
  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayout llSections;

  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabUp;

  /**
   * The thirteen parameters, root first, must follow the same order as the call at the end of
   * bind. The two TextViews, the two ImageViews and the two non-root LinearLayouts can each be
   * swapped without a compile error.
   */
  private FragmentDiscountSectionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList, @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull ImageView imageLeft, @NonNull CounterView counterView, @NonNull DiscountSectionRightMenuView rightMenu, @NonNull ImageView ivSort, @NonNull LinearLayout llFilter, @NonNull LinearLayout llSections, @NonNull EmptyView vEmpty, @NonNull AllowChildInterceptTouchEventDrawerLayout drawerLayout, @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.imageLeft = imageLeft;
    this.counterView = counterView;
    this.rightMenu = rightMenu;
    this.ivSort = ivSort;
    this.llFilter = llFilter;
    this.llSections = llSections;
    this.vEmpty = vEmpty;
    this.drawerLayout = drawerLayout;
    this.fabUp = fabUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountSectionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // rv_list is the first lookup, so an absent list is reported ahead of any other absent view.
      // The ids rv_list, ll_sections and fab_up also appear in fragment_discount, but each bind
      // searches only beneath its own root.
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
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

      id = R.id.image_left;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.counter_view;
      CounterView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.right_menu;
      DiscountSectionRightMenuView rightMenu = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu == null) {
        break missingId;
      }

      id = R.id.iv_sort;
      ImageView ivSort = ViewBindings.findChildViewById(rootView, id);
      if (ivSort == null) {
        break missingId;
      }

      id = R.id.ll_filter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.ll_sections;
      LinearLayout llSections = ViewBindings.findChildViewById(rootView, id);
      if (llSections == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      // Because findChildViewById returns its type parameter through an unchecked cast, the class
      // check happens at this assignment. A view of any other class under drawer_layout throws
      // ClassCastException, not the missing-view error.
      AllowChildInterceptTouchEventDrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // This is reached only with all twelve views found. The cast of the root to LinearLayout is
      // the final check.
      return new FragmentDiscountSectionBinding((LinearLayout) rootView, rvList, subtitleText, titleText, imageLeft, counterView, rightMenu, ivSort, llFilter, llSections, vEmpty, drawerLayout, fabUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
