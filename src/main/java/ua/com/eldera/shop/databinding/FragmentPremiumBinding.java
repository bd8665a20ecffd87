/*
 * Exposes fourteen descendants of an inflated LinearLayout root as typed final fields: two
 * RecyclerViews, a NestedScrollView, a MaterialButton and ten TextViews, five of them under ids
 * sharing a free_delivery old_price pattern. bind resolves them one at a time in the order the
 * fields are declared and stops at the first absent id, so a returned binding always has every
 * field filled. getRoot returns the root passed to bind.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_premium.
 */
public final class FragmentPremiumBinding implements ViewBinding {
  /**
   * The root given to bind. It is held privately and exposed only through getRoot, whose
   * LinearLayout return type lets callers use it without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBenefits;

  @NonNull
  public final RecyclerView rvOptions;

  /**
   * The scroll container is found by id like any other child, so views bound here may sit inside
   * it; the lookups search the whole subtree below the root.
   */
  @NonNull
  public final NestedScrollView premiumScroll;

  @NonNull
  public final TextView tvOptionsTitle;

  @NonNull
  public final TextView tvFreeDeliveryNovaPoshtaOldPrice;

  @NonNull
  public final TextView tvFreeDeliveryUkrposhtaOldPrice;

  @NonNull
  public final TextView tvFreeDeliveryCourierOldPrice;

  @NonNull
  public final TextView tvFreeDeliveryJustInOldPrice;

  @NonNull
  public final TextView tvFreeDeliveryMeestOldPrice;

  @NonNull
  public final MaterialButton btnHeaderAction;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final TextView premiumPurchasePrice;

  @NonNull
  public final TextView premiumPurchaseDescription;

  @NonNull
  public final TextView tvBenefitsTitle;

  /**
   * All fourteen parameters are annotated non-null, and bind passes only views it has already
   * checked against null.
   */
  private FragmentPremiumBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvBenefits,
      @NonNull RecyclerView rvOptions, @NonNull NestedScrollView premiumScroll,
      @NonNull TextView tvOptionsTitle, @NonNull TextView tvFreeDeliveryNovaPoshtaOldPrice,
      @NonNull TextView tvFreeDeliveryUkrposhtaOldPrice,
      @NonNull TextView tvFreeDeliveryCourierOldPrice,
      @NonNull TextView tvFreeDeliveryJustInOldPrice, @NonNull TextView tvFreeDeliveryMeestOldPrice,
      @NonNull MaterialButton btnHeaderAction, @NonNull TextView tvRules,
      @NonNull TextView premiumPurchasePrice, @NonNull TextView premiumPurchaseDescription,
      @NonNull TextView tvBenefitsTitle) {
    this.rootView = rootView;
    this.rvBenefits = rvBenefits;
    this.rvOptions = rvOptions;
    this.premiumScroll = premiumScroll;
    this.tvOptionsTitle = tvOptionsTitle;
    this.tvFreeDeliveryNovaPoshtaOldPrice = tvFreeDeliveryNovaPoshtaOldPrice;
    this.tvFreeDeliveryUkrposhtaOldPrice = tvFreeDeliveryUkrposhtaOldPrice;
    this.tvFreeDeliveryCourierOldPrice = tvFreeDeliveryCourierOldPrice;
    this.tvFreeDeliveryJustInOldPrice = tvFreeDeliveryJustInOldPrice;
    this.tvFreeDeliveryMeestOldPrice = tvFreeDeliveryMeestOldPrice;
    this.btnHeaderAction = btnHeaderAction;
    this.tvRules = tvRules;
    this.premiumPurchasePrice = premiumPurchasePrice;
    this.premiumPurchaseDescription = premiumPurchaseDescription;
    this.tvBenefitsTitle = tvBenefitsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step below reassigns id before searching, so when a break fires, id names exactly the
    // view that was missing.
    missingId: {
      id = R.id.rv_benefits;
      RecyclerView rvBenefits = ViewBindings.findChildViewById(rootView, id);
      if (rvBenefits == null) {
        break missingId;
      }

      id = R.id.rv_options;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.premium_scroll;
      // A view under premium_scroll of a class other than NestedScrollView makes this assignment
      // throw ClassCastException, not the missing-view exception.
      NestedScrollView premiumScroll = ViewBindings.findChildViewById(rootView, id);
      if (premiumScroll == null) {
        break missingId;
      }

      id = R.id.tv_options_title;
      TextView tvOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionsTitle == null) {
        break missingId;
      }

      // The five old-price lookups are independent of one another. If the second of them is
      // absent, binding stops there and the remaining three are never searched.
      id = R.id.tv_free_delivery_nova_poshta_old_price;
      TextView tvFreeDeliveryNovaPoshtaOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDeliveryNovaPoshtaOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_free_delivery_ukrposhta_old_price;
      TextView tvFreeDeliveryUkrposhtaOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDeliveryUkrposhtaOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_free_delivery_courier_old_price;
      TextView tvFreeDeliveryCourierOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDeliveryCourierOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_free_delivery_just_in_old_price;
      TextView tvFreeDeliveryJustInOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDeliveryJustInOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_free_delivery_meest_old_price;
      TextView tvFreeDeliveryMeestOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDeliveryMeestOldPrice == null) {
        break missingId;
      }

      id = R.id.btn_header_action;
      // bind requires a MaterialButton here; a plain Button under btn_header_action would fail the
      // assignment's cast.
      MaterialButton btnHeaderAction = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderAction == null) {
        break missingId;
      }

      id = R.id.tv_rules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      id = R.id.premium_purchase_price;
      TextView premiumPurchasePrice = ViewBindings.findChildViewById(rootView, id);
      if (premiumPurchasePrice == null) {
        break missingId;
      }

      id = R.id.premium_purchase_description;
      TextView premiumPurchaseDescription = ViewBindings.findChildViewById(rootView, id);
      if (premiumPurchaseDescription == null) {
        break missingId;
      }

      id = R.id.tv_benefits_title;
      TextView tvBenefitsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefitsTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Since many share the TextView type,
      // swapping two of them would compile and silently bind the wrong views.
      return new FragmentPremiumBinding((LinearLayout) rootView, rvBenefits, rvOptions,
          premiumScroll, tvOptionsTitle, tvFreeDeliveryNovaPoshtaOldPrice,
          tvFreeDeliveryUkrposhtaOldPrice, tvFreeDeliveryCourierOldPrice,
          tvFreeDeliveryJustInOldPrice, tvFreeDeliveryMeestOldPrice, btnHeaderAction, tvRules,
          premiumPurchasePrice, premiumPurchaseDescription, tvBenefitsTitle);
    }
    // getResourceName yields the package-qualified name, in the form package:id/entry, which goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
