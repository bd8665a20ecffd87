/*
 * Binds the fragment_checkout layout, exposing 34 child views under a LinearLayout root: three
 * RecyclerViews, a NestedScrollView, a CheckoutBonusesView, seven LinearLayouts, thirteen
 * TextViews, four ImageViews, four CheckBoxes and a MaterialButton. The class can also inflate the
 * layout itself; both inflate overloads end in bind, which looks up every child in a fixed order
 * and throws on the first one missing. Instances hold only final view references, set once by the
 * private constructor.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CheckoutBonusesView;

/**
 * Holds the views of layout fragment_checkout.
 */
public final class FragmentCheckoutBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the view bind was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCheckoutOrders;

  @NonNull
  public final RecyclerView rvCoupons;

  /**
   * Found by id like every other child, so the binding makes no assumption about which of the
   * other views sit inside this scroll container.
   */
  @NonNull
  public final NestedScrollView svLayout;

  @NonNull
  public final RecyclerView rvCheckoutMessages;

  @NonNull
  public final LinearLayout llCoupons;

  @NonNull
  public final ImageView ivAddCoupon;

  /**
   * An app-specific view class; because the lookup's type is inferred from the field type, a view
   * of any other class under v_user_bonuses fails with ClassCastException.
   */
  @NonNull
  public final CheckoutBonusesView vUserBonuses;

  @NonNull
  public final LinearLayout llCommission;

  @NonNull
  public final TextView tvCommissionTitle;

  @NonNull
  public final ImageView ivCommissionInfo;

  @NonNull
  public final TextView tvCommissionTotal;

  @NonNull
  public final TextView tvLimitWarning;

  @NonNull
  public final LinearLayout llConfirmOrderOffer;

  /**
   * The binding stores only the CheckBox views, so any checked state must be read from the view at
   * the time it is needed.
   */
  @NonNull
  public final CheckBox cbConfirmOrderOffer;

  @NonNull
  public final CheckBox cbConfirmAge;

  @NonNull
  public final LinearLayout llElectronicReceipt;

  @NonNull
  public final ImageView ivElectronicReceiptInfo;

  @NonNull
  public final CheckBox cbElectronicReceipt;

  @NonNull
  public final TextView tvUserAgreements;

  @NonNull
  public final LinearLayout llPolandTerms;

  @NonNull
  public final CheckBox cbPolandTerms;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvDeliveryCost;

  @NonNull
  public final LinearLayout llRaiseToFloor;

  @NonNull
  public final TextView tvRaiseToFloor;

  @NonNull
  public final LinearLayout llCertificatesDiscount;

  @NonNull
  public final TextView tvCertificatesDiscount;

  @NonNull
  public final TextView tvAmountTitle;

  @NonNull
  public final TextView tvVac;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvPolandTerms;

  @NonNull
  public final MaterialButton btnConfirmOrder;

  /**
   * Its name pairs with llConfirmOrderOffer and cbConfirmOrderOffer, yet it is the last field;
   * lookup and argument order follow field order, not name grouping.
   */
  @NonNull
  public final ImageView ivConfirmOrderOfferInfo;

  /**
   * Takes all 34 views positionally and stores each in the matching field; since many parameters
   * share a type, the call in bind must list them in exactly this order or views would be silently
   * swapped.
   */
  private FragmentCheckoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCheckoutOrders, @NonNull RecyclerView rvCoupons, @NonNull NestedScrollView svLayout, @NonNull RecyclerView rvCheckoutMessages, @NonNull LinearLayout llCoupons, @NonNull ImageView ivAddCoupon, @NonNull CheckoutBonusesView vUserBonuses, @NonNull LinearLayout llCommission, @NonNull TextView tvCommissionTitle, @NonNull ImageView ivCommissionInfo, @NonNull TextView tvCommissionTotal, @NonNull TextView tvLimitWarning, @NonNull LinearLayout llConfirmOrderOffer, @NonNull CheckBox cbConfirmOrderOffer, @NonNull CheckBox cbConfirmAge, @NonNull LinearLayout llElectronicReceipt, @NonNull ImageView ivElectronicReceiptInfo, @NonNull CheckBox cbElectronicReceipt, @NonNull TextView tvUserAgreements, @NonNull LinearLayout llPolandTerms, @NonNull CheckBox cbPolandTerms, @NonNull TextView tvCount, @NonNull TextView tvCost, @NonNull TextView tvDeliveryCost, @NonNull LinearLayout llRaiseToFloor, @NonNull TextView tvRaiseToFloor, @NonNull LinearLayout llCertificatesDiscount, @NonNull TextView tvCertificatesDiscount, @NonNull TextView tvAmountTitle, @NonNull TextView tvVac, @NonNull TextView tvAmount, @NonNull TextView tvPolandTerms, @NonNull MaterialButton btnConfirmOrder, @NonNull ImageView ivConfirmOrderOfferInfo) {
    this.rootView = rootView;
    this.rvCheckoutOrders = rvCheckoutOrders;
    this.rvCoupons = rvCoupons;
    this.svLayout = svLayout;
    this.rvCheckoutMessages = rvCheckoutMessages;
    this.llCoupons = llCoupons;
    this.ivAddCoupon = ivAddCoupon;
    this.vUserBonuses = vUserBonuses;
    this.llCommission = llCommission;
    this.tvCommissionTitle = tvCommissionTitle;
    this.ivCommissionInfo = ivCommissionInfo;
    this.tvCommissionTotal = tvCommissionTotal;
    this.tvLimitWarning = tvLimitWarning;
    this.llConfirmOrderOffer = llConfirmOrderOffer;
    this.cbConfirmOrderOffer = cbConfirmOrderOffer;
    this.cbConfirmAge = cbConfirmAge;
    this.llElectronicReceipt = llElectronicReceipt;
    this.ivElectronicReceiptInfo = ivElectronicReceiptInfo;
    this.cbElectronicReceipt = cbElectronicReceipt;
    this.tvUserAgreements = tvUserAgreements;
    this.llPolandTerms = llPolandTerms;
    this.cbPolandTerms = cbPolandTerms;
    this.tvCount = tvCount;
    this.tvCost = tvCost;
    this.tvDeliveryCost = tvDeliveryCost;
    this.llRaiseToFloor = llRaiseToFloor;
    this.tvRaiseToFloor = tvRaiseToFloor;
    this.llCertificatesDiscount = llCertificatesDiscount;
    this.tvCertificatesDiscount = tvCertificatesDiscount;
    this.tvAmountTitle = tvAmountTitle;
    this.tvVac = tvVac;
    this.tvAmount = tvAmount;
    this.tvPolandTerms = tvPolandTerms;
    this.btnConfirmOrder = btnConfirmOrder;
    this.ivConfirmOrderOfferInfo = ivConfirmOrderOfferInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams built from its XML layout
   * attributes, because no parent is there to generate them.
   */
  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies the LayoutParams for the inflated root; when attachToParent is
   * true the root is added afterwards with addView, which needs a non-null parent.
   */
  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the return value the new layout root; with true the inflater would
    // return parent, and bind would be handed the wrong view.
    View root = inflater.inflate(R.layout.fragment_checkout, parent, false);
    if (attachToParent) {
      // addView keeps the LayoutParams the inflater created from parent, so the XML layout
      // attributes still apply.
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the root is already in parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * Looks up the 34 children in field order, rv_checkout_orders first and
   * iv_confirm_order_offer_info last; the first null result breaks out with id naming that child.
   * Example: a layout lacking cb_confirm_age passes the first fourteen lookups, sets id to
   * R.id.cb_confirm_age on the fifteenth, breaks, and the message names cb_confirm_age;
   * ll_electronic_receipt and every later id are never searched.
   */
  @NonNull
  public static FragmentCheckoutBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_checkout_orders;
      RecyclerView rvCheckoutOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvCheckoutOrders == null) {
        break missingId;
      }

      id = R.id.rv_coupons;
      RecyclerView rvCoupons = ViewBindings.findChildViewById(rootView, id);
      if (rvCoupons == null) {
        break missingId;
      }

      id = R.id.sv_layout;
      // The scroll view is searched from rootView, and so are the lookups after it, so those views
      // need not be its descendants.
      NestedScrollView svLayout = ViewBindings.findChildViewById(rootView, id);
      if (svLayout == null) {
        break missingId;
      }

      id = R.id.rv_checkout_messages;
      RecyclerView rvCheckoutMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvCheckoutMessages == null) {
        break missingId;
      }

      id = R.id.ll_coupons;
      LinearLayout llCoupons = ViewBindings.findChildViewById(rootView, id);
      if (llCoupons == null) {
        break missingId;
      }

      id = R.id.iv_add_coupon;
      ImageView ivAddCoupon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCoupon == null) {
        break missingId;
      }

      id = R.id.v_user_bonuses;
      // A view of another class under this id throws ClassCastException here instead of taking the
      // break.
      CheckoutBonusesView vUserBonuses = ViewBindings.findChildViewById(rootView, id);
      if (vUserBonuses == null) {
        break missingId;
      }

      id = R.id.ll_commission;
      LinearLayout llCommission = ViewBindings.findChildViewById(rootView, id);
      if (llCommission == null) {
        break missingId;
      }

      id = R.id.tv_commission_title;
      TextView tvCommissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionTitle == null) {
        break missingId;
      }

      id = R.id.iv_commission_info;
      ImageView ivCommissionInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivCommissionInfo == null) {
        break missingId;
      }

      id = R.id.tv_commission_total;
      TextView tvCommissionTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionTotal == null) {
        break missingId;
      }

      id = R.id.tv_limit_warning;
      TextView tvLimitWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitWarning == null) {
        break missingId;
      }

      id = R.id.ll_confirm_order_offer;
      LinearLayout llConfirmOrderOffer = ViewBindings.findChildViewById(rootView, id);
      if (llConfirmOrderOffer == null) {
        break missingId;
      }

      id = R.id.cb_confirm_order_offer;
      // The four CheckBox lookups are spread through the sequence rather than grouped, so their
      // position decides which missing id gets reported first.
      CheckBox cbConfirmOrderOffer = ViewBindings.findChildViewById(rootView, id);
      if (cbConfirmOrderOffer == null) {
        break missingId;
      }

      id = R.id.cb_confirm_age;
      CheckBox cbConfirmAge = ViewBindings.findChildViewById(rootView, id);
      if (cbConfirmAge == null) {
        break missingId;
      }

      id = R.id.ll_electronic_receipt;
      LinearLayout llElectronicReceipt = ViewBindings.findChildViewById(rootView, id);
      if (llElectronicReceipt == null) {
        break missingId;
      }

      id = R.id.iv_electronic_receipt_info;
      ImageView ivElectronicReceiptInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivElectronicReceiptInfo == null) {
        break missingId;
      }

      id = R.id.cb_electronic_receipt;
      CheckBox cbElectronicReceipt = ViewBindings.findChildViewById(rootView, id);
      if (cbElectronicReceipt == null) {
        break missingId;
      }

      id = R.id.tv_user_agreements;
      TextView tvUserAgreements = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreements == null) {
        break missingId;
      }

      id = R.id.ll_poland_terms;
      LinearLayout llPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (llPolandTerms == null) {
        break missingId;
      }

      id = R.id.cb_poland_terms;
      CheckBox cbPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbPolandTerms == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_cost;
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = R.id.tv_delivery_cost;
      TextView tvDeliveryCost = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryCost == null) {
        break missingId;
      }

      id = R.id.ll_raise_to_floor;
      LinearLayout llRaiseToFloor = ViewBindings.findChildViewById(rootView, id);
      if (llRaiseToFloor == null) {
        break missingId;
      }

      id = R.id.tv_raise_to_floor;
      TextView tvRaiseToFloor = ViewBindings.findChildViewById(rootView, id);
      if (tvRaiseToFloor == null) {
        break missingId;
      }

      id = R.id.ll_certificates_discount;
      LinearLayout llCertificatesDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llCertificatesDiscount == null) {
        break missingId;
      }

      id = R.id.tv_certificates_discount;
      TextView tvCertificatesDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvCertificatesDiscount == null) {
        break missingId;
      }

      id = R.id.tv_amount_title;
      TextView tvAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountTitle == null) {
        break missingId;
      }

      id = R.id.tv_vac;
      TextView tvVac = ViewBindings.findChildViewById(rootView, id);
      if (tvVac == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_poland_terms;
      TextView tvPolandTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvPolandTerms == null) {
        break missingId;
      }

      id = R.id.btn_confirm_order;
      // The confirm button comes second to last, so its absence is reported only after all earlier
      // lookups have succeeded.
      MaterialButton btnConfirmOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmOrder == null) {
        break missingId;
      }

      id = R.id.iv_confirm_order_offer_info;
      // Last lookup; control reaches the return below only when this and every earlier lookup
      // found a view.
      ImageView ivConfirmOrderOfferInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmOrderOfferInfo == null) {
        break missingId;
      }

      // Passes the 34 views in the constructor's parameter order, with the root cast to
      // LinearLayout; a root of another type throws ClassCastException.
      return new FragmentCheckoutBinding((LinearLayout) rootView, rvCheckoutOrders, rvCoupons, svLayout, rvCheckoutMessages, llCoupons, ivAddCoupon, vUserBonuses, llCommission, tvCommissionTitle, ivCommissionInfo, tvCommissionTotal, tvLimitWarning, llConfirmOrderOffer, cbConfirmOrderOffer, cbConfirmAge, llElectronicReceipt, ivElectronicReceiptInfo, cbElectronicReceipt, tvUserAgreements, llPolandTerms, cbPolandTerms, tvCount, tvCost, tvDeliveryCost, llRaiseToFloor, tvRaiseToFloor, llCertificatesDiscount, tvCertificatesDiscount, tvAmountTitle, tvVac, tvAmount, tvPolandTerms, btnConfirmOrder, ivConfirmOrderOfferInfo);
    }
    // Reached only through a break; id still holds the failed lookup's resource id, and
    // getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
