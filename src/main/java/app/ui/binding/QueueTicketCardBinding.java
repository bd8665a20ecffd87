/*
 * Wraps a card row whose root is a MaterialCardView and exposes its text views, two queue ticket
 * views, a linear layout and a divider as typed fields. bind casts the root first, then looks up
 * eleven children by id in a fixed order. It returns a fully filled binding or throws a
 * NullPointerException naming the first id not found. cardView and getRoot both return the root
 * card itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

public final class QueueTicketCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final QueueGetTicketView getTicketView;

  /**
   * Typed as plain View, so whatever view class carries this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final QueueTicketView queueTicketView;

  @NonNull
  public final TextView detailText;

  /**
   * Parameter order differs from lookup order in bind, and seven parameters are TextViews. A
   * swapped argument would compile silently, so bind's call must follow this list exactly.
   */
  private QueueTicketCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull LinearLayout contentLayout,
      @NonNull TextView counterText, @NonNull QueueGetTicketView getTicketView,
      @NonNull View divider, @NonNull TextView hintText, @NonNull TextView statusText,
      @NonNull TextView subtitleText, @NonNull TextView timeText, @NonNull TextView titleText,
      @NonNull QueueTicketView queueTicketView, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.counterText = counterText;
    this.getTicketView = getTicketView;
    this.divider = divider;
    this.hintText = hintText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.queueTicketView = queueTicketView;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueTicketCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a MaterialCardView throws
      // ClassCastException before any id is checked.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = 2131363326;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131364116;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = 2131364119;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131364213;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131364214;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364295;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131364472;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364488;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131364593;
      // The generic lookup result is cast to the declared type on assignment. A view of another
      // class at this id throws ClassCastException rather than the missing-view message.
      QueueGetTicketView getTicketView = ViewBindings.findChildViewById(rootView, id);
      if (getTicketView == null) {
        break missingId;
      }

      id = 2131364625;
      QueueTicketView queueTicketView = ViewBindings.findChildViewById(rootView, id);
      if (queueTicketView == null) {
        break missingId;
      }

      id = 2131364652;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new QueueTicketCardBinding((MaterialCardView) rootView, cardView, contentLayout,
          counterText, getTicketView, divider, hintText, statusText, subtitleText, timeText,
          titleText, queueTicketView, detailText);
    }
    // Example: if only the detail text is missing, the message names that id's resource, and the
    // two queue views and the divider are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
