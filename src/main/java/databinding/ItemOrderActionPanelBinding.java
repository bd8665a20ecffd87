/*
 * Wraps an inflated order action panel: bind looks up twenty-three child views by id, covering the
 * pay, reserve, seller, ttn, vendor and fulfillment groups, and returns them all as final typed
 * fields, or throws naming the first id not found. getRoot returns the LinearLayout given to bind,
 * and the holder keeps no other state.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_order_action_panel.
 */
public final class ItemOrderActionPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvGooglePay;

  @NonNull
  public final MaterialButton bReserveExtend;

  @NonNull
  public final LinearLayout llSeller;

  @NonNull
  public final ImageView ivTtnCopy;

  @NonNull
  public final MaterialButton bTtnTrack;

  @NonNull
  public final LinearLayout llFulfillment;

  @NonNull
  public final LinearLayout llPayExpire;

  @NonNull
  public final ImageView ivPayLogo;

  @NonNull
  public final TextView tvPayExpire;

  @NonNull
  public final LinearLayout llVendor;

  @NonNull
  public final LinearLayout llPaymentStatus;

  @NonNull
  public final TextView tvPaymentStatus;

  @NonNull
  public final TextView tvPaymentDescription;

  @NonNull
  public final LinearLayout llReserve;

  @NonNull
  public final TextView tvReserve;

  @NonNull
  public final TextView tvSeller;

  @NonNull
  public final ImageView ivSellerArrow;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llTtn;

  @NonNull
  public final TextView tvTtn;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvId;

  /**
   * Stores references only; the argument order must match the call at the end of bind, and since
   * many parameters share a type, swapping two TextViews or LinearLayouts there would compile but
   * wire the wrong view to a field.
   */
  private ItemOrderActionPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPay,
      @NonNull TextView tvGooglePay, @NonNull MaterialButton bReserveExtend,
      @NonNull LinearLayout llSeller, @NonNull ImageView ivTtnCopy,
      @NonNull MaterialButton bTtnTrack, @NonNull LinearLayout llFulfillment,
      @NonNull LinearLayout llPayExpire, @NonNull ImageView ivPayLogo,
      @NonNull TextView tvPayExpire, @NonNull LinearLayout llVendor,
      @NonNull LinearLayout llPaymentStatus, @NonNull TextView tvPaymentStatus,
      @NonNull TextView tvPaymentDescription, @NonNull LinearLayout llReserve,
      @NonNull TextView tvReserve, @NonNull TextView tvSeller, @NonNull ImageView ivSellerArrow,
      @NonNull ImageView ivLogo, @NonNull LinearLayout llTtn, @NonNull TextView tvTtn,
      @NonNull ImageView ivIcon, @NonNull TextView tvId) {
    // Each public field is assigned once here, so callers can read them but cannot swap in other
    // views.
    this.rootView = rootView;
    this.tvPay = tvPay;
    this.tvGooglePay = tvGooglePay;
    this.bReserveExtend = bReserveExtend;
    this.llSeller = llSeller;
    this.ivTtnCopy = ivTtnCopy;
    this.bTtnTrack = bTtnTrack;
    this.llFulfillment = llFulfillment;
    this.llPayExpire = llPayExpire;
    this.ivPayLogo = ivPayLogo;
    this.tvPayExpire = tvPayExpire;
    this.llVendor = llVendor;
    this.llPaymentStatus = llPaymentStatus;
    this.tvPaymentStatus = tvPaymentStatus;
    this.tvPaymentDescription = tvPaymentDescription;
    this.llReserve = llReserve;
    this.tvReserve = tvReserve;
    this.tvSeller = tvSeller;
    this.ivSellerArrow = ivSellerArrow;
    this.ivLogo = ivLogo;
    this.llTtn = llTtn;
    this.tvTtn = tvTtn;
    this.ivIcon = ivIcon;
    this.tvId = tvId;
  }

  /**
   * Returns the same LinearLayout bind received, so attaching or measuring this panel goes through
   * the root while the fields reach its parts.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout whose subtree holds all twenty-three ids with the declared
   * view types; bind itself inflates nothing.
   */
  @NonNull
  public static ItemOrderActionPanelBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run top to bottom in one pass and the first null ends it; if tv_pay and
    // tv_google_pay are found but b_reserve_extend is missing, the remaining twenty lookups are
    // skipped and the error reports b_reserve_extend.
    missingId: {
      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_google_pay;
      TextView tvGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (tvGooglePay == null) {
        break missingId;
      }

      // b_reserve_extend and b_ttn_track must be MaterialButton instances in the layout; a plain
      // view under either id makes the assignment throw ClassCastException rather than reach the
      // missing-id path.
      id = R.id.b_reserve_extend;
      MaterialButton bReserveExtend = ViewBindings.findChildViewById(rootView, id);
      if (bReserveExtend == null) {
        break missingId;
      }

      id = R.id.ll_seller;
      LinearLayout llSeller = ViewBindings.findChildViewById(rootView, id);
      if (llSeller == null) {
        break missingId;
      }

      id = R.id.iv_ttn_copy;
      ImageView ivTtnCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivTtnCopy == null) {
        break missingId;
      }

      id = R.id.b_ttn_track;
      MaterialButton bTtnTrack = ViewBindings.findChildViewById(rootView, id);
      if (bTtnTrack == null) {
        break missingId;
      }

      id = R.id.ll_fulfillment;
      LinearLayout llFulfillment = ViewBindings.findChildViewById(rootView, id);
      if (llFulfillment == null) {
        break missingId;
      }

      id = R.id.ll_pay_expire;
      LinearLayout llPayExpire = ViewBindings.findChildViewById(rootView, id);
      if (llPayExpire == null) {
        break missingId;
      }

      id = R.id.iv_pay_logo;
      ImageView ivPayLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivPayLogo == null) {
        break missingId;
      }

      id = R.id.tv_pay_expire;
      TextView tvPayExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvPayExpire == null) {
        break missingId;
      }

      id = R.id.ll_vendor;
      LinearLayout llVendor = ViewBindings.findChildViewById(rootView, id);
      if (llVendor == null) {
        break missingId;
      }

      id = R.id.ll_payment_status;
      LinearLayout llPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tv_payment_status;
      TextView tvPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tv_payment_description;
      TextView tvPaymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentDescription == null) {
        break missingId;
      }

      id = R.id.ll_reserve;
      LinearLayout llReserve = ViewBindings.findChildViewById(rootView, id);
      if (llReserve == null) {
        break missingId;
      }

      id = R.id.tv_reserve;
      TextView tvReserve = ViewBindings.findChildViewById(rootView, id);
      if (tvReserve == null) {
        break missingId;
      }

      id = R.id.tv_seller;
      TextView tvSeller = ViewBindings.findChildViewById(rootView, id);
      if (tvSeller == null) {
        break missingId;
      }

      id = R.id.iv_seller_arrow;
      ImageView ivSellerArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSellerArrow == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_ttn;
      LinearLayout llTtn = ViewBindings.findChildViewById(rootView, id);
      if (llTtn == null) {
        break missingId;
      }

      id = R.id.tv_ttn;
      TextView tvTtn = ViewBindings.findChildViewById(rootView, id);
      if (tvTtn == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // tv_id is looked up last, so it is reported only when every earlier view was found.
      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      // Twenty-four arguments: the cast root first, then each found view in lookup order, matching
      // the constructor's parameter list.
      return new ItemOrderActionPanelBinding((LinearLayout) rootView, tvPay, tvGooglePay,
          bReserveExtend, llSeller, ivTtnCopy, bTtnTrack, llFulfillment, llPayExpire, ivPayLogo,
          tvPayExpire, llVendor, llPaymentStatus, tvPaymentStatus, tvPaymentDescription, llReserve,
          tvReserve, tvSeller, ivSellerArrow, ivLogo, llTtn, tvTtn, ivIcon, tvId);
    }
    // getResourceName resolves the saved id through the root's Resources; binding a view whose
    // layout lacks one of these ids fails here with a message naming that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
