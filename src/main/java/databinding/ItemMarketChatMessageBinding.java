/*
 * Wraps an inflated chat message row: bind looks up seven child views by id, one after another,
 * and either returns a holder with typed references to all of them or throws naming the first id
 * that was not found. The fields are final and getRoot returns the very view given to bind, so
 * callers reach the row's attachment list, card, status, message and time views through the public
 * fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_market_chat_message.
 */
public final class ItemMarketChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView ivCardCorner;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTime;

  private ItemMarketChatMessageBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvAttachments, @NonNull LinearLayout llContainer,
      @NonNull MaterialCardView cardView, @NonNull ImageView ivCardCorner,
      @NonNull TextView tvStatus, @NonNull TextView tvMessage, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.rvAttachments = rvAttachments;
    this.llContainer = llContainer;
    this.cardView = cardView;
    this.ivCardCorner = ivCardCorner;
    this.tvStatus = tvStatus;
    this.tvMessage = tvMessage;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketChatMessageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in the order written here and stop at the first miss; if the attachment list and
    // container are found but the card is not, the later four ids are never searched and the error
    // reports card_view.
    missingId: {
      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iv_card_corner;
      ImageView ivCardCorner = ViewBindings.findChildViewById(rootView, id);
      if (ivCardCorner == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Every required view is non-null by this point, which is what lets the fields carry
      // @NonNull.
      return new ItemMarketChatMessageBinding((LinearLayout) rootView, rvAttachments, llContainer,
          cardView, ivCardCorner, tvStatus, tvMessage, tvTime);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
