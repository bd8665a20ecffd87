/*
 * Binds an inflated bonus_block tree whose root is a LinearLayout. bind looks up nine required
 * descendants in a fixed order and stores them in public final fields. getRoot hands back the cast
 * root. Any missing descendant stops binding with a NullPointerException that names only the first
 * id not found, so a caller gets either a fully filled holder or none.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ArrowButtonView;

/**
 * Holds the views of layout bonus_block.
 */
public final class BonusBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ArrowButtonView vBonus;

  /**
   * Held only as View, so a caller needs a cast to use anything specific to a subclass.
   */
  @NonNull
  public final View vSizeChart;

  @NonNull
  public final MaterialCardView cvFitSizeEmpty;

  @NonNull
  public final MaterialCardView cvFitSizeSuited;

  @NonNull
  public final LinearLayout llOptions;

  @NonNull
  public final TextView tvFitName;

  @NonNull
  public final TextView tvFitStatus;

  @NonNull
  public final ImageView ivFitSize;

  @NonNull
  public final LinearLayout llSizes;

  private BonusBlockBinding(@NonNull LinearLayout rootView, @NonNull ArrowButtonView vBonus,
      @NonNull View vSizeChart, @NonNull MaterialCardView cvFitSizeEmpty,
      @NonNull MaterialCardView cvFitSizeSuited, @NonNull LinearLayout llOptions,
      @NonNull TextView tvFitName, @NonNull TextView tvFitStatus, @NonNull ImageView ivFitSize,
      @NonNull LinearLayout llSizes) {
    this.rootView = rootView;
    this.vBonus = vBonus;
    this.vSizeChart = vSizeChart;
    this.cvFitSizeEmpty = cvFitSizeEmpty;
    this.cvFitSizeSuited = cvFitSizeSuited;
    this.llOptions = llOptions;
    this.tvFitName = tvFitName;
    this.tvFitStatus = tvFitStatus;
    this.ivFitSize = ivFitSize;
    this.llSizes = llSizes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BonusBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in field order. The first null result breaks out with id still set to that
    // lookup's id. If both ll_options and ll_sizes are absent, only ll_options is reported.
    missingId: {
      id = R.id.v_bonus;
      // The generic lookup result is checked against the local's type when it is assigned, so a
      // view with this id but another class throws ClassCastException rather than breaking out.
      ArrowButtonView vBonus = ViewBindings.findChildViewById(rootView, id);
      if (vBonus == null) {
        break missingId;
      }

      id = R.id.v_size_chart;
      View vSizeChart = ViewBindings.findChildViewById(rootView, id);
      if (vSizeChart == null) {
        break missingId;
      }

      id = R.id.cv_fit_size_empty;
      MaterialCardView cvFitSizeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (cvFitSizeEmpty == null) {
        break missingId;
      }

      id = R.id.cv_fit_size_suited;
      MaterialCardView cvFitSizeSuited = ViewBindings.findChildViewById(rootView, id);
      if (cvFitSizeSuited == null) {
        break missingId;
      }

      id = R.id.ll_options;
      LinearLayout llOptions = ViewBindings.findChildViewById(rootView, id);
      if (llOptions == null) {
        break missingId;
      }

      id = R.id.tv_fit_name;
      TextView tvFitName = ViewBindings.findChildViewById(rootView, id);
      if (tvFitName == null) {
        break missingId;
      }

      id = R.id.tv_fit_status;
      TextView tvFitStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFitStatus == null) {
        break missingId;
      }

      id = R.id.iv_fit_size;
      ImageView ivFitSize = ViewBindings.findChildViewById(rootView, id);
      if (ivFitSize == null) {
        break missingId;
      }

      id = R.id.ll_sizes;
      LinearLayout llSizes = ViewBindings.findChildViewById(rootView, id);
      if (llSizes == null) {
        break missingId;
      }

      // The root is cast only here, after all nine lookups have passed.
      return new BonusBlockBinding((LinearLayout) rootView, vBonus, vSizeChart, cvFitSizeEmpty,
          cvFitSizeSuited, llOptions, tvFitName, tvFitStatus, ivFitSize, llSizes);
    }
    // getResourceName returns the package:type/entry form. For example, if only llSizes is absent,
    // the message ends in id/ll_sizes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
