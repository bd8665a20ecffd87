/*
 * Binds the list_item_order layout into a holder of fifteen looked-up views plus a nested
 * LayoutOrderPaymentBinding for the ticket_info view. The layout can be inflated first or taken
 * from an existing root. Both inflate overloads end in bind, which checks ids one by one in
 * declaration order and throws a NullPointerException naming the first one absent. Only after that
 * does bind cast the root to LinearLayout. The nested binding is resolved last, so a missing view
 * inside ticket_info is reported by the nested bind's own exception.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

/**
 * Holds the views of layout list_item_order.
 */
public final class ListItemOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flTracking;

  @NonNull
  public final MaterialButton bCreditBrokerForm;

  @NonNull
  public final QueueGetTicketView vGetTicket;

  @NonNull
  public final QueueTicketView vQueue;

  @NonNull
  public final TextView tvDeliveryInterval;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView tvShowAllOffers;

  @NonNull
  public final LinearLayout llVendor;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView tvTicketMessage;

  @NonNull
  public final TextView tvPaymentWarning;

  @NonNull
  public final TextView tvCreditBrokerMessage;

  @NonNull
  public final RecyclerView list;

  /**
   * This is not a view but a binding over the view with id ticket_info; its getRoot returns that
   * view.
   */
  @NonNull
  public final LayoutOrderPaymentBinding ticketInfo;

  /**
   * Called only from bind, once all sixteen lookups and the nested bind have succeeded.
   */
  private ListItemOrderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flTracking, @NonNull MaterialButton bCreditBrokerForm, @NonNull QueueGetTicketView vGetTicket, @NonNull QueueTicketView vQueue, @NonNull TextView tvDeliveryInterval, @NonNull TextView tvOrderNumber, @NonNull TextView labelThree, @NonNull TextView noteText, @NonNull TextView tvShowAllOffers, @NonNull LinearLayout llVendor, @NonNull ImageView image, @NonNull TextView tvTicketMessage, @NonNull TextView tvPaymentWarning, @NonNull TextView tvCreditBrokerMessage, @NonNull RecyclerView list, @NonNull LayoutOrderPaymentBinding ticketInfo) {
    this.rootView = rootView;
    this.flTracking = flTracking;
    this.bCreditBrokerForm = bCreditBrokerForm;
    this.vGetTicket = vGetTicket;
    this.vQueue = vQueue;
    this.tvDeliveryInterval = tvDeliveryInterval;
    this.tvOrderNumber = tvOrderNumber;
    this.labelThree = labelThree;
    this.noteText = noteText;
    this.tvShowAllOffers = tvShowAllOffers;
    this.llVendor = llVendor;
    this.image = image;
    this.tvTicketMessage = tvTicketMessage;
    this.tvPaymentWarning = tvPaymentWarning;
    this.tvCreditBrokerMessage = tvCreditBrokerMessage;
    this.list = list;
    this.ticketInfo = ticketInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). The view is created with no parent, so the
   * root's layout attributes get no parent LayoutParams, and the caller must attach the root
   * itself.
   */
  @NonNull
  public static ListItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it; a null parent throws NullPointerException at that call.
   */
  @NonNull
  public static ListItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, even when attaching. The parent still supplies
    // LayoutParams for the root, and the call returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.list_item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if an id is missing, the view is already inside parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ListItemOrderBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run top to bottom and id always names the step in progress. A break therefore
    // reports the first absent view, and later views are never checked.
    missingId: {
      id = R.id.fl_tracking;
      FrameLayout flTracking = ViewBindings.findChildViewById(rootView, id);
      if (flTracking == null) {
        break missingId;
      }

      id = R.id.b_credit_broker_form;
      MaterialButton bCreditBrokerForm = ViewBindings.findChildViewById(rootView, id);
      if (bCreditBrokerForm == null) {
        break missingId;
      }

      id = R.id.v_get_ticket;
      QueueGetTicketView vGetTicket = ViewBindings.findChildViewById(rootView, id);
      if (vGetTicket == null) {
        break missingId;
      }

      id = R.id.v_queue;
      QueueTicketView vQueue = ViewBindings.findChildViewById(rootView, id);
      if (vQueue == null) {
        break missingId;
      }

      id = R.id.tv_delivery_interval;
      TextView tvDeliveryInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryInterval == null) {
        break missingId;
      }

      id = R.id.tv_order_number;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.tv_show_all_offers;
      TextView tvShowAllOffers = ViewBindings.findChildViewById(rootView, id);
      if (tvShowAllOffers == null) {
        break missingId;
      }

      id = R.id.ll_vendor;
      LinearLayout llVendor = ViewBindings.findChildViewById(rootView, id);
      if (llVendor == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_ticket_message;
      TextView tvTicketMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTicketMessage == null) {
        break missingId;
      }

      id = R.id.tv_payment_warning;
      TextView tvPaymentWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentWarning == null) {
        break missingId;
      }

      id = R.id.tv_credit_broker_message;
      TextView tvCreditBrokerMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditBrokerMessage == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // ticket_info is fetched as a plain View and only its presence is checked here; the nested
      // bind validates its contents.
      id = R.id.ticket_info;
      View ticketInfoView = ViewBindings.findChildViewById(rootView, id);
      if (ticketInfoView == null) {
        break missingId;
      }
      // This call may throw its own NullPointerException naming an id inside layout_order_payment,
      // or a ClassCastException if ticket_info is not a LinearLayout. Either one propagates out of
      // this bind.
      LayoutOrderPaymentBinding ticketInfo = LayoutOrderPaymentBinding.bind(ticketInfoView);

      // The outer root must also be a LinearLayout for this cast to succeed.
      return new ListItemOrderBinding((LinearLayout) rootView, flTracking, bCreditBrokerForm, vGetTicket, vQueue, tvDeliveryInterval, tvOrderNumber, labelThree, noteText, tvShowAllOffers, llVendor, image, tvTicketMessage, tvPaymentWarning, tvCreditBrokerMessage, list, ticketInfo);
    }
    // getResourceName turns the failed id into a name such as package:id/fl_tracking for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
