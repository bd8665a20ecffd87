/*
 * Inflates or binds the parcel item layout and exposes its thirteen child views as typed fields:
 * two buttons, status, hint, address, delivery and time texts, a divider, queue ticket views and a
 * background container. Callers either call inflate, which inflates the layout and passes the new
 * root to bind, or call bind directly on a view already inflated from the same layout. bind
 * resolves each id in order and throws at the first one missing. getRoot returns the root bind
 * received.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

/**
 * Holds the views of layout item_parcel.
 */
public final class ItemParcelBinding implements ViewBinding {
  /**
   * The root view from inflate or bind, exposed through getRoot. It must be a LinearLayout, as
   * bind casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bByNumber;

  @NonNull
  public final MaterialButton bAuth;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView hintText;

  /**
   * Plain View type, so whatever widget carries this id is accepted. Fields with a narrower type
   * make bind throw ClassCastException if the found view is of another class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvAddressTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDeliveryDateTitle;

  @NonNull
  public final TextView tvDeliveryDate;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final QueueGetTicketView vGetTicket;

  @NonNull
  public final QueueTicketView vQueue;

  @NonNull
  public final LinearLayout llBackground;

  /**
   * Private, so every instance comes from bind after all thirteen lookups returned views, which
   * backs the non-null marks on the fields.
   */
  private ItemParcelBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bByNumber, @NonNull MaterialButton bAuth, @NonNull TextView statusText, @NonNull TextView hintText, @NonNull View divider, @NonNull TextView tvAddressTitle, @NonNull TextView tvAddress, @NonNull TextView tvDeliveryDateTitle, @NonNull TextView tvDeliveryDate, @NonNull TextView timeText, @NonNull QueueGetTicketView vGetTicket, @NonNull QueueTicketView vQueue, @NonNull LinearLayout llBackground) {
    this.rootView = rootView;
    this.bByNumber = bByNumber;
    this.bAuth = bAuth;
    this.statusText = statusText;
    this.hintText = hintText;
    this.divider = divider;
    this.tvAddressTitle = tvAddressTitle;
    this.tvAddress = tvAddress;
    this.tvDeliveryDateTitle = tvDeliveryDateTitle;
    this.tvDeliveryDate = tvDeliveryDate;
    this.timeText = timeText;
    this.vGetTicket = vGetTicket;
    this.vQueue = vQueue;
    this.llBackground = llBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created detached and the caller must add
   * it to a hierarchy itself.
   */
  @NonNull
  public static ItemParcelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and, when asked, adds the root afterwards with addView, so
   * the binding's root is the inflated view rather than parent. A true attachToParent needs a
   * non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static ItemParcelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater create the root's layout parameters for
    // that parent type.
    View root = inflater.inflate(R.layout.item_parcel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView, so if a required child is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemParcelBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks out to the throw, skipping the return, with id holding the id that
    // failed.
    missingId: {
      // Checked in this order and stopped at the first miss. With both b_auth and v_queue absent,
      // only b_auth is reported.
      id = R.id.b_by_number;
      MaterialButton bByNumber = ViewBindings.findChildViewById(rootView, id);
      if (bByNumber == null) {
        break missingId;
      }

      id = R.id.b_auth;
      MaterialButton bAuth = ViewBindings.findChildViewById(rootView, id);
      if (bAuth == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_address_title;
      TextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_delivery_date_title;
      TextView tvDeliveryDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDateTitle == null) {
        break missingId;
      }

      id = R.id.tv_delivery_date;
      TextView tvDeliveryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDate == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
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

      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      // Reached only when all thirteen views were found; the root itself must be a LinearLayout
      // for this cast.
      return new ItemParcelBinding((LinearLayout) rootView, bByNumber, bAuth, statusText, hintText, divider, tvAddressTitle, tvAddress, tvDeliveryDateTitle, tvDeliveryDate, timeText, vGetTicket, vQueue, llBackground);
    }
    // Converts the numeric id into a readable name such as package:id/ll_background for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
