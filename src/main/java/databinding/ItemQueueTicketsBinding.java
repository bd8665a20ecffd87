/*
 * Creates bindings for the item_queue_tickets layout, whose LinearLayout root holds two custom
 * ticket views. Control flows from either inflate overload into bind. The one-argument form
 * inflates with no parent. The three-argument form inflates and optionally attaches the result to
 * parent. Both then pass the new root to bind, which finds the two children by id and wraps them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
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
  public final QueueGetTicketView vQueueGetTicket;

  @NonNull
  public final QueueTicketView vQueueTicket;

  private ItemQueueTicketsBinding(@NonNull LinearLayout rootView, @NonNull QueueGetTicketView vQueueGetTicket, @NonNull QueueTicketView vQueueTicket) {
    this.rootView = rootView;
    this.vQueueGetTicket = vQueueGetTicket;
    this.vQueueTicket = vQueueTicket;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQueueTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attaching, so the returned root
    // stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQueueTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root instead of
    // parent, and bind needs that root. Attaching is then done by hand with addView.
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

      return new ItemQueueTicketsBinding((LinearLayout) rootView, vQueueGetTicket, vQueueTicket);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
