/*
 * Binds the views of the order layout, from an existing root through bind or by inflating the
 * layout first with either inflate overload. bind looks up fifteen required views by id in a fixed
 * order. It binds the payment_block child through LayoutOrderPaymentBinding, so its inner views
 * are reached via the nested binding, and passes the rest to the private constructor. The first
 * view that cannot be found ends the binding with a NullPointerException carrying its resource
 * name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;
import ua.com.eldera.shop.ui.view.StatusView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout order.
 */
public final class OrderBinding implements ViewBinding {
  /**
   * The root bind received, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QueueGetTicketView vGetTicket;

  @NonNull
  public final QueueTicketView vQueue;

  @NonNull
  public final MaterialButton bCreditBrokerForm;

  @NonNull
  public final TextView tvDeliveryInterval;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView orderDateView;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final TextView tvShowAllOffers;

  @NonNull
  public final RecyclerView offersRecycler;

  @NonNull
  public final TextView tvTicketMessage;

  @NonNull
  public final TextView tvPaymentWarning;

  @NonNull
  public final TextView tvCreditBrokerMessage;

  /**
   * Nested binding over the payment_block child; its inner views are reached through it, not
   * through fields here.
   */
  @NonNull
  public final LayoutOrderPaymentBinding paymentBlock;

  /**
   * Private, so instances come only from bind. Arguments are positional and many share the
   * TextView type, so reordering parameters without reordering the call would silently swap views.
   */
  private OrderBinding(@NonNull LinearLayout rootView, @NonNull QueueGetTicketView vGetTicket, @NonNull QueueTicketView vQueue, @NonNull MaterialButton bCreditBrokerForm, @NonNull TextView tvDeliveryInterval, @NonNull TextView tvOrderNumber, @NonNull TextView orderDateView, @NonNull StatusView statusView, @NonNull MaterialButton payButton, @NonNull PriceView vPrice, @NonNull TextView tvShowAllOffers, @NonNull RecyclerView offersRecycler, @NonNull TextView tvTicketMessage, @NonNull TextView tvPaymentWarning, @NonNull TextView tvCreditBrokerMessage, @NonNull LayoutOrderPaymentBinding paymentBlock) {
    this.rootView = rootView;
    this.vGetTicket = vGetTicket;
    this.vQueue = vQueue;
    this.bCreditBrokerForm = bCreditBrokerForm;
    this.tvDeliveryInterval = tvDeliveryInterval;
    this.tvOrderNumber = tvOrderNumber;
    this.orderDateView = orderDateView;
    this.statusView = statusView;
    this.payButton = payButton;
    this.vPrice = vPrice;
    this.tvShowAllOffers = tvShowAllOffers;
    this.offersRecycler = offersRecycler;
    this.tvTicketMessage = tvTicketMessage;
    this.tvPaymentWarning = tvPaymentWarning;
    this.tvCreditBrokerMessage = tvCreditBrokerMessage;
    this.paymentBlock = paymentBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; parent only provides layout params, and
    // attaching is done by the addView below so that root stays the inflated order view.
    View root = inflater.inflate(R.layout.order, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // Binding happens after attachment, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static OrderBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out of this block with id naming the missing view; later lookups are
    // skipped, so only the first absent view is reported.
    missingId: {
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

      id = R.id.b_credit_broker_form;
      MaterialButton bCreditBrokerForm = ViewBindings.findChildViewById(rootView, id);
      if (bCreditBrokerForm == null) {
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

      id = R.id.order_date_view;
      TextView orderDateView = ViewBindings.findChildViewById(rootView, id);
      if (orderDateView == null) {
        break missingId;
      }

      id = R.id.status_view;
      StatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.pay_button;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.tv_show_all_offers;
      TextView tvShowAllOffers = ViewBindings.findChildViewById(rootView, id);
      if (tvShowAllOffers == null) {
        break missingId;
      }

      id = R.id.offers_recycler;
      RecyclerView offersRecycler = ViewBindings.findChildViewById(rootView, id);
      if (offersRecycler == null) {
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

      id = R.id.payment_block;
      // Found as a plain View because LayoutOrderPaymentBinding handles its typing.
      View paymentBlock = ViewBindings.findChildViewById(rootView, id);
      if (paymentBlock == null) {
        break missingId;
      }
      // This nested bind is the last step before construction; if a view inside payment_block is
      // missing, the exception comes from LayoutOrderPaymentBinding and names that inner id.
      LayoutOrderPaymentBinding binding_paymentBlock = LayoutOrderPaymentBinding.bind(paymentBlock);

      // Reached only after every lookup and the nested bind succeed; a root that is not a
      // LinearLayout then throws ClassCastException rather than the missing-view error.
      return new OrderBinding((LinearLayout) rootView, vGetTicket, vQueue, bCreditBrokerForm, tvDeliveryInterval, tvOrderNumber, orderDateView, statusView, payButton, vPrice, tvShowAllOffers, offersRecycler, tvTicketMessage, tvPaymentWarning, tvCreditBrokerMessage, binding_paymentBlock);
    }
    // getResourceName gives the readable name of the id still held from the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
