/*
 * Gives typed access to the views of a promotion screen whose root is a LinearLayout. bind
 * resolves fourteen ids under the root in a fixed order and keeps each result in a local; the
 * first null aborts the block and becomes an exception naming that id. If all the views are
 * present, the root is cast and everything goes to the private constructor. That constructor
 * assigns the public final fields once, so the set of views cannot change after binding.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ua.com.eldera.shop.ui.view.AllowChildInterceptTouchEventDrawerLayout;
import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.EmptyView;
import ua.com.eldera.shop.ui.view.FiltersView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_promotion.
 */
public final class FragmentPromotionBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot with the narrower LinearLayout return
   * type. ViewBinding declares getRoot as returning View, which allows that narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivDisplayType;

  @NonNull
  public final FiltersView filtersView;

  /**
   * The declared type is an app view class, so the lookup of drawerLayout in bind succeeds only
   * when the layout holds that class or a subclass.
   */
  @NonNull
  public final AllowChildInterceptTouchEventDrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabUp;

  /**
   * The constructor is private, so instances come only from bind, after every view is known to be
   * non-null. The parameter order must match the argument order in bind's return statement.
   */
  private FragmentPromotionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull EmptyView vEmpty, @NonNull CounterView counterView, @NonNull LinearLayout llFilter, @NonNull LinearLayout llSort, @NonNull ImageView imageTwo, @NonNull ImageView ivShare, @NonNull ImageView ivDisplayType, @NonNull FiltersView filtersView, @NonNull AllowChildInterceptTouchEventDrawerLayout drawerLayout, @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.vEmpty = vEmpty;
    this.counterView = counterView;
    this.llFilter = llFilter;
    this.llSort = llSort;
    this.imageTwo = imageTwo;
    this.ivShare = ivShare;
    this.ivDisplayType = ivDisplayType;
    this.filtersView = filtersView;
    this.drawerLayout = drawerLayout;
    this.fabUp = fabUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The ids here use the same names as the fields. R.id values are shared across the app, so the
    // same ids also appear in other bindings, and which layout gets bound depends only on the view
    // passed in.
    missingId: {
      id = R.id.rvList;
      // A lookup returns null when no view below the root has this id, which breaks out with id
      // still set. For example, a missing llSort leaves id at R.id.llSort, and the message names
      // it.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.thirdText;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.vEmpty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.counterView;
      CounterView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.llFilter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.llSort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.imageTwo;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivDisplayType;
      ImageView ivDisplayType = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplayType == null) {
        break missingId;
      }

      id = R.id.filtersView;
      FiltersView filtersView = ViewBindings.findChildViewById(rootView, id);
      if (filtersView == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      // The assignment to the declared class casts the found view, so a view of another class
      // throws ClassCastException here instead of reaching the missing-view message.
      AllowChildInterceptTouchEventDrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.fabUp;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      return new FragmentPromotionBinding((LinearLayout) rootView, rvList, firstText, secondText, thirdText, vEmpty, counterView, llFilter, llSort, imageTwo, ivShare, ivDisplayType, filtersView, drawerLayout, fabUp);
    }
    // This is reached only through a break, and getResourceName turns the stored int back into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
