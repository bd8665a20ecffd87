/*
 * Binds five MaterialCheckBox children and a StateView inside a CoordinatorLayout root, and
 * exposes the root a second time as the container field. bind searches the five checkboxes in
 * order, then casts the root to build container, then searches for the StateView. Any absent child
 * aborts the call with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class FilterCheckboxesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCheckBox checkBoxFirst;

  @NonNull
  public final MaterialCheckBox checkBoxSecond;

  @NonNull
  public final MaterialCheckBox checkBoxThird;

  @NonNull
  public final MaterialCheckBox checkBoxFourth;

  @NonNull
  public final MaterialCheckBox checkBoxFifth;

  /**
   * Refers to the same object as rootView, since bind fills both from the one cast root rather
   * than from a lookup.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final StateView stateView;

  private FilterCheckboxesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCheckBox checkBoxFirst, @NonNull MaterialCheckBox checkBoxSecond,
      @NonNull MaterialCheckBox checkBoxThird, @NonNull MaterialCheckBox checkBoxFourth,
      @NonNull MaterialCheckBox checkBoxFifth, @NonNull CoordinatorLayout container,
      @NonNull StateView stateView) {
    this.rootView = rootView;
    this.checkBoxFirst = checkBoxFirst;
    this.checkBoxSecond = checkBoxSecond;
    this.checkBoxThird = checkBoxThird;
    this.checkBoxFourth = checkBoxFourth;
    this.checkBoxFifth = checkBoxFifth;
    this.container = container;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterCheckboxesBinding bind(@NonNull View rootView) {
    // noinspection SimplifiableIfStatement
    int id;
    missingId: {
      id = R.id.checkBox_first;
      MaterialCheckBox checkBoxFirst = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFirst == null) {
        break missingId;
      }

      id = R.id.checkBox_second;
      MaterialCheckBox checkBoxSecond = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSecond == null) {
        break missingId;
      }

      id = R.id.checkBox_third;
      MaterialCheckBox checkBoxThird = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxThird == null) {
        break missingId;
      }

      id = R.id.checkBox_fourth;
      MaterialCheckBox checkBoxFourth = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFourth == null) {
        break missingId;
      }

      id = R.id.checkBox_fifth;
      MaterialCheckBox checkBoxFifth = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFifth == null) {
        break missingId;
      }

      // This cast runs before the StateView search, so a root that is not a CoordinatorLayout
      // throws ClassCastException here even if stateView is also missing. container needs no null
      // check because it is the root itself.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root is cast again here for the rootView argument; it is the same instance that
      // container already holds.
      return new FilterCheckboxesBinding((CoordinatorLayout) rootView, checkBoxFirst, checkBoxSecond,
          checkBoxThird, checkBoxFourth, checkBoxFifth, container, stateView);
    }
    // Only the six looked-up views can reach this point. For example, with all checkboxes present
    // but no stateView, id is R.id.stateView and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
