/*
 * Binds the views of the orders_by_phone_item layout, from an existing root through bind or by
 * inflating the layout with either inflate overload. bind looks up ten required views by id in a
 * fixed order and passes them to the private constructor. It throws a NullPointerException that
 * names the first one absent. The result exposes the views as final fields and the LinearLayout
 * root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout orders_by_phone_item.
 */
public final class OrdersByPhoneItemBinding implements ViewBinding {
  /**
   * The root given to bind after the LinearLayout cast, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QueueGetTicketView vGetTicket;

  @NonNull
  public final QueueTicketView vQueue;

  @NonNull
  public final TextView byPhoneItemNumber;

  @NonNull
  public final TextView byPhoneItemOrderDate;

  @NonNull
  public final TextView byPhoneItemStatus;

  @NonNull
  public final TextView byPhoneItemPayStatus;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final TextView tvShowAllOffers;

  @NonNull
  public final RecyclerView imageRecycler;

  @NonNull
  public final TextView tvTicketMessage;

  /**
   * Private and positional; six of the arguments are TextViews, so a reordered call would compile
   * yet show text in the wrong views.
   */
  private OrdersByPhoneItemBinding(@NonNull LinearLayout rootView, @NonNull QueueGetTicketView vGetTicket, @NonNull QueueTicketView vQueue, @NonNull TextView byPhoneItemNumber, @NonNull TextView byPhoneItemOrderDate, @NonNull TextView byPhoneItemStatus, @NonNull TextView byPhoneItemPayStatus, @NonNull PriceView vPrice, @NonNull TextView tvShowAllOffers, @NonNull RecyclerView imageRecycler, @NonNull TextView tvTicketMessage) {
    this.rootView = rootView;
    this.vGetTicket = vGetTicket;
    this.vQueue = vQueue;
    this.byPhoneItemNumber = byPhoneItemNumber;
    this.byPhoneItemOrderDate = byPhoneItemOrderDate;
    this.byPhoneItemStatus = byPhoneItemStatus;
    this.byPhoneItemPayStatus = byPhoneItemPayStatus;
    this.vPrice = vPrice;
    this.tvShowAllOffers = tvShowAllOffers;
    this.imageRecycler = imageRecycler;
    this.tvTicketMessage = tvTicketMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrdersByPhoneItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params are not derived from one and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrdersByPhoneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and the addView below
    // attaches on request so that root remains the item view rather than the parent.
    View root = inflater.inflate(R.layout.orders_by_phone_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, as addView is called on it
      // directly.
      parent.addView(root);
    }
    // Called after attaching, so a missing view throws with the item already in parent.
    return bind(root);
  }

  @NonNull
  public static OrdersByPhoneItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks out with id set to that view, skips the remaining lookups, and reaches
    // the throw below.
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

      id = R.id.by_phone_item_number;
      TextView byPhoneItemNumber = ViewBindings.findChildViewById(rootView, id);
      if (byPhoneItemNumber == null) {
        break missingId;
      }

      id = R.id.by_phone_item_order_date;
      TextView byPhoneItemOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (byPhoneItemOrderDate == null) {
        break missingId;
      }

      id = R.id.by_phone_item_status;
      TextView byPhoneItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (byPhoneItemStatus == null) {
        break missingId;
      }

      id = R.id.by_phone_item_pay_status;
      TextView byPhoneItemPayStatus = ViewBindings.findChildViewById(rootView, id);
      if (byPhoneItemPayStatus == null) {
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

      id = R.id.image_recycler;
      RecyclerView imageRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imageRecycler == null) {
        break missingId;
      }

      id = R.id.tv_ticket_message;
      TextView tvTicketMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTicketMessage == null) {
        break missingId;
      }

      // Runs only once all ten views are found; a root that is not a LinearLayout then fails with
      // ClassCastException instead.
      return new OrdersByPhoneItemBinding((LinearLayout) rootView, vGetTicket, vQueue, byPhoneItemNumber, byPhoneItemOrderDate, byPhoneItemStatus, byPhoneItemPayStatus, vPrice, tvShowAllOffers, imageRecycler, tvTicketMessage);
    }
    // getResourceName turns the failed id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
