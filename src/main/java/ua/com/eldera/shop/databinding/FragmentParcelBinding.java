/*
 * Binds the fragment_parcel layout, either from a root the caller already has or by first
 * inflating it through one of two inflate overloads, both of which end in bind. bind looks up
 * thirty-four child views by id in a fixed order and stops at the first one that is missing,
 * throwing a NullPointerException that names it; otherwise it stores every view with the
 * LinearLayout root in final public fields. Two of the views must be instances of the app classes
 * QueueGetTicketView and QueueTicketView, found under v_get_ticket and v_queue.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

/**
 * Holds the views of layout fragment_parcel.
 */
public final class FragmentParcelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field is assigned once by the constructor and never reassigned, so a binding always
   * refers to the views found at bind time.
   */
  @NonNull
  public final TextView tvTtn;

  @NonNull
  public final QueueGetTicketView vGetTicket;

  @NonNull
  public final QueueTicketView vQueue;

  @NonNull
  public final TextView tvCreatedDate;

  @NonNull
  public final TextView tvStatus;

  /**
   * Found directly from the root like every other field, so the holder keeps no parent-child link
   * between llTimes and the two time rows; each of the three needs its own id.
   */
  @NonNull
  public final LinearLayout llTimes;

  @NonNull
  public final LinearLayout llDepartureTime;

  @NonNull
  public final TextView tvDepartureTime;

  @NonNull
  public final LinearLayout llDeliveryTime;

  @NonNull
  public final TextView tvDeliveryTime;

  /**
   * Title and value TextViews are bound as separate fields, such as tvDeliveryTimeTitle and
   * tvDeliveryTime, and bind fails if either one is absent.
   */
  @NonNull
  public final TextView tvDeliveryTimeTitle;

  @NonNull
  public final TextView tvExpirationDate;

  @NonNull
  public final TextView tvExpirationDateTitle;

  @NonNull
  public final TextView tvShippingCost;

  /**
   * tvBackSumTitle is looked up before tvBackSum, and tvCommissionTitle before tvCommission; the
   * order matters only for which name the error reports when both are missing.
   */
  @NonNull
  public final TextView tvBackSumTitle;

  @NonNull
  public final TextView tvBackSum;

  @NonNull
  public final TextView tvCommissionTitle;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvRecipient;

  /**
   * Recipient address and schedule each come as a title and value pair, and the title is searched
   * first.
   */
  @NonNull
  public final TextView tvRecipientAddressTitle;

  @NonNull
  public final TextView tvRecipientAddress;

  @NonNull
  public final TextView tvRecipientScheduleTitle;

  @NonNull
  public final TextView tvRecipientSchedule;

  @NonNull
  public final TextView tvParamsTitle;

  @NonNull
  public final TextView tvParams;

  @NonNull
  public final TextView tvOrderIdTitle;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvCostTitle;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvDescriptionTitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSender;

  @NonNull
  public final TextView tvSenderAddressTitle;

  @NonNull
  public final TextView tvSenderAddress;

  /**
   * Receives all thirty-four children in the order bind finds them; only bind calls it, and only
   * after every one is non-null.
   */
  private FragmentParcelBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTtn, @NonNull QueueGetTicketView vGetTicket, @NonNull QueueTicketView vQueue, @NonNull TextView tvCreatedDate, @NonNull TextView tvStatus, @NonNull LinearLayout llTimes, @NonNull LinearLayout llDepartureTime, @NonNull TextView tvDepartureTime, @NonNull LinearLayout llDeliveryTime, @NonNull TextView tvDeliveryTime, @NonNull TextView tvDeliveryTimeTitle, @NonNull TextView tvExpirationDate, @NonNull TextView tvExpirationDateTitle, @NonNull TextView tvShippingCost, @NonNull TextView tvBackSumTitle, @NonNull TextView tvBackSum, @NonNull TextView tvCommissionTitle, @NonNull TextView tvCommission, @NonNull TextView tvRecipient, @NonNull TextView tvRecipientAddressTitle, @NonNull TextView tvRecipientAddress, @NonNull TextView tvRecipientScheduleTitle, @NonNull TextView tvRecipientSchedule, @NonNull TextView tvParamsTitle, @NonNull TextView tvParams, @NonNull TextView tvOrderIdTitle, @NonNull TextView tvOrderId, @NonNull TextView tvCostTitle, @NonNull TextView tvCost, @NonNull TextView tvDescriptionTitle, @NonNull TextView tvDescription, @NonNull TextView tvSender, @NonNull TextView tvSenderAddressTitle, @NonNull TextView tvSenderAddress) {
    this.rootView = rootView;
    this.tvTtn = tvTtn;
    this.vGetTicket = vGetTicket;
    this.vQueue = vQueue;
    this.tvCreatedDate = tvCreatedDate;
    this.tvStatus = tvStatus;
    this.llTimes = llTimes;
    this.llDepartureTime = llDepartureTime;
    this.tvDepartureTime = tvDepartureTime;
    this.llDeliveryTime = llDeliveryTime;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvDeliveryTimeTitle = tvDeliveryTimeTitle;
    this.tvExpirationDate = tvExpirationDate;
    this.tvExpirationDateTitle = tvExpirationDateTitle;
    this.tvShippingCost = tvShippingCost;
    this.tvBackSumTitle = tvBackSumTitle;
    this.tvBackSum = tvBackSum;
    this.tvCommissionTitle = tvCommissionTitle;
    this.tvCommission = tvCommission;
    this.tvRecipient = tvRecipient;
    this.tvRecipientAddressTitle = tvRecipientAddressTitle;
    this.tvRecipientAddress = tvRecipientAddress;
    this.tvRecipientScheduleTitle = tvRecipientScheduleTitle;
    this.tvRecipientSchedule = tvRecipientSchedule;
    this.tvParamsTitle = tvParamsTitle;
    this.tvParams = tvParams;
    this.tvOrderIdTitle = tvOrderIdTitle;
    this.tvOrderId = tvOrderId;
    this.tvCostTitle = tvCostTitle;
    this.tvCost = tvCost;
    this.tvDescriptionTitle = tvDescriptionTitle;
    this.tvDescription = tvDescription;
    this.tvSender = tvSender;
    this.tvSenderAddressTitle = tvSenderAddressTitle;
    this.tvSenderAddress = tvSenderAddress;
  }

  /**
   * Returns the root given to bind, typed as LinearLayout, which narrows the View return type of
   * ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): there is no parent to build the root's
   * LayoutParams from, and nothing is attached.
   */
  @NonNull
  public static FragmentParcelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParcelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the inflated view itself
    // rather than the parent; parent, when given, serves only to build the root's LayoutParams,
    // and addView next handles attaching.
    View root = inflater.inflate(R.layout.fragment_parcel, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    // The root is bound after it is attached, so a missing view throws with the root already
    // inside parent.
    return bind(root);
  }

  /**
   * For example, if tv_status is absent, tv_ttn through tv_created_date have already passed, the
   * break leaves id at R.id.tv_status, and the message ends in id/tv_status.
   */
  @NonNull
  public static FragmentParcelBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_ttn;
      TextView tvTtn = ViewBindings.findChildViewById(rootView, id);
      if (tvTtn == null) {
        break missingId;
      }

      id = R.id.v_get_ticket;
      // QueueGetTicketView is an app type, and the generic lookup casts to it at this assignment,
      // so a different view class under v_get_ticket throws ClassCastException instead of breaking
      // out.
      QueueGetTicketView vGetTicket = ViewBindings.findChildViewById(rootView, id);
      if (vGetTicket == null) {
        break missingId;
      }

      id = R.id.v_queue;
      // The same implicit cast applies to QueueTicketView under v_queue.
      QueueTicketView vQueue = ViewBindings.findChildViewById(rootView, id);
      if (vQueue == null) {
        break missingId;
      }

      id = R.id.tv_created_date;
      TextView tvCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedDate == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.ll_times;
      // llTimes is typed LinearLayout, so any other ViewGroup under ll_times fails its cast here.
      LinearLayout llTimes = ViewBindings.findChildViewById(rootView, id);
      if (llTimes == null) {
        break missingId;
      }

      id = R.id.ll_departure_time;
      LinearLayout llDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (llDepartureTime == null) {
        break missingId;
      }

      id = R.id.tv_departure_time;
      TextView tvDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartureTime == null) {
        break missingId;
      }

      id = R.id.ll_delivery_time;
      LinearLayout llDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time;
      TextView tvDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time_title;
      TextView tvDeliveryTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_expiration_date;
      TextView tvExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationDate == null) {
        break missingId;
      }

      id = R.id.tv_expiration_date_title;
      TextView tvExpirationDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationDateTitle == null) {
        break missingId;
      }

      id = R.id.tv_shipping_cost;
      TextView tvShippingCost = ViewBindings.findChildViewById(rootView, id);
      if (tvShippingCost == null) {
        break missingId;
      }

      id = R.id.tv_back_sum_title;
      TextView tvBackSumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBackSumTitle == null) {
        break missingId;
      }

      id = R.id.tv_back_sum;
      TextView tvBackSum = ViewBindings.findChildViewById(rootView, id);
      if (tvBackSum == null) {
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

      id = R.id.tv_recipient;
      TextView tvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipient == null) {
        break missingId;
      }

      id = R.id.tv_recipient_address_title;
      TextView tvRecipientAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientAddressTitle == null) {
        break missingId;
      }

      id = R.id.tv_recipient_address;
      TextView tvRecipientAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientAddress == null) {
        break missingId;
      }

      id = R.id.tv_recipient_schedule_title;
      TextView tvRecipientScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientScheduleTitle == null) {
        break missingId;
      }

      id = R.id.tv_recipient_schedule;
      TextView tvRecipientSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientSchedule == null) {
        break missingId;
      }

      // tv_params_title through tv_sender_address are the last eleven lookups, so a missing one
      // among them means every earlier view, from tv_ttn on, was found.
      id = R.id.tv_params_title;
      TextView tvParamsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvParamsTitle == null) {
        break missingId;
      }

      id = R.id.tv_params;
      TextView tvParams = ViewBindings.findChildViewById(rootView, id);
      if (tvParams == null) {
        break missingId;
      }

      // The order id and cost pairs follow the same title-then-value order as the rest.
      id = R.id.tv_order_id_title;
      TextView tvOrderIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderIdTitle == null) {
        break missingId;
      }

      id = R.id.tv_order_id;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = R.id.tv_cost_title;
      TextView tvCostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCostTitle == null) {
        break missingId;
      }

      id = R.id.tv_cost;
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = R.id.tv_description_title;
      TextView tvDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Sender fields are searched last, so a layout missing both tv_sender and tv_cost reports
      // tv_cost, the earlier of the two.
      id = R.id.tv_sender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      id = R.id.tv_sender_address_title;
      TextView tvSenderAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderAddressTitle == null) {
        break missingId;
      }

      id = R.id.tv_sender_address;
      TextView tvSenderAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderAddress == null) {
        break missingId;
      }

      // Reached only after all thirty-four lookups; the LinearLayout cast of rootView is the last
      // check, so a wrong root type surfaces as ClassCastException.
      return new FragmentParcelBinding((LinearLayout) rootView, tvTtn, vGetTicket, vQueue, tvCreatedDate, tvStatus, llTimes, llDepartureTime, tvDepartureTime, llDeliveryTime, tvDeliveryTime, tvDeliveryTimeTitle, tvExpirationDate, tvExpirationDateTitle, tvShippingCost, tvBackSumTitle, tvBackSum, tvCommissionTitle, tvCommission, tvRecipient, tvRecipientAddressTitle, tvRecipientAddress, tvRecipientScheduleTitle, tvRecipientSchedule, tvParamsTitle, tvParams, tvOrderIdTitle, tvOrderId, tvCostTitle, tvCost, tvDescriptionTitle, tvDescription, tvSender, tvSenderAddressTitle, tvSenderAddress);
    }
    // getResourceName turns the saved numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of returning null, so callers never get a binding with an
    // absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
