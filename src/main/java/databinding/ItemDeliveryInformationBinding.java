/*
 * Wraps a LinearLayout root and thirty-eight child views. These are ten LinearLayouts, one
 * ConstraintLayout, one RecyclerView, three ImageViews and twenty-three TextViews, most named in
 * container-and-row groups. bind looks up all thirty-eight ids one after another from the root and
 * breaks out at the first miss, throwing with that id's resource name. Otherwise it passes all of
 * them, in one fixed order, to the private constructor. Nothing is computed: the instance only
 * keeps the references, and getRoot returns the root that bind received.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_delivery_information.
 */
public final class ItemDeliveryInformationBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout; callers reach it only through getRoot, and bind casts
   * the incoming view to this type only after all lookups pass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDeliveryAddressNavigate;

  /**
   * The only list view here. This class holds the RecyclerView but sets no adapter or layout
   * manager, so the caller must supply both before any rows can show.
   */
  @NonNull
  public final RecyclerView rvAdditionalFields;

  @NonNull
  public final ImageView ivEditRecipient;

  /**
   * Found from the root like every other view; bind does not check that tvHoldBonusesTitle or
   * tvHoldBonuses sit inside this container, only that each id exists somewhere under the root.
   */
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

  /**
   * The one ConstraintLayout among the containers. If the layout uses another type under
   * cl_payment_method, the assignment in bind throws ClassCastException rather than the
   * missing-view error.
   */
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

  /**
   * Takes the root plus thirty-eight views in the order bind passes them. Twenty-three parameters
   * are TextViews, often adjacent, so swapping two in either this list or bind's call still
   * compiles and silently wires the wrong view to a field. When adding or removing a view, keep
   * the parameters, the assignments and bind's call in one order.
   */
  private ItemDeliveryInformationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDeliveryAddressNavigate, @NonNull RecyclerView rvAdditionalFields,
      @NonNull ImageView ivEditRecipient, @NonNull LinearLayout llHoldBonuses,
      @NonNull LinearLayout llOrderCost, @NonNull TextView tvHoldBonusesTitle,
      @NonNull TextView tvHoldBonuses, @NonNull LinearLayout llDeliveryPrice,
      @NonNull LinearLayout llDeliveryInfo, @NonNull TextView tvDeliveryMethodTitle,
      @NonNull TextView tvDeliveryMethod, @NonNull TextView tvDeliveryAddress,
      @NonNull TextView tvDeliveryAddressTitle, @NonNull TextView tvDeliveryScheduleTitle,
      @NonNull TextView tvDeliverySchedule, @NonNull TextView tvDeliveryHolidaySchedule,
      @NonNull LinearLayout llRecipient, @NonNull TextView tvRecipient, @NonNull TextView tvPhone,
      @NonNull TextView tvDeliveryPrice, @NonNull TextView tvTotal,
      @NonNull LinearLayout llCommission, @NonNull TextView tvCommissionTitle,
      @NonNull ImageView ivCommissionInfo, @NonNull TextView tvCommissionTotal,
      @NonNull LinearLayout llCustomsDuty, @NonNull TextView tvCustomsDuty,
      @NonNull LinearLayout llRaiseToFloor, @NonNull TextView tvRaiseToFloor,
      @NonNull LinearLayout llCertificatesDiscount, @NonNull TextView tvCertificatesDiscount,
      @NonNull ConstraintLayout clPaymentMethod, @NonNull TextView tvPaymentTitle,
      @NonNull ImageView ivPaymentLogo, @NonNull TextView tvPaymentDownPaymentTitle,
      @NonNull TextView tvPaymentDownPayment, @NonNull LinearLayout llComment,
      @NonNull TextView tvOrderComment) {
    this.rootView = rootView;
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
  }

  /**
   * Returns the root held since construction, the same object bind received, not a new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a root that already holds the inflated layout. Each of the thirty-eight lookups below
   * must succeed, and the first failure aborts the whole bind with no partial binding returned.
   */
  @NonNull
  public static ItemDeliveryInformationBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The labeled block turns a null lookup into a jump to the error path; because id is
    // overwritten just before each lookup, it holds the id of the view that came back null. For
    // example, if ll_commission is absent, id equals R.id.ll_commission when the break runs. The
    // views after it, from tv_commission_title to tv_order_comment, are never searched.
    missingId: {
      // tv_delivery_address_navigate is checked first, so a root that is not a ViewGroup, where
      // every lookup returns null, is always reported under this id.
      id = R.id.tv_delivery_address_navigate;
      TextView tvDeliveryAddressNavigate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAddressNavigate == null) {
        break missingId;
      }

      id = R.id.rv_additional_fields;
      // Like every lookup here, the result type comes from the variable: a view with this id that
      // is not a RecyclerView throws ClassCastException at this assignment instead of reaching the
      // missing-view message.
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

      // The held-bonus title and value are looked up after ll_order_cost, not right after
      // ll_hold_bonuses, so lookup order does not follow container and contents; only the first
      // missing id in this order gets named.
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

      // If the same id appears under more than one child of the root, findChildViewById returns
      // the match under the earliest child in index order, so a duplicated ll_delivery_info binds
      // only the first one.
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

      // ConstraintLayout here is the androidx class, so the layout must use that class or a
      // subclass under cl_payment_method for this assignment to succeed.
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

      // All thirty-eight lookups have passed at this point; the cast to LinearLayout is the last
      // check, and a root of another type throws ClassCastException even though every child was
      // found.
      return new ItemDeliveryInformationBinding((LinearLayout) rootView, tvDeliveryAddressNavigate,
          rvAdditionalFields, ivEditRecipient, llHoldBonuses, llOrderCost, tvHoldBonusesTitle,
          tvHoldBonuses, llDeliveryPrice, llDeliveryInfo, tvDeliveryMethodTitle, tvDeliveryMethod,
          tvDeliveryAddress, tvDeliveryAddressTitle, tvDeliveryScheduleTitle, tvDeliverySchedule,
          tvDeliveryHolidaySchedule, llRecipient, tvRecipient, tvPhone, tvDeliveryPrice, tvTotal,
          llCommission, tvCommissionTitle, ivCommissionInfo, tvCommissionTotal, llCustomsDuty,
          tvCustomsDuty, llRaiseToFloor, tvRaiseToFloor, llCertificatesDiscount,
          tvCertificatesDiscount, clPaymentMethod, tvPaymentTitle, ivPaymentLogo,
          tvPaymentDownPaymentTitle, tvPaymentDownPayment, llComment, tvOrderComment);
    }
    // getResourceName maps the saved id to its package:type/entry form; a missing tv_total gives
    // "Missing required view with ID: <package>:id/tv_total". It throws
    // Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so callers that
    // handle a missing view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
