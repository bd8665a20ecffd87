/*
 * Wraps a LinearLayout-rooted tree in typed fields: a card, a button, one inner LinearLayout,
 * eight text views, and a nested LayoutOrderPaymentBinding. bind finds each id in order. For
 * layout_payment it hands the found view to LayoutOrderPaymentBinding.bind, so callers reach that
 * sub-tree through one more typed object rather than a raw View. The first absent id ends the
 * lookups with a NullPointerException naming it; otherwise all twelve results go to the private
 * constructor. No inflate method exists, so the tree must be inflated elsewhere.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout thank_you_screen_order_item.
 */
public final class ThankYouScreenOrderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final MaterialButton bCreditBrokerForm;

  /**
   * A binding object, not a View: it is built by passing the view found under layout_payment to
   * LayoutOrderPaymentBinding.bind.
   */
  @NonNull
  public final LayoutOrderPaymentBinding layoutPayment;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final LinearLayout llCommission;

  @NonNull
  public final TextView tvCommissionTitle;

  @NonNull
  public final TextView tvCommissionValue;

  @NonNull
  public final TextView tvCreditBrokerMessage;

  @NonNull
  public final TextView tvPaymentWarning;

  @NonNull
  public final TextView tvCreditMessage;

  /**
   * Argument order follows the lookup order in bind, so a new view must be added to the fields,
   * this signature and the return call together.
   */
  private ThankYouScreenOrderItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvBackground, @NonNull MaterialButton bCreditBrokerForm,
      @NonNull LayoutOrderPaymentBinding layoutPayment, @NonNull TextView tvTitle,
      @NonNull TextView tvPrice, @NonNull TextView tvStatus, @NonNull LinearLayout llCommission,
      @NonNull TextView tvCommissionTitle, @NonNull TextView tvCommissionValue,
      @NonNull TextView tvCreditBrokerMessage, @NonNull TextView tvPaymentWarning,
      @NonNull TextView tvCreditMessage) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.bCreditBrokerForm = bCreditBrokerForm;
    this.layoutPayment = layoutPayment;
    this.tvTitle = tvTitle;
    this.tvPrice = tvPrice;
    this.tvStatus = tvStatus;
    this.llCommission = llCommission;
    this.tvCommissionTitle = tvCommissionTitle;
    this.tvCommissionValue = tvCommissionValue;
    this.tvCreditBrokerMessage = tvCreditBrokerMessage;
    this.tvPaymentWarning = tvPaymentWarning;
    this.tvCreditMessage = tvCreditMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThankYouScreenOrderItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run top to bottom; a break at any of them skips all the later ones and the
    // constructor.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.b_credit_broker_form;
      MaterialButton bCreditBrokerForm = ViewBindings.findChildViewById(rootView, id);
      if (bCreditBrokerForm == null) {
        break missingId;
      }

      id = R.id.layout_payment;
      // Typed as a plain View because only its presence is checked here; its own children are
      // resolved by the nested bind.
      View layoutPayment = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayment == null) {
        break missingId;
      }
      // This runs right after the presence check and before tv_title is looked up. The nested
      // binding is therefore built even if a later id turns out to be missing, in which case it is
      // discarded.
      LayoutOrderPaymentBinding binding_layoutPayment = LayoutOrderPaymentBinding.bind(layoutPayment);

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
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

      id = R.id.tv_commission_value;
      TextView tvCommissionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionValue == null) {
        break missingId;
      }

      id = R.id.tv_credit_broker_message;
      TextView tvCreditBrokerMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditBrokerMessage == null) {
        break missingId;
      }

      id = R.id.tv_payment_warning;
      TextView tvPaymentWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentWarning == null) {
        break missingId;
      }

      id = R.id.tv_credit_message;
      TextView tvCreditMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditMessage == null) {
        break missingId;
      }

      // The outer root must be a LinearLayout for this cast to succeed.
      return new ThankYouScreenOrderItemBinding((LinearLayout) rootView, cvBackground,
          bCreditBrokerForm, binding_layoutPayment, tvTitle, tvPrice, tvStatus, llCommission,
          tvCommissionTitle, tvCommissionValue, tvCreditBrokerMessage, tvPaymentWarning,
          tvCreditMessage);
    }
    // id still holds the last value assigned in the block, so the message names the failed lookup;
    // the nested bind cannot change this local.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
