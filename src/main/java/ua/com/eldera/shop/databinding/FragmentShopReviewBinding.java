/*
 * Binds three custom mark views, four labels, a list and a LinearLayout section from an inflated
 * LinearLayout-rooted tree to typed public fields. bind looks them up in this order: the second,
 * third and first mark, then the list, the section and the labels. It throws naming the first view
 * absent, and otherwise passes all nine to the private constructor; getRoot returns the root it
 * was given.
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
import ua.com.eldera.shop.ui.view.ShopReviewMarkView;

/**
 * Holds the views of layout fragment_shop_review.
 */
public final class FragmentShopReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields follow the lookup order in bind rather than the numbering in their names, so second and
   * third come before first.
   */
  @NonNull
  public final ShopReviewMarkView secondMark;

  @NonNull
  public final ShopReviewMarkView thirdMark;

  @NonNull
  public final ShopReviewMarkView firstMark;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llOrderInfo;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView thirdLabel;

  /**
   * Ten parameters on one line; several share a type, so the positions here and in the return
   * statement of bind have to stay in step.
   */
  private FragmentShopReviewBinding(@NonNull LinearLayout rootView, @NonNull ShopReviewMarkView secondMark, @NonNull ShopReviewMarkView thirdMark, @NonNull ShopReviewMarkView firstMark, @NonNull RecyclerView list, @NonNull LinearLayout llOrderInfo, @NonNull TextView secondLabel, @NonNull TextView firstLabel, @NonNull TextView fourthLabel, @NonNull TextView thirdLabel) {
    this.rootView = rootView;
    this.secondMark = secondMark;
    this.thirdMark = thirdMark;
    this.firstMark = firstMark;
    this.list = list;
    this.llOrderInfo = llOrderInfo;
    this.secondLabel = secondLabel;
    this.firstLabel = firstLabel;
    this.fourthLabel = fourthLabel;
    this.thirdLabel = thirdLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopReviewBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookup order decides which id is reported: if first_mark and list are both absent while the
    // second and third marks exist, the error names first_mark, because it is checked third and
    // list fourth.
    missingId: {
      id = R.id.second_mark;
      ShopReviewMarkView secondMark = ViewBindings.findChildViewById(rootView, id);
      if (secondMark == null) {
        break missingId;
      }

      id = R.id.third_mark;
      ShopReviewMarkView thirdMark = ViewBindings.findChildViewById(rootView, id);
      if (thirdMark == null) {
        break missingId;
      }

      id = R.id.first_mark;
      ShopReviewMarkView firstMark = ViewBindings.findChildViewById(rootView, id);
      if (firstMark == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_order_info;
      LinearLayout llOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (llOrderInfo == null) {
        break missingId;
      }

      // Labels are checked second, first, fourth, third, so among missing labels the one reported
      // follows this order, not the numbers in their names.
      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.first_label;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.fourth_label;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.third_label;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only here, after all nine lookups, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-view error.
      return new FragmentShopReviewBinding((LinearLayout) rootView, secondMark, thirdMark, firstMark, list, llOrderInfo, secondLabel, firstLabel, fourthLabel, thirdLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
