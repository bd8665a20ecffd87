/*
 * Binds the parcel_item layout, and unlike a bind-only class it can also create the layout itself.
 * Both inflate overloads lead to the three-argument form. That form inflates the layout, adds it
 * to the parent when asked, and then calls bind. bind looks up thirteen children in order and
 * throws a NullPointerException naming the first id that is absent. A returned instance therefore
 * holds the root and every child view, with none of them null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout parcel_item.
 */
public final class ParcelItemBinding implements ViewBinding {
  /**
   * Root of parcel_item; bind casts it to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once by the constructor and is non-null, because bind constructs
   * only after all its lookups succeed.
   */
  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final QueueGetTicketView vGetTicket;

  @NonNull
  public final QueueTicketView vQueue;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvStatus;

  /**
   * Declared as plain View, so any view type under v_status_color is accepted and this lookup
   * cannot fail with a ClassCastException.
   */
  @NonNull
  public final View vStatusColor;

  @NonNull
  public final TextView tvAddressTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDeliveryDateTitle;

  @NonNull
  public final TextView tvDeliveryDate;

  @NonNull
  public final TextView tvShippingCost;

  @NonNull
  public final MaterialButton bByNumber;

  @NonNull
  public final MaterialButton bAuth;

  /**
   * Stores the views found by bind; it is private, so every instance comes through bind.
   */
  private ParcelItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground, @NonNull QueueGetTicketView vGetTicket, @NonNull QueueTicketView vQueue, @NonNull TextView tvId, @NonNull TextView tvStatus, @NonNull View vStatusColor, @NonNull TextView tvAddressTitle, @NonNull TextView tvAddress, @NonNull TextView tvDeliveryDateTitle, @NonNull TextView tvDeliveryDate, @NonNull TextView tvShippingCost, @NonNull MaterialButton bByNumber, @NonNull MaterialButton bAuth) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.vGetTicket = vGetTicket;
    this.vQueue = vQueue;
    this.tvId = tvId;
    this.tvStatus = tvStatus;
    this.vStatusColor = vStatusColor;
    this.tvAddressTitle = tvAddressTitle;
    this.tvAddress = tvAddress;
    this.tvDeliveryDateTitle = tvDeliveryDateTitle;
    this.tvDeliveryDate = tvDeliveryDate;
    this.tvShippingCost = tvShippingCost;
    this.bByNumber = bByNumber;
    this.bAuth = bAuth;
  }

  /**
   * Returns the inflated or passed root itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not turned into LayoutParams,
   * and the view is not attached anywhere.
   */
  @NonNull
  public static ParcelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the given parent and attaches the view to it only when attachToParent is true; a
   * non-null parent is required in that case, because addView is called on it.
   */
  @NonNull
  public static ParcelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, which is the
    // view bind must receive; parent is still used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.parcel_item, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the inflated view remains in
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up thirteen ids below rootView in order, breaking out at the first null; the id left in
   * the variable below names the view that was not found.
   */
  @NonNull
  public static ParcelItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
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

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.v_status_color;
      View vStatusColor = ViewBindings.findChildViewById(rootView, id);
      if (vStatusColor == null) {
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

      id = R.id.tv_shipping_cost;
      TextView tvShippingCost = ViewBindings.findChildViewById(rootView, id);
      if (tvShippingCost == null) {
        break missingId;
      }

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

      // Reached only when every lookup found a view; the cast fails with a ClassCastException if
      // rootView is not a LinearLayout.
      return new ParcelItemBinding((LinearLayout) rootView, llBackground, vGetTicket, vQueue, tvId, tvStatus, vStatusColor, tvAddressTitle, tvAddress, tvDeliveryDateTitle, tvDeliveryDate, tvShippingCost, bByNumber, bAuth);
    }
    // Converts the numeric id into its resource name so the error names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // bind either returns a full instance or throws here; it never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
