/*
 * Wraps an inflated fragment_payment layout, exposing its fields, texts, wallet row, bank-transfer
 * checkbox and select button as typed final fields. inflate builds the view tree and delegates to
 * bind. bind looks up fifteen required ids in a fixed order and builds the object only when every
 * one is found. After construction the binding only holds references to views owned by the root.
 * It never changes which views those fields point to.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AdditionalFieldsView;

/**
 * Holds the views of layout fragment_payment.
 */
public final class FragmentPaymentBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot. Every other field is a descendant found under
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdditionalFieldsView vAdditionalFieldsBankTransfer;

  @NonNull
  public final TextView tvAdditionalFieldsBankTransferWarning;

  @NonNull
  public final TextView tvAdditionalFieldsTitle;

  @NonNull
  public final AdditionalFieldsView firstFieldsView;

  @NonNull
  public final LinearLayout deliveryGroup;

  @NonNull
  public final LinearLayout llAdditionalTextMessage;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ImageView ivAdditionalTextMessageInfo;

  @NonNull
  public final ImageView ivWalletInfo;

  @NonNull
  public final TextView tvWalletConfirm;

  @NonNull
  public final CheckBox cbBankTransfer;

  @NonNull
  public final MaterialButton bSelect;

  @NonNull
  public final RelativeLayout rlWallet;

  @NonNull
  public final ImageView ivWalletLogo;

  @NonNull
  public final TextView summaryText;

  /**
   * Private, so instances come only from bind, which guarantees that no argument is null before
   * this runs.
   */
  private FragmentPaymentBinding(@NonNull LinearLayout rootView, @NonNull AdditionalFieldsView vAdditionalFieldsBankTransfer, @NonNull TextView tvAdditionalFieldsBankTransferWarning, @NonNull TextView tvAdditionalFieldsTitle, @NonNull AdditionalFieldsView firstFieldsView, @NonNull LinearLayout deliveryGroup, @NonNull LinearLayout llAdditionalTextMessage, @NonNull TextView priceText, @NonNull ImageView ivAdditionalTextMessageInfo, @NonNull ImageView ivWalletInfo, @NonNull TextView tvWalletConfirm, @NonNull CheckBox cbBankTransfer, @NonNull MaterialButton bSelect, @NonNull RelativeLayout rlWallet, @NonNull ImageView ivWalletLogo, @NonNull TextView summaryText) {
    this.rootView = rootView;
    this.vAdditionalFieldsBankTransfer = vAdditionalFieldsBankTransfer;
    this.tvAdditionalFieldsBankTransferWarning = tvAdditionalFieldsBankTransferWarning;
    this.tvAdditionalFieldsTitle = tvAdditionalFieldsTitle;
    this.firstFieldsView = firstFieldsView;
    this.deliveryGroup = deliveryGroup;
    this.llAdditionalTextMessage = llAdditionalTextMessage;
    this.priceText = priceText;
    this.ivAdditionalTextMessageInfo = ivAdditionalTextMessageInfo;
    this.ivWalletInfo = ivWalletInfo;
    this.tvWalletConfirm = tvWalletConfirm;
    this.cbBankTransfer = cbBankTransfer;
    this.bSelect = bSelect;
    this.rlWallet = rlWallet;
    this.ivWalletLogo = ivWalletLogo;
    this.summaryText = summaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached tree: there is no parent, so the root gets no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attach is false gives the root layout params suited to parent without
    // adding it. The explicit addView below does the attaching, which means attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Checks run strictly top to bottom and stop at the first null. The thrown message therefore
    // reports only the earliest missing id, even if later ones are also absent.
    missingId: {
      id = R.id.v_additional_fields_bank_transfer;
      // findChildViewById is generic, so the type comes from this variable. A view with this id
      // but of another class fails with ClassCastException here rather than returning null.
      AdditionalFieldsView vAdditionalFieldsBankTransfer = ViewBindings.findChildViewById(rootView, id);
      if (vAdditionalFieldsBankTransfer == null) {
        break missingId;
      }

      id = R.id.tv_additional_fields_bank_transfer_warning;
      TextView tvAdditionalFieldsBankTransferWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalFieldsBankTransferWarning == null) {
        break missingId;
      }

      id = R.id.tv_additional_fields_title;
      TextView tvAdditionalFieldsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalFieldsTitle == null) {
        break missingId;
      }

      // Shares its type with vAdditionalFieldsBankTransfer, so only the id tells the two apart;
      // swapping the ids would still bind, but to the wrong views.
      id = R.id.first_fields_view;
      AdditionalFieldsView firstFieldsView = ViewBindings.findChildViewById(rootView, id);
      if (firstFieldsView == null) {
        break missingId;
      }

      id = R.id.delivery_group;
      LinearLayout deliveryGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryGroup == null) {
        break missingId;
      }

      id = R.id.ll_additional_text_message;
      LinearLayout llAdditionalTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (llAdditionalTextMessage == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.iv_additional_text_message_info;
      ImageView ivAdditionalTextMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivAdditionalTextMessageInfo == null) {
        break missingId;
      }

      id = R.id.iv_wallet_info;
      ImageView ivWalletInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivWalletInfo == null) {
        break missingId;
      }

      id = R.id.tv_wallet_confirm;
      TextView tvWalletConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletConfirm == null) {
        break missingId;
      }

      id = R.id.cb_bank_transfer;
      CheckBox cbBankTransfer = ViewBindings.findChildViewById(rootView, id);
      if (cbBankTransfer == null) {
        break missingId;
      }

      // Declared as MaterialButton, so the layout must hold that class or a subclass under
      // b_select, not a plain Button.
      id = R.id.b_select;
      MaterialButton bSelect = ViewBindings.findChildViewById(rootView, id);
      if (bSelect == null) {
        break missingId;
      }

      id = R.id.rl_wallet;
      RelativeLayout rlWallet = ViewBindings.findChildViewById(rootView, id);
      if (rlWallet == null) {
        break missingId;
      }

      id = R.id.iv_wallet_logo;
      ImageView ivWalletLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivWalletLogo == null) {
        break missingId;
      }

      // Last check in the sequence; reaching the constructor means all fifteen lookups returned a
      // view.
      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several neighbouring
      // parameters share a type, such as the TextView and ImageView ones, so a swap would still
      // compile and quietly cross the fields.
      return new FragmentPaymentBinding((LinearLayout) rootView, vAdditionalFieldsBankTransfer, tvAdditionalFieldsBankTransferWarning, tvAdditionalFieldsTitle, firstFieldsView, deliveryGroup, llAdditionalTextMessage, priceText, ivAdditionalTextMessageInfo, ivWalletInfo, tvWalletConfirm, cbBankTransfer, bSelect, rlWallet, ivWalletLogo, summaryText);
    }
    // Runs only after a break, when id holds the failed lookup. getResourceName turns that int
    // into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
