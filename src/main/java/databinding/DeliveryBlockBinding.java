/*
 * Binds an inflated view tree rooted at a LinearLayout and exposes eleven of its descendants as
 * final fields: a ChooseLocalityView, a MaterialCardView, a RecyclerView, an ImageView, a
 * TextView, a plain View and several LinearLayouts. bind looks each one up by id in a fixed order
 * and hands them all to the private constructor, so a returned binding never has a null field. If
 * a lookup comes back null, bind stops there and throws a NullPointerException naming only that
 * id, so any later absent views go unreported.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;

/**
 * Holds the views of layout delivery_block.
 */
public final class DeliveryBlockBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; the other ten fields are found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDeliveryHeader;

  @NonNull
  public final ChooseLocalityView vChooseLocality;

  @NonNull
  public final MaterialCardView cvPremiumLayout;

  @NonNull
  public final RecyclerView rvDeliveryMethods;

  /**
   * Typed as plain View, so any widget class under v_payment_and_warranty satisfies the lookup.
   */
  @NonNull
  public final View vPaymentAndWarranty;

  @NonNull
  public final LinearLayout llWarrantyHeader;

  @NonNull
  public final TextView tvWarranty;

  @NonNull
  public final LinearLayout llDelivery;

  @NonNull
  public final ImageView ivDeliveryArrow;

  @NonNull
  public final LinearLayout llDeliveryDetails;

  @NonNull
  public final LinearLayout llWarranty;

  /**
   * Private, so instances come only from bind, which passes in views it has already checked for
   * null.
   */
  private DeliveryBlockBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDeliveryHeader, @NonNull ChooseLocalityView vChooseLocality,
      @NonNull MaterialCardView cvPremiumLayout, @NonNull RecyclerView rvDeliveryMethods,
      @NonNull View vPaymentAndWarranty, @NonNull LinearLayout llWarrantyHeader,
      @NonNull TextView tvWarranty, @NonNull LinearLayout llDelivery,
      @NonNull ImageView ivDeliveryArrow, @NonNull LinearLayout llDeliveryDetails,
      @NonNull LinearLayout llWarranty) {
    this.rootView = rootView;
    this.llDeliveryHeader = llDeliveryHeader;
    this.vChooseLocality = vChooseLocality;
    this.cvPremiumLayout = cvPremiumLayout;
    this.rvDeliveryMethods = rvDeliveryMethods;
    this.vPaymentAndWarranty = vPaymentAndWarranty;
    this.llWarrantyHeader = llWarrantyHeader;
    this.tvWarranty = tvWarranty;
    this.llDelivery = llDelivery;
    this.ivDeliveryArrow = ivDeliveryArrow;
    this.llDeliveryDetails = llDeliveryDetails;
    this.llWarranty = llWarranty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step records the id before searching, which lets the error after the block name the exact
   * view that was missing.
   */
  @NonNull
  public static DeliveryBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break jumps past the return to the throw, and the block is left normally only by
    // returning. For example, if the first nine lookups succeed and ll_delivery_details is absent,
    // id equals R.id.ll_delivery_details at the break and ll_warranty is never searched.
    missingId: {
      id = R.id.ll_delivery_header;
      LinearLayout llDeliveryHeader = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryHeader == null) {
        break missingId;
      }

      id = R.id.v_choose_locality;
      // The local's declared type fixes the generic result of findChildViewById, so a view of
      // another class under this id makes the assignment throw ClassCastException instead of
      // reaching the missing-id error.
      ChooseLocalityView vChooseLocality = ViewBindings.findChildViewById(rootView, id);
      if (vChooseLocality == null) {
        break missingId;
      }

      id = R.id.cv_premium_layout;
      MaterialCardView cvPremiumLayout = ViewBindings.findChildViewById(rootView, id);
      if (cvPremiumLayout == null) {
        break missingId;
      }

      id = R.id.rv_delivery_methods;
      RecyclerView rvDeliveryMethods = ViewBindings.findChildViewById(rootView, id);
      if (rvDeliveryMethods == null) {
        break missingId;
      }

      id = R.id.v_payment_and_warranty;
      View vPaymentAndWarranty = ViewBindings.findChildViewById(rootView, id);
      if (vPaymentAndWarranty == null) {
        break missingId;
      }

      id = R.id.ll_warranty_header;
      LinearLayout llWarrantyHeader = ViewBindings.findChildViewById(rootView, id);
      if (llWarrantyHeader == null) {
        break missingId;
      }

      id = R.id.tv_warranty;
      TextView tvWarranty = ViewBindings.findChildViewById(rootView, id);
      if (tvWarranty == null) {
        break missingId;
      }

      id = R.id.ll_delivery;
      LinearLayout llDelivery = ViewBindings.findChildViewById(rootView, id);
      if (llDelivery == null) {
        break missingId;
      }

      id = R.id.iv_delivery_arrow;
      ImageView ivDeliveryArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryArrow == null) {
        break missingId;
      }

      id = R.id.ll_delivery_details;
      LinearLayout llDeliveryDetails = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryDetails == null) {
        break missingId;
      }

      id = R.id.ll_warranty;
      LinearLayout llWarranty = ViewBindings.findChildViewById(rootView, id);
      if (llWarranty == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if bind was given a view that is not a
      // LinearLayout; this is reached only after all eleven lookups succeed.
      return new DeliveryBlockBinding((LinearLayout) rootView, llDeliveryHeader, vChooseLocality,
          cvPremiumLayout, rvDeliveryMethods, vPaymentAndWarranty, llWarrantyHeader, tvWarranty,
          llDelivery, ivDeliveryArrow, llDeliveryDetails, llWarranty);
    }
    // getResourceName turns the int id into its full resource name, so the message shows the id's
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
