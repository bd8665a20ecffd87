/*
 * Exposes four descendants of an inflated LinearLayout root as final fields: a CheckBox, a
 * MaterialButton and two TextViews. bind searches for them in field order and throws on the first
 * absent one, so a caller gets either every view or none.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_premium_recommendation.
 */
public final class FragmentPremiumRecommendationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAutoRenewal;

  @NonNull
  public final TextView tvAutoRenewalAgreement;

  @NonNull
  public final MaterialButton bBuy;

  @NonNull
  public final TextView tvPrice;

  /**
   * Only bind calls this, so the non-null annotations hold for every instance.
   */
  private FragmentPremiumRecommendationBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbAutoRenewal, @NonNull TextView tvAutoRenewalAgreement,
      @NonNull MaterialButton bBuy, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.cbAutoRenewal = cbAutoRenewal;
    this.tvAutoRenewalAgreement = tvAutoRenewalAgreement;
    this.bBuy = bBuy;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumRecommendationBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cb_auto_renewal;
      // Assigning to a CheckBox variable casts the found view; a view of a different class under
      // cb_auto_renewal throws ClassCastException here.
      CheckBox cbAutoRenewal = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoRenewal == null) {
        break missingId;
      }

      id = R.id.tv_auto_renewal_agreement;
      TextView tvAutoRenewalAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoRenewalAgreement == null) {
        break missingId;
      }

      id = R.id.b_buy;
      MaterialButton bBuy = ViewBindings.findChildViewById(rootView, id);
      if (bBuy == null) {
        break missingId;
      }

      // This is the last lookup. If only tv_price is missing, the three earlier searches still run
      // before the error is raised for tv_price.
      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      return new FragmentPremiumRecommendationBinding((LinearLayout) rootView, cbAutoRenewal,
          tvAutoRenewalAgreement, bBuy, tvPrice);
    }
    // Converts the failed id to its resource name. The exception type is NullPointerException even
    // though nothing was dereferenced, so callers catching by type must expect that class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
