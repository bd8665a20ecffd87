/*
 * Gives typed access to 64 descendant views of one layout, plus its root. Instances come either
 * from inflate, which inflates R.layout.item_checkout_order and then calls bind, or from bind
 * applied to a tree inflated elsewhere. bind looks up the ids in one fixed sequence and leaves at
 * the first absent one with a NullPointerException naming it. Only when all 64 are found does it
 * cast the root to LinearLayout and pass everything to the private constructor. Callers then read
 * the public fields directly, and getRoot returns the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;
import ua.com.eldera.shop.ui.view.ChooseTimeView;

/**
 * Holds the views of layout item_checkout_order.
 */
public final class ItemCheckoutOrderBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; its type is LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public final references: callers use them directly, and they cannot be reassigned after bind,
   * although the views they point to stay mutable.
   */
  @NonNull
  public final ImageView ivOrderMessageInfo;

  @NonNull
  public final MaterialButton bOrderMessage;

  /**
   * bind only finds this RecyclerView; it sets no adapter or layout manager, so it shows no items
   * until the caller supplies both.
   */
  @NonNull
  public final RecyclerView rvPurchaseItems;

  /**
   * This is looked up by its own id, independently of rvPurchaseItems, and likewise gets no
   * adapter or layout manager from this class.
   */
  @NonNull
  public final RecyclerView rvCertificates;

  /**
   * bind attaches no click listeners to this or any other button; callers wire up behaviour after
   * binding.
   */
  @NonNull
  public final MaterialButton bCombine;

  @NonNull
  public final MaterialButton bExplode;

  @NonNull
  public final MaterialButton bAddOffer;

  @NonNull
  public final MaterialButton bCancelEdit;

  @NonNull
  public final ImageView ivRecipientMessageInfo;

  @NonNull
  public final ImageView ivPaymentMessageInfo;

  @NonNull
  public final ImageView ivDeliveryMessageInfo;

  /**
   * etComment and tilComment are each found by their own id under the root, and neither is derived
   * from the other, so the layout must carry both ids.
   */
  @NonNull
  public final TextInputEditText etComment;

  @NonNull
  public final TextView tvOrderTitle;

  @NonNull
  public final TextView tvOrderSeller;

  @NonNull
  public final TextView tvOrderTotalCost;

  @NonNull
  public final TextView tvDeliveryChoose;

  @NonNull
  public final ChooseLocalityView vChooseCity;

  @NonNull
  public final LinearLayout llFulfillment;

  @NonNull
  public final LinearLayout llDuty;

  @NonNull
  public final TextView tvDuty;

  @NonNull
  public final ImageView ivDutyInfo;

  @NonNull
  public final LinearLayout llOrderMessage;

  @NonNull
  public final TextView tvOrderMessage;

  @NonNull
  public final LinearLayout llOrderInfo;

  @NonNull
  public final MaterialCardView cvDelivery;

  @NonNull
  public final LinearLayout llDeliveryInfo;

  @NonNull
  public final MaterialCardView cvDeliveryContact;

  @NonNull
  public final TextView tvDeliveryName;

  @NonNull
  public final ImageView ivDeliveryIcon;

  @NonNull
  public final TextView tvDeliveryAddress;

  @NonNull
  public final ChooseTimeView vDeliveryChooseTime;

  @NonNull
  public final TextView tvDeliveryInterval;

  @NonNull
  public final TextView tvDeliveryAutonomous;

  @NonNull
  public final TextView tvDeliveryContactTitle;

  @NonNull
  public final TextView tvDeliveryContact;

  @NonNull
  public final TextView tvDeliveryCostWithDiscount;

  @NonNull
  public final TextView tvDeliveryCost;

  @NonNull
  public final MaterialCardView cvPayment;

  @NonNull
  public final MaterialButton bPaymentChoose;

  @NonNull
  public final TextView tvPaymentTitle;

  @NonNull
  public final LinearLayout llPaymentCard;

  @NonNull
  public final TextView tvMonthlyPaymentTitle;

  @NonNull
  public final TextView tvMonthlyPayment;

  @NonNull
  public final TextView tvDownPaymentTitle;

  @NonNull
  public final TextView tvDownPayment;

  @NonNull
  public final TextView tvPaymentCardMask;

  @NonNull
  public final ImageView ivPaymentCardSystem;

  @NonNull
  public final LinearLayout llCertificates;

  @NonNull
  public final ImageView ivAddCertificate;

  /**
   * bind neither reads nor sets the checked state, so the box keeps whatever state inflation gave
   * it.
   */
  @NonNull
  public final CheckBox cbCallback;

  @NonNull
  public final TextInputLayout tilComment;

  @NonNull
  public final LinearLayout llRecipientMessage;

  @NonNull
  public final TextView tvRecipientMessage;

  @NonNull
  public final MaterialCardView cvRecipient;

  @NonNull
  public final TextView tvRecipient;

  @NonNull
  public final TextView tvRecipientPhone;

  @NonNull
  public final MaterialButton bRecipientChoose;

  @NonNull
  public final LinearLayout llPaymentMessage;

  @NonNull
  public final TextView tvPaymentMessage;

  @NonNull
  public final LinearLayout llCommission;

  @NonNull
  public final TextView tvCommissionTitle;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final LinearLayout llDeliveryMessage;

  /**
   * This is the last field, and declaration order, constructor parameter order and lookup order
   * all line up one to one.
   */
  @NonNull
  public final TextView tvDeliveryMessage;

  /**
   * Private, so instances come only from bind, which has rejected every null already. Many
   * parameters share a type, such as dozens of TextViews, so swapping two arguments would compile
   * and silently bind the wrong fields.
   */
  private ItemCheckoutOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivOrderMessageInfo, @NonNull MaterialButton bOrderMessage, @NonNull RecyclerView rvPurchaseItems, @NonNull RecyclerView rvCertificates, @NonNull MaterialButton bCombine, @NonNull MaterialButton bExplode, @NonNull MaterialButton bAddOffer, @NonNull MaterialButton bCancelEdit, @NonNull ImageView ivRecipientMessageInfo, @NonNull ImageView ivPaymentMessageInfo, @NonNull ImageView ivDeliveryMessageInfo, @NonNull TextInputEditText etComment, @NonNull TextView tvOrderTitle, @NonNull TextView tvOrderSeller, @NonNull TextView tvOrderTotalCost, @NonNull TextView tvDeliveryChoose, @NonNull ChooseLocalityView vChooseCity, @NonNull LinearLayout llFulfillment, @NonNull LinearLayout llDuty, @NonNull TextView tvDuty, @NonNull ImageView ivDutyInfo, @NonNull LinearLayout llOrderMessage, @NonNull TextView tvOrderMessage, @NonNull LinearLayout llOrderInfo, @NonNull MaterialCardView cvDelivery, @NonNull LinearLayout llDeliveryInfo, @NonNull MaterialCardView cvDeliveryContact, @NonNull TextView tvDeliveryName, @NonNull ImageView ivDeliveryIcon, @NonNull TextView tvDeliveryAddress, @NonNull ChooseTimeView vDeliveryChooseTime, @NonNull TextView tvDeliveryInterval, @NonNull TextView tvDeliveryAutonomous, @NonNull TextView tvDeliveryContactTitle, @NonNull TextView tvDeliveryContact, @NonNull TextView tvDeliveryCostWithDiscount, @NonNull TextView tvDeliveryCost, @NonNull MaterialCardView cvPayment, @NonNull MaterialButton bPaymentChoose, @NonNull TextView tvPaymentTitle, @NonNull LinearLayout llPaymentCard, @NonNull TextView tvMonthlyPaymentTitle, @NonNull TextView tvMonthlyPayment, @NonNull TextView tvDownPaymentTitle, @NonNull TextView tvDownPayment, @NonNull TextView tvPaymentCardMask, @NonNull ImageView ivPaymentCardSystem, @NonNull LinearLayout llCertificates, @NonNull ImageView ivAddCertificate, @NonNull CheckBox cbCallback, @NonNull TextInputLayout tilComment, @NonNull LinearLayout llRecipientMessage, @NonNull TextView tvRecipientMessage, @NonNull MaterialCardView cvRecipient, @NonNull TextView tvRecipient, @NonNull TextView tvRecipientPhone, @NonNull MaterialButton bRecipientChoose, @NonNull LinearLayout llPaymentMessage, @NonNull TextView tvPaymentMessage, @NonNull LinearLayout llCommission, @NonNull TextView tvCommissionTitle, @NonNull TextView tvCommission, @NonNull LinearLayout llDeliveryMessage, @NonNull TextView tvDeliveryMessage) {
    this.rootView = rootView;
    this.ivOrderMessageInfo = ivOrderMessageInfo;
    this.bOrderMessage = bOrderMessage;
    this.rvPurchaseItems = rvPurchaseItems;
    this.rvCertificates = rvCertificates;
    this.bCombine = bCombine;
    this.bExplode = bExplode;
    this.bAddOffer = bAddOffer;
    this.bCancelEdit = bCancelEdit;
    this.ivRecipientMessageInfo = ivRecipientMessageInfo;
    this.ivPaymentMessageInfo = ivPaymentMessageInfo;
    this.ivDeliveryMessageInfo = ivDeliveryMessageInfo;
    this.etComment = etComment;
    this.tvOrderTitle = tvOrderTitle;
    this.tvOrderSeller = tvOrderSeller;
    this.tvOrderTotalCost = tvOrderTotalCost;
    this.tvDeliveryChoose = tvDeliveryChoose;
    this.vChooseCity = vChooseCity;
    this.llFulfillment = llFulfillment;
    this.llDuty = llDuty;
    this.tvDuty = tvDuty;
    this.ivDutyInfo = ivDutyInfo;
    this.llOrderMessage = llOrderMessage;
    this.tvOrderMessage = tvOrderMessage;
    this.llOrderInfo = llOrderInfo;
    this.cvDelivery = cvDelivery;
    this.llDeliveryInfo = llDeliveryInfo;
    this.cvDeliveryContact = cvDeliveryContact;
    this.tvDeliveryName = tvDeliveryName;
    this.ivDeliveryIcon = ivDeliveryIcon;
    this.tvDeliveryAddress = tvDeliveryAddress;
    this.vDeliveryChooseTime = vDeliveryChooseTime;
    this.tvDeliveryInterval = tvDeliveryInterval;
    this.tvDeliveryAutonomous = tvDeliveryAutonomous;
    this.tvDeliveryContactTitle = tvDeliveryContactTitle;
    this.tvDeliveryContact = tvDeliveryContact;
    this.tvDeliveryCostWithDiscount = tvDeliveryCostWithDiscount;
    this.tvDeliveryCost = tvDeliveryCost;
    this.cvPayment = cvPayment;
    this.bPaymentChoose = bPaymentChoose;
    this.tvPaymentTitle = tvPaymentTitle;
    this.llPaymentCard = llPaymentCard;
    this.tvMonthlyPaymentTitle = tvMonthlyPaymentTitle;
    this.tvMonthlyPayment = tvMonthlyPayment;
    this.tvDownPaymentTitle = tvDownPaymentTitle;
    this.tvDownPayment = tvDownPayment;
    this.tvPaymentCardMask = tvPaymentCardMask;
    this.ivPaymentCardSystem = ivPaymentCardSystem;
    this.llCertificates = llCertificates;
    this.ivAddCertificate = ivAddCertificate;
    this.cbCallback = cbCallback;
    this.tilComment = tilComment;
    this.llRecipientMessage = llRecipientMessage;
    this.tvRecipientMessage = tvRecipientMessage;
    this.cvRecipient = cvRecipient;
    this.tvRecipient = tvRecipient;
    this.tvRecipientPhone = tvRecipientPhone;
    this.bRecipientChoose = bRecipientChoose;
    this.llPaymentMessage = llPaymentMessage;
    this.tvPaymentMessage = tvPaymentMessage;
    this.llCommission = llCommission;
    this.tvCommissionTitle = tvCommissionTitle;
    this.tvCommission = tvCommission;
    this.llDeliveryMessage = llDeliveryMessage;
    // Assignments only; nothing here touches view state, text or listeners.
    this.tvDeliveryMessage = tvDeliveryMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // A covariant override: ViewBinding declares View, while this returns the LinearLayout
    // produced by bind's cast, so callers need no cast.
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's
   * layout_ attributes are dropped and a container later applies its own defaults on addView.
   */
  @NonNull
  public static ItemCheckoutOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true, parent.addView runs and a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static ItemCheckoutOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root; a non-null
    // parent still lets the inflater keep the root's layout_ attributes.
    View root = inflater.inflate(R.layout.item_checkout_order, parent, false);
    if (attachToParent) {
      // Attached by hand because an inflater told to attach would return parent instead, and bind
      // would then search and cast the wrong view.
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the exception is thrown while the root is
    // already a child of parent.
    return bind(root);
  }

  /**
   * Public so a tree inflated by other code can be bound too; that tree's root must be a
   * LinearLayout holding all 64 ids among its descendants.
   */
  @NonNull
  public static ItemCheckoutOrderBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every failed check breaks out of this labeled block to the error path below, skipping all
    // remaining lookups and the constructor call.
    missingId: {
      id = R.id.iv_order_message_info;
      // First lookup. findChildViewById skips rootView itself and returns null for every id when
      // rootView is not a ViewGroup, so such a root always fails here with iv_order_message_info
      // named.
      ImageView ivOrderMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderMessageInfo == null) {
        break missingId;
      }

      id = R.id.b_order_message;
      MaterialButton bOrderMessage = ViewBindings.findChildViewById(rootView, id);
      if (bOrderMessage == null) {
        break missingId;
      }

      id = R.id.rv_purchase_items;
      // findChildViewById is generic, so the cast to RecyclerView happens at this assignment; a
      // view of another class under this id throws ClassCastException here rather than the
      // missing-view error.
      RecyclerView rvPurchaseItems = ViewBindings.findChildViewById(rootView, id);
      if (rvPurchaseItems == null) {
        break missingId;
      }

      id = R.id.rv_certificates;
      RecyclerView rvCertificates = ViewBindings.findChildViewById(rootView, id);
      if (rvCertificates == null) {
        break missingId;
      }

      id = R.id.b_combine;
      MaterialButton bCombine = ViewBindings.findChildViewById(rootView, id);
      if (bCombine == null) {
        break missingId;
      }

      id = R.id.b_explode;
      MaterialButton bExplode = ViewBindings.findChildViewById(rootView, id);
      if (bExplode == null) {
        break missingId;
      }

      id = R.id.b_add_offer;
      MaterialButton bAddOffer = ViewBindings.findChildViewById(rootView, id);
      if (bAddOffer == null) {
        break missingId;
      }

      id = R.id.b_cancel_edit;
      MaterialButton bCancelEdit = ViewBindings.findChildViewById(rootView, id);
      if (bCancelEdit == null) {
        break missingId;
      }

      id = R.id.iv_recipient_message_info;
      ImageView ivRecipientMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivRecipientMessageInfo == null) {
        break missingId;
      }

      id = R.id.iv_payment_message_info;
      ImageView ivPaymentMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentMessageInfo == null) {
        break missingId;
      }

      id = R.id.iv_delivery_message_info;
      ImageView ivDeliveryMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryMessageInfo == null) {
        break missingId;
      }

      id = R.id.et_comment;
      // The same assignment-time cast applies: an id bound to a plain EditText fails here with
      // ClassCastException, because TextInputEditText is required.
      TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.tv_order_title;
      TextView tvOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTitle == null) {
        break missingId;
      }

      id = R.id.tv_order_seller;
      TextView tvOrderSeller = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSeller == null) {
        break missingId;
      }

      id = R.id.tv_order_total_cost;
      TextView tvOrderTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTotalCost == null) {
        break missingId;
      }

      id = R.id.tv_delivery_choose;
      TextView tvDeliveryChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryChoose == null) {
        break missingId;
      }

      id = R.id.v_choose_city;
      // ChooseLocalityView is a project view class; the view under v_choose_city must be an
      // instance of it, or this assignment throws ClassCastException.
      ChooseLocalityView vChooseCity = ViewBindings.findChildViewById(rootView, id);
      if (vChooseCity == null) {
        break missingId;
      }

      id = R.id.ll_fulfillment;
      LinearLayout llFulfillment = ViewBindings.findChildViewById(rootView, id);
      if (llFulfillment == null) {
        break missingId;
      }

      id = R.id.ll_duty;
      // Example: if ll_duty is absent, the 18 earlier lookups have succeeded, id now holds
      // R.id.ll_duty, the break fires, and none of the 45 later ids are checked.
      LinearLayout llDuty = ViewBindings.findChildViewById(rootView, id);
      if (llDuty == null) {
        break missingId;
      }

      id = R.id.tv_duty;
      TextView tvDuty = ViewBindings.findChildViewById(rootView, id);
      if (tvDuty == null) {
        break missingId;
      }

      id = R.id.iv_duty_info;
      ImageView ivDutyInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivDutyInfo == null) {
        break missingId;
      }

      id = R.id.ll_order_message;
      LinearLayout llOrderMessage = ViewBindings.findChildViewById(rootView, id);
      if (llOrderMessage == null) {
        break missingId;
      }

      id = R.id.tv_order_message;
      TextView tvOrderMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderMessage == null) {
        break missingId;
      }

      id = R.id.ll_order_info;
      LinearLayout llOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (llOrderInfo == null) {
        break missingId;
      }

      id = R.id.cv_delivery;
      MaterialCardView cvDelivery = ViewBindings.findChildViewById(rootView, id);
      if (cvDelivery == null) {
        break missingId;
      }

      id = R.id.ll_delivery_info;
      LinearLayout llDeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryInfo == null) {
        break missingId;
      }

      id = R.id.cv_delivery_contact;
      MaterialCardView cvDeliveryContact = ViewBindings.findChildViewById(rootView, id);
      if (cvDeliveryContact == null) {
        break missingId;
      }

      id = R.id.tv_delivery_name;
      TextView tvDeliveryName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryName == null) {
        break missingId;
      }

      id = R.id.iv_delivery_icon;
      ImageView ivDeliveryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryIcon == null) {
        break missingId;
      }

      id = R.id.tv_delivery_address;
      TextView tvDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAddress == null) {
        break missingId;
      }

      id = R.id.v_delivery_choose_time;
      // The same cast rule holds for the project class ChooseTimeView under
      // v_delivery_choose_time.
      ChooseTimeView vDeliveryChooseTime = ViewBindings.findChildViewById(rootView, id);
      if (vDeliveryChooseTime == null) {
        break missingId;
      }

      id = R.id.tv_delivery_interval;
      TextView tvDeliveryInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryInterval == null) {
        break missingId;
      }

      id = R.id.tv_delivery_autonomous;
      TextView tvDeliveryAutonomous = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAutonomous == null) {
        break missingId;
      }

      id = R.id.tv_delivery_contact_title;
      TextView tvDeliveryContactTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryContactTitle == null) {
        break missingId;
      }

      id = R.id.tv_delivery_contact;
      TextView tvDeliveryContact = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryContact == null) {
        break missingId;
      }

      id = R.id.tv_delivery_cost_with_discount;
      TextView tvDeliveryCostWithDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryCostWithDiscount == null) {
        break missingId;
      }

      id = R.id.tv_delivery_cost;
      TextView tvDeliveryCost = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryCost == null) {
        break missingId;
      }

      id = R.id.cv_payment;
      MaterialCardView cvPayment = ViewBindings.findChildViewById(rootView, id);
      if (cvPayment == null) {
        break missingId;
      }

      id = R.id.b_payment_choose;
      MaterialButton bPaymentChoose = ViewBindings.findChildViewById(rootView, id);
      if (bPaymentChoose == null) {
        break missingId;
      }

      id = R.id.tv_payment_title;
      TextView tvPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentTitle == null) {
        break missingId;
      }

      id = R.id.ll_payment_card;
      LinearLayout llPaymentCard = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentCard == null) {
        break missingId;
      }

      id = R.id.tv_monthly_payment_title;
      TextView tvMonthlyPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPaymentTitle == null) {
        break missingId;
      }

      id = R.id.tv_monthly_payment;
      TextView tvMonthlyPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPayment == null) {
        break missingId;
      }

      id = R.id.tv_down_payment_title;
      TextView tvDownPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownPaymentTitle == null) {
        break missingId;
      }

      id = R.id.tv_down_payment;
      TextView tvDownPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvDownPayment == null) {
        break missingId;
      }

      id = R.id.tv_payment_card_mask;
      TextView tvPaymentCardMask = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentCardMask == null) {
        break missingId;
      }

      id = R.id.iv_payment_card_system;
      ImageView ivPaymentCardSystem = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentCardSystem == null) {
        break missingId;
      }

      id = R.id.ll_certificates;
      LinearLayout llCertificates = ViewBindings.findChildViewById(rootView, id);
      if (llCertificates == null) {
        break missingId;
      }

      id = R.id.iv_add_certificate;
      ImageView ivAddCertificate = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCertificate == null) {
        break missingId;
      }

      id = R.id.cb_callback;
      // A CheckBox is required here; a different compound button class under cb_callback would
      // fail the cast at this assignment.
      CheckBox cbCallback = ViewBindings.findChildViewById(rootView, id);
      if (cbCallback == null) {
        break missingId;
      }

      id = R.id.til_comment;
      // This is looked up directly by til_comment, not reached from etComment, so it is checked as
      // a separate required view.
      TextInputLayout tilComment = ViewBindings.findChildViewById(rootView, id);
      if (tilComment == null) {
        break missingId;
      }

      id = R.id.ll_recipient_message;
      LinearLayout llRecipientMessage = ViewBindings.findChildViewById(rootView, id);
      if (llRecipientMessage == null) {
        break missingId;
      }

      id = R.id.tv_recipient_message;
      TextView tvRecipientMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientMessage == null) {
        break missingId;
      }

      id = R.id.cv_recipient;
      MaterialCardView cvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (cvRecipient == null) {
        break missingId;
      }

      id = R.id.tv_recipient;
      TextView tvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipient == null) {
        break missingId;
      }

      id = R.id.tv_recipient_phone;
      TextView tvRecipientPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientPhone == null) {
        break missingId;
      }

      id = R.id.b_recipient_choose;
      MaterialButton bRecipientChoose = ViewBindings.findChildViewById(rootView, id);
      if (bRecipientChoose == null) {
        break missingId;
      }

      id = R.id.ll_payment_message;
      LinearLayout llPaymentMessage = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentMessage == null) {
        break missingId;
      }

      id = R.id.tv_payment_message;
      TextView tvPaymentMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMessage == null) {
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

      id = R.id.tv_commission;
      TextView tvCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvCommission == null) {
        break missingId;
      }

      id = R.id.ll_delivery_message;
      LinearLayout llDeliveryMessage = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryMessage == null) {
        break missingId;
      }

      id = R.id.tv_delivery_message;
      // This is the 64th and final lookup; getting past its null check means every required id was
      // found.
      TextView tvDeliveryMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryMessage == null) {
        break missingId;
      }

      // The cast to LinearLayout is the last check; a root of another ViewGroup class passes all
      // 64 lookups and still throws ClassCastException here.
      return new ItemCheckoutOrderBinding((LinearLayout) rootView, ivOrderMessageInfo, bOrderMessage, rvPurchaseItems, rvCertificates, bCombine, bExplode, bAddOffer, bCancelEdit, ivRecipientMessageInfo, ivPaymentMessageInfo, ivDeliveryMessageInfo, etComment, tvOrderTitle, tvOrderSeller, tvOrderTotalCost, tvDeliveryChoose, vChooseCity, llFulfillment, llDuty, tvDuty, ivDutyInfo, llOrderMessage, tvOrderMessage, llOrderInfo, cvDelivery, llDeliveryInfo, cvDeliveryContact, tvDeliveryName, ivDeliveryIcon, tvDeliveryAddress, vDeliveryChooseTime, tvDeliveryInterval, tvDeliveryAutonomous, tvDeliveryContactTitle, tvDeliveryContact, tvDeliveryCostWithDiscount, tvDeliveryCost, cvPayment, bPaymentChoose, tvPaymentTitle, llPaymentCard, tvMonthlyPaymentTitle, tvMonthlyPayment, tvDownPaymentTitle, tvDownPayment, tvPaymentCardMask, ivPaymentCardSystem, llCertificates, ivAddCertificate, cbCallback, tilComment, llRecipientMessage, tvRecipientMessage, cvRecipient, tvRecipient, tvRecipientPhone, bRecipientChoose, llPaymentMessage, tvPaymentMessage, llCommission, tvCommissionTitle, tvCommission, llDeliveryMessage, tvDeliveryMessage);
    }
    // getResourceName gives a name of the form package:id/entry; an absent tv_commission, for
    // example, ends the message with :id/tv_commission.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so bind and both inflate overloads declare no exception,
    // and callers see a layout mismatch only at runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
