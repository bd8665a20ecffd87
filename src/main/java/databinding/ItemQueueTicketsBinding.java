package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

/**
 * Holds the views of layout item_queue_tickets.
 */
public final class ItemQueueTicketsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button phoneButton;

  @NonNull
  public final Button vByPhone;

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
  public final RecyclerView rvHistory;

  @NonNull
  public final LinearLayout llHistoryHeader;

  @NonNull
  public final ImageView ivHistoryArrow;

  @NonNull
  public final LinearLayout llBonusCharge;

  @NonNull
  public final View vBonusChargeDivider;

  @NonNull
  public final TextView tvBonusCharge;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final TextView tvHistoryDate;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final TextView tvKitTitle;

  @NonNull
  public final RecyclerView rvKitUnits;

  @NonNull
  public final TextView tvKitQuantity;

  @NonNull
  public final MaterialButton bLeaveComment;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final View vPriceKit;

  @NonNull
  public final View vPrice;

  @NonNull
  public final QueueGetTicketView vQueueGetTicket;

  @NonNull
  public final QueueTicketView vQueueTicket;

  @NonNull
  public final MaterialButton bFlat;

  @NonNull
  public final MaterialButton bOutlined;

  @NonNull
  public final TextView tvDeliveryAddressNavigate;

  @NonNull
  public final RecyclerView rvAdditionalFields;

  @NonNull
  public final ImageView ivEditRecipient;

  @NonNull
  public final LinearLayout llHoldBonuses;

  @NonNull
  public final LinearLayout llOrderCost;

  @NonNull
  public final TextView tvHoldBonusesTitle;

  @NonNull
  public final TextView tvHoldBonuses;

  @NonNull
  public final LinearLayout llDeliveryPrice;

  @NonNull
  public final LinearLayout llDeliveryInfo;

  @NonNull
  public final TextView tvDeliveryMethodTitle;

  @NonNull
  public final TextView tvDeliveryMethod;

  @NonNull
  public final TextView tvDeliveryAddress;

  @NonNull
  public final TextView tvDeliveryAddressTitle;

  @NonNull
  public final TextView tvDeliveryScheduleTitle;

  @NonNull
  public final TextView tvDeliverySchedule;

  @NonNull
  public final TextView tvDeliveryHolidaySchedule;

  @NonNull
  public final LinearLayout llRecipient;

  @NonNull
  public final TextView tvRecipient;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvDeliveryPrice;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final LinearLayout llCommission;

  @NonNull
  public final TextView tvCommissionTitle;

  @NonNull
  public final ImageView ivCommissionInfo;

  @NonNull
  public final TextView tvCommissionTotal;

  @NonNull
  public final LinearLayout llCustomsDuty;

  @NonNull
  public final TextView tvCustomsDuty;

  @NonNull
  public final LinearLayout llRaiseToFloor;

  @NonNull
  public final TextView tvRaiseToFloor;

  @NonNull
  public final LinearLayout llCertificatesDiscount;

  @NonNull
  public final TextView tvCertificatesDiscount;

  @NonNull
  public final ConstraintLayout clPaymentMethod;

  @NonNull
  public final TextView tvPaymentTitle;

  @NonNull
  public final ImageView ivPaymentLogo;

  @NonNull
  public final TextView tvPaymentDownPaymentTitle;

  @NonNull
  public final TextView tvPaymentDownPayment;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final TextView tvOrderComment;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ImageView ivKit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivOffer;

  @NonNull
  public final TextView tvGiftTitle;

  @NonNull
  public final TextView tvDiscountText;

  @NonNull
  public final TextView tvPreorder;

  private ItemQueueTicketsBinding(@NonNull LinearLayout rootView, @NonNull Button phoneButton, @NonNull Button vByPhone, @NonNull TextView tvPay, @NonNull TextView tvGooglePay, @NonNull MaterialButton bReserveExtend, @NonNull LinearLayout llSeller, @NonNull ImageView ivTtnCopy, @NonNull MaterialButton bTtnTrack, @NonNull LinearLayout llFulfillment, @NonNull LinearLayout llPayExpire, @NonNull ImageView ivPayLogo, @NonNull TextView tvPayExpire, @NonNull LinearLayout llVendor, @NonNull LinearLayout llPaymentStatus, @NonNull TextView tvPaymentStatus, @NonNull TextView tvPaymentDescription, @NonNull LinearLayout llReserve, @NonNull TextView tvReserve, @NonNull TextView tvSeller, @NonNull ImageView ivSellerArrow, @NonNull ImageView ivLogo, @NonNull LinearLayout llTtn, @NonNull TextView tvTtn, @NonNull RecyclerView rvHistory, @NonNull LinearLayout llHistoryHeader, @NonNull ImageView ivHistoryArrow, @NonNull LinearLayout llBonusCharge, @NonNull View vBonusChargeDivider, @NonNull TextView tvBonusCharge, @NonNull TextView tvStatus, @NonNull LinearLayout llHistory, @NonNull TextView tvHistoryDate, @NonNull LinearLayout llOffer, @NonNull TextView tvKitTitle, @NonNull RecyclerView rvKitUnits, @NonNull TextView tvKitQuantity, @NonNull MaterialButton bLeaveComment, @NonNull TextView tvQuantity, @NonNull View vPriceKit, @NonNull View vPrice, @NonNull QueueGetTicketView vQueueGetTicket, @NonNull QueueTicketView vQueueTicket, @NonNull MaterialButton bFlat, @NonNull MaterialButton bOutlined, @NonNull TextView tvDeliveryAddressNavigate, @NonNull RecyclerView rvAdditionalFields, @NonNull ImageView ivEditRecipient, @NonNull LinearLayout llHoldBonuses, @NonNull LinearLayout llOrderCost, @NonNull TextView tvHoldBonusesTitle, @NonNull TextView tvHoldBonuses, @NonNull LinearLayout llDeliveryPrice, @NonNull LinearLayout llDeliveryInfo, @NonNull TextView tvDeliveryMethodTitle, @NonNull TextView tvDeliveryMethod, @NonNull TextView tvDeliveryAddress, @NonNull TextView tvDeliveryAddressTitle, @NonNull TextView tvDeliveryScheduleTitle, @NonNull TextView tvDeliverySchedule, @NonNull TextView tvDeliveryHolidaySchedule, @NonNull LinearLayout llRecipient, @NonNull TextView tvRecipient, @NonNull TextView tvPhone, @NonNull TextView tvDeliveryPrice, @NonNull TextView tvTotal, @NonNull LinearLayout llCommission, @NonNull TextView tvCommissionTitle, @NonNull ImageView ivCommissionInfo, @NonNull TextView tvCommissionTotal, @NonNull LinearLayout llCustomsDuty, @NonNull TextView tvCustomsDuty, @NonNull LinearLayout llRaiseToFloor, @NonNull TextView tvRaiseToFloor, @NonNull LinearLayout llCertificatesDiscount, @NonNull TextView tvCertificatesDiscount, @NonNull ConstraintLayout clPaymentMethod, @NonNull TextView tvPaymentTitle, @NonNull ImageView ivPaymentLogo, @NonNull TextView tvPaymentDownPaymentTitle, @NonNull TextView tvPaymentDownPayment, @NonNull LinearLayout llComment, @NonNull TextView tvOrderComment, @NonNull TextView tvMessage, @NonNull ImageView ivKit, @NonNull TextView tvTitle, @NonNull ImageView ivOffer, @NonNull TextView tvGiftTitle, @NonNull TextView tvDiscountText, @NonNull TextView tvPreorder) {
    this.rootView = rootView;
    this.phoneButton = phoneButton;
    this.vByPhone = vByPhone;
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
    this.rvHistory = rvHistory;
    this.llHistoryHeader = llHistoryHeader;
    this.ivHistoryArrow = ivHistoryArrow;
    this.llBonusCharge = llBonusCharge;
    this.vBonusChargeDivider = vBonusChargeDivider;
    this.tvBonusCharge = tvBonusCharge;
    this.tvStatus = tvStatus;
    this.llHistory = llHistory;
    this.tvHistoryDate = tvHistoryDate;
    this.llOffer = llOffer;
    this.tvKitTitle = tvKitTitle;
    this.rvKitUnits = rvKitUnits;
    this.tvKitQuantity = tvKitQuantity;
    this.bLeaveComment = bLeaveComment;
    this.tvQuantity = tvQuantity;
    this.vPriceKit = vPriceKit;
    this.vPrice = vPrice;
    this.vQueueGetTicket = vQueueGetTicket;
    this.vQueueTicket = vQueueTicket;
    this.bFlat = bFlat;
    this.bOutlined = bOutlined;
    this.tvDeliveryAddressNavigate = tvDeliveryAddressNavigate;
    this.rvAdditionalFields = rvAdditionalFields;
    this.ivEditRecipient = ivEditRecipient;
    this.llHoldBonuses = llHoldBonuses;
    this.llOrderCost = llOrderCost;
    this.tvHoldBonusesTitle = tvHoldBonusesTitle;
    this.tvHoldBonuses = tvHoldBonuses;
    this.llDeliveryPrice = llDeliveryPrice;
    this.llDeliveryInfo = llDeliveryInfo;
    this.tvDeliveryMethodTitle = tvDeliveryMethodTitle;
    this.tvDeliveryMethod = tvDeliveryMethod;
    this.tvDeliveryAddress = tvDeliveryAddress;
    this.tvDeliveryAddressTitle = tvDeliveryAddressTitle;
    this.tvDeliveryScheduleTitle = tvDeliveryScheduleTitle;
    this.tvDeliverySchedule = tvDeliverySchedule;
    this.tvDeliveryHolidaySchedule = tvDeliveryHolidaySchedule;
    this.llRecipient = llRecipient;
    this.tvRecipient = tvRecipient;
    this.tvPhone = tvPhone;
    this.tvDeliveryPrice = tvDeliveryPrice;
    this.tvTotal = tvTotal;
    this.llCommission = llCommission;
    this.tvCommissionTitle = tvCommissionTitle;
    this.ivCommissionInfo = ivCommissionInfo;
    this.tvCommissionTotal = tvCommissionTotal;
    this.llCustomsDuty = llCustomsDuty;
    this.tvCustomsDuty = tvCustomsDuty;
    this.llRaiseToFloor = llRaiseToFloor;
    this.tvRaiseToFloor = tvRaiseToFloor;
    this.llCertificatesDiscount = llCertificatesDiscount;
    this.tvCertificatesDiscount = tvCertificatesDiscount;
    this.clPaymentMethod = clPaymentMethod;
    this.tvPaymentTitle = tvPaymentTitle;
    this.ivPaymentLogo = ivPaymentLogo;
    this.tvPaymentDownPaymentTitle = tvPaymentDownPaymentTitle;
    this.tvPaymentDownPayment = tvPaymentDownPayment;
    this.llComment = llComment;
    this.tvOrderComment = tvOrderComment;
    this.tvMessage = tvMessage;
    this.ivKit = ivKit;
    this.tvTitle = tvTitle;
    this.ivOffer = ivOffer;
    this.tvGiftTitle = tvGiftTitle;
    this.tvDiscountText = tvDiscountText;
    this.tvPreorder = tvPreorder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQueueTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQueueTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_queue_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQueueTicketsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.phoneButton;
      Button phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.vByPhone;
      Button vByPhone = ViewBindings.findChildViewById(rootView, id);
      if (vByPhone == null) {
        break missingId;
      }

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

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.ll_history_header;
      LinearLayout llHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryHeader == null) {
        break missingId;
      }

      id = R.id.iv_history_arrow;
      ImageView ivHistoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryArrow == null) {
        break missingId;
      }

      id = R.id.ll_bonus_charge;
      LinearLayout llBonusCharge = ViewBindings.findChildViewById(rootView, id);
      if (llBonusCharge == null) {
        break missingId;
      }

      id = R.id.v_bonus_charge_divider;
      View vBonusChargeDivider = ViewBindings.findChildViewById(rootView, id);
      if (vBonusChargeDivider == null) {
        break missingId;
      }

      id = R.id.tv_bonus_charge;
      TextView tvBonusCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusCharge == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.ll_history;
      LinearLayout llHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.tv_history_date;
      TextView tvHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryDate == null) {
        break missingId;
      }

      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.tv_kit_title;
      TextView tvKitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKitTitle == null) {
        break missingId;
      }

      id = R.id.rv_kit_units;
      RecyclerView rvKitUnits = ViewBindings.findChildViewById(rootView, id);
      if (rvKitUnits == null) {
        break missingId;
      }

      id = R.id.tv_kit_quantity;
      TextView tvKitQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvKitQuantity == null) {
        break missingId;
      }

      id = R.id.b_leave_comment;
      MaterialButton bLeaveComment = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveComment == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.v_price_kit;
      View vPriceKit = ViewBindings.findChildViewById(rootView, id);
      if (vPriceKit == null) {
        break missingId;
      }

      id = R.id.v_price;
      View vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.v_queue_get_ticket;
      QueueGetTicketView vQueueGetTicket = ViewBindings.findChildViewById(rootView, id);
      if (vQueueGetTicket == null) {
        break missingId;
      }

      id = R.id.v_queue_ticket;
      QueueTicketView vQueueTicket = ViewBindings.findChildViewById(rootView, id);
      if (vQueueTicket == null) {
        break missingId;
      }

      id = R.id.b_flat;
      MaterialButton bFlat = ViewBindings.findChildViewById(rootView, id);
      if (bFlat == null) {
        break missingId;
      }

      id = R.id.b_outlined;
      MaterialButton bOutlined = ViewBindings.findChildViewById(rootView, id);
      if (bOutlined == null) {
        break missingId;
      }

      id = R.id.tv_delivery_address_navigate;
      TextView tvDeliveryAddressNavigate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAddressNavigate == null) {
        break missingId;
      }

      id = R.id.rv_additional_fields;
      RecyclerView rvAdditionalFields = ViewBindings.findChildViewById(rootView, id);
      if (rvAdditionalFields == null) {
        break missingId;
      }

      id = R.id.iv_edit_recipient;
      ImageView ivEditRecipient = ViewBindings.findChildViewById(rootView, id);
      if (ivEditRecipient == null) {
        break missingId;
      }

      id = R.id.ll_hold_bonuses;
      LinearLayout llHoldBonuses = ViewBindings.findChildViewById(rootView, id);
      if (llHoldBonuses == null) {
        break missingId;
      }

      id = R.id.ll_order_cost;
      LinearLayout llOrderCost = ViewBindings.findChildViewById(rootView, id);
      if (llOrderCost == null) {
        break missingId;
      }

      id = R.id.tv_hold_bonuses_title;
      TextView tvHoldBonusesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldBonusesTitle == null) {
        break missingId;
      }

      id = R.id.tv_hold_bonuses;
      TextView tvHoldBonuses = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldBonuses == null) {
        break missingId;
      }

      id = R.id.ll_delivery_price;
      LinearLayout llDeliveryPrice = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryPrice == null) {
        break missingId;
      }

      id = R.id.ll_delivery_info;
      LinearLayout llDeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryInfo == null) {
        break missingId;
      }

      id = R.id.tv_delivery_method_title;
      TextView tvDeliveryMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryMethodTitle == null) {
        break missingId;
      }

      id = R.id.tv_delivery_method;
      TextView tvDeliveryMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryMethod == null) {
        break missingId;
      }

      id = R.id.tv_delivery_address;
      TextView tvDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAddress == null) {
        break missingId;
      }

      id = R.id.tv_delivery_address_title;
      TextView tvDeliveryAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAddressTitle == null) {
        break missingId;
      }

      id = R.id.tv_delivery_schedule_title;
      TextView tvDeliveryScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryScheduleTitle == null) {
        break missingId;
      }

      id = R.id.tv_delivery_schedule;
      TextView tvDeliverySchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliverySchedule == null) {
        break missingId;
      }

      id = R.id.tv_delivery_holiday_schedule;
      TextView tvDeliveryHolidaySchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryHolidaySchedule == null) {
        break missingId;
      }

      id = R.id.ll_recipient;
      LinearLayout llRecipient = ViewBindings.findChildViewById(rootView, id);
      if (llRecipient == null) {
        break missingId;
      }

      id = R.id.tv_recipient;
      TextView tvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipient == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_delivery_price;
      TextView tvDeliveryPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryPrice == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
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

      id = R.id.ll_customs_duty;
      LinearLayout llCustomsDuty = ViewBindings.findChildViewById(rootView, id);
      if (llCustomsDuty == null) {
        break missingId;
      }

      id = R.id.tv_customs_duty;
      TextView tvCustomsDuty = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomsDuty == null) {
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

      id = R.id.cl_payment_method;
      ConstraintLayout clPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (clPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tv_payment_title;
      TextView tvPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentTitle == null) {
        break missingId;
      }

      id = R.id.iv_payment_logo;
      ImageView ivPaymentLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentLogo == null) {
        break missingId;
      }

      id = R.id.tv_payment_down_payment_title;
      TextView tvPaymentDownPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentDownPaymentTitle == null) {
        break missingId;
      }

      id = R.id.tv_payment_down_payment;
      TextView tvPaymentDownPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentDownPayment == null) {
        break missingId;
      }

      id = R.id.ll_comment;
      LinearLayout llComment = ViewBindings.findChildViewById(rootView, id);
      if (llComment == null) {
        break missingId;
      }

      id = R.id.tv_order_comment;
      TextView tvOrderComment = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderComment == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.iv_kit;
      ImageView ivKit = ViewBindings.findChildViewById(rootView, id);
      if (ivKit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_offer;
      ImageView ivOffer = ViewBindings.findChildViewById(rootView, id);
      if (ivOffer == null) {
        break missingId;
      }

      id = R.id.tv_gift_title;
      TextView tvGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTitle == null) {
        break missingId;
      }

      id = R.id.tv_discount_text;
      TextView tvDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountText == null) {
        break missingId;
      }

      id = R.id.tv_preorder;
      TextView tvPreorder = ViewBindings.findChildViewById(rootView, id);
      if (tvPreorder == null) {
        break missingId;
      }

      return new ItemQueueTicketsBinding((LinearLayout) rootView, phoneButton, vByPhone, tvPay, tvGooglePay, bReserveExtend, llSeller, ivTtnCopy, bTtnTrack, llFulfillment, llPayExpire, ivPayLogo, tvPayExpire, llVendor, llPaymentStatus, tvPaymentStatus, tvPaymentDescription, llReserve, tvReserve, tvSeller, ivSellerArrow, ivLogo, llTtn, tvTtn, rvHistory, llHistoryHeader, ivHistoryArrow, llBonusCharge, vBonusChargeDivider, tvBonusCharge, tvStatus, llHistory, tvHistoryDate, llOffer, tvKitTitle, rvKitUnits, tvKitQuantity, bLeaveComment, tvQuantity, vPriceKit, vPrice, vQueueGetTicket, vQueueTicket, bFlat, bOutlined, tvDeliveryAddressNavigate, rvAdditionalFields, ivEditRecipient, llHoldBonuses, llOrderCost, tvHoldBonusesTitle, tvHoldBonuses, llDeliveryPrice, llDeliveryInfo, tvDeliveryMethodTitle, tvDeliveryMethod, tvDeliveryAddress, tvDeliveryAddressTitle, tvDeliveryScheduleTitle, tvDeliverySchedule, tvDeliveryHolidaySchedule, llRecipient, tvRecipient, tvPhone, tvDeliveryPrice, tvTotal, llCommission, tvCommissionTitle, ivCommissionInfo, tvCommissionTotal, llCustomsDuty, tvCustomsDuty, llRaiseToFloor, tvRaiseToFloor, llCertificatesDiscount, tvCertificatesDiscount, clPaymentMethod, tvPaymentTitle, ivPaymentLogo, tvPaymentDownPaymentTitle, tvPaymentDownPayment, llComment, tvOrderComment, tvMessage, ivKit, tvTitle, ivOffer, tvGiftTitle, tvDiscountText, tvPreorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
