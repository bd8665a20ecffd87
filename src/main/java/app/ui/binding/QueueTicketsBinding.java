/*
 * Binds a queue section rooted in a LinearLayout that holds two custom views, one for requesting a
 * ticket and one for showing a ticket. bind resolves both children in ascending id order, and if
 * either one is absent it throws a NullPointerException naming the missing resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

public final class QueueTicketsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as QueueGetTicketView; the lookup in bind casts to this class on assignment.
   */
  @NonNull
  public final QueueGetTicketView getTicketView;

  @NonNull
  public final QueueTicketView ticketView;

  /**
   * Private, so both views are non-null whenever an instance exists.
   */
  private QueueTicketsBinding(@NonNull LinearLayout rootView,
      @NonNull QueueGetTicketView getTicketView, @NonNull QueueTicketView ticketView) {
    this.rootView = rootView;
    this.getTicketView = getTicketView;
    this.ticketView = ticketView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueTicketsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // The get-ticket view is checked first; if both views are missing, only this id is reported.
      id = 2131364626;
      QueueGetTicketView getTicketView = ViewBindings.findChildViewById(rootView, id);
      if (getTicketView == null) {
        break missingId;
      }

      id = 2131364627;
      QueueTicketView ticketView = ViewBindings.findChildViewById(rootView, id);
      if (ticketView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes both lookups and then fails here with
      // ClassCastException.
      return new QueueTicketsBinding((LinearLayout) rootView, getTicketView, ticketView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
