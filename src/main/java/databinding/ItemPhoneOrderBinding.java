/*
 * Inflates or binds the phone order item layout, exposing eight child views as typed fields: queue
 * ticket views, labels, note text, a show-all-offers text, a RecyclerView and a ticket message.
 * inflate inflates the layout and hands the root to bind, and bind can also be called on a view
 * inflated from the same layout. bind resolves ids in a fixed order and either returns the binding
 * or throws naming the first missing id. getRoot returns the root given to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

/**
 * Holds the views of layout item_phone_order.
 */
public final class ItemPhoneOrderBinding implements ViewBinding {
  /**
   * The root from inflate or bind, exposed by getRoot; bind casts it to LinearLayout, so another
   * class fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QueueGetTicketView vGetTicket;

  @NonNull
  public final QueueTicketView vQueue;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView tvShowAllOffers;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView tvTicketMessage;

  /**
   * Private, so only bind builds instances, and only after every lookup returned a view; that is
   * what the non-null marks on the fields rely on.
   */
  private ItemPhoneOrderBinding(@NonNull LinearLayout rootView, @NonNull QueueGetTicketView vGetTicket, @NonNull QueueTicketView vQueue, @NonNull TextView labelFour, @NonNull TextView labelThree, @NonNull TextView noteText, @NonNull TextView tvShowAllOffers, @NonNull RecyclerView list, @NonNull TextView tvTicketMessage) {
    this.rootView = rootView;
    this.vGetTicket = vGetTicket;
    this.vQueue = vQueue;
    this.labelFour = labelFour;
    this.labelThree = labelThree;
    this.noteText = noteText;
    this.tvShowAllOffers = tvShowAllOffers;
    this.list = list;
    this.tvTicketMessage = tvTicketMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is created detached and the caller
   * attaches it.
   */
  @NonNull
  public static ItemPhoneOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach. It adds the root with addView only when attachToParent is
   * true, and that case needs a non-null parent or addView throws NullPointerException.
   */
  @NonNull
  public static ItemPhoneOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the inflater can build layout parameters for that parent type
    // without attaching the root.
    View root = inflater.inflate(R.layout.item_phone_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhoneOrderBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks to the throw, skipping the return, with id holding the failed id.
    missingId: {
      // Order decides which miss is reported. With v_queue and list both absent, the message names
      // v_queue and list is never checked.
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

      id = R.id.label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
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

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_ticket_message;
      TextView tvTicketMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTicketMessage == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the root itself must be a LinearLayout for
      // this cast.
      return new ItemPhoneOrderBinding((LinearLayout) rootView, vGetTicket, vQueue, labelFour, labelThree, noteText, tvShowAllOffers, list, tvTicketMessage);
    }
    // getResourceName turns the failed id into a readable name such as
    // package:id/tv_ticket_message for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
