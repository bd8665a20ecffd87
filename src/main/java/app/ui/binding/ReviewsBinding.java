/*
 * Binds a coordinator-layout root made of a linear panel, a RecyclerView, four text labels, three
 * ShopReviewMarkView widgets and an ErrorView. bind casts the root first, then looks up the ten
 * children in field order and throws a NullPointerException naming the first id not found. The
 * container field is the root itself, so getRoot and container return the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ErrorView;
import ua.com.eldera.shop.ui.view.ShopReviewMarkView;

public final class ReviewsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  /**
   * The three mark views are separate fields with their own ids; errorView is looked up between
   * the first and second of them, so a layout missing both errorView and secondMark reports
   * errorView.
   */
  @NonNull
  public final ShopReviewMarkView firstMark;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ShopReviewMarkView secondMark;

  @NonNull
  public final ShopReviewMarkView thirdMark;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ReviewsBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout container,
      @NonNull LinearLayout panel, @NonNull RecyclerView list, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel, @NonNull TextView fourthLabel,
      @NonNull ShopReviewMarkView firstMark, @NonNull ErrorView errorView,
      @NonNull ShopReviewMarkView secondMark, @NonNull ShopReviewMarkView thirdMark) {
    this.rootView = rootView;
    this.container = container;
    this.panel = panel;
    this.list = list;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.firstMark = firstMark;
    this.errorView = errorView;
    this.secondMark = secondMark;
    this.thirdMark = thirdMark;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewsBinding bind(@NonNull View rootView) {
    // Unlike the lookups, this cast sits outside the labeled block, so a root of the wrong type
    // throws ClassCastException before any child is checked and never reaches the missing-view
    // message.
    CoordinatorLayout container = (CoordinatorLayout) rootView;

    // Set before each lookup; a break leaves it on the failing id so the message below can name
    // it.
    int id;
    missingId: {
      id = R.id.panel;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.thirdLabel;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.fourthLabel;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.firstMark;
      ShopReviewMarkView firstMark = ViewBindings.findChildViewById(rootView, id);
      if (firstMark == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.secondMark;
      ShopReviewMarkView secondMark = ViewBindings.findChildViewById(rootView, id);
      if (secondMark == null) {
        break missingId;
      }

      id = R.id.thirdMark;
      ShopReviewMarkView thirdMark = ViewBindings.findChildViewById(rootView, id);
      if (thirdMark == null) {
        break missingId;
      }

      // Passes the already-cast container alongside a second cast of the same root, so both fields
      // hold one object.
      return new ReviewsBinding((CoordinatorLayout) rootView, container, panel, list, firstLabel,
          secondLabel, thirdLabel, fourthLabel, firstMark, errorView, secondMark, thirdMark);
    }
    // For example, with panel and list present but firstLabel absent, the third lookup breaks and
    // the message names firstLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
