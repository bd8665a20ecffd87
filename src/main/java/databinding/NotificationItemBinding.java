/*
 * Binds notification_item into a holder of nine views: a card, three images, three texts and two
 * buttons. bind resolves them by id in declaration order and breaks out at the first one absent,
 * so the exception below names exactly that id. On success it casts the root to LinearLayout.
 * Every field is public and final, so callers read the views directly and the holder never changes
 * after bind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout notification_item.
 */
public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivType;

  /**
   * KitUnitBinding also looks up the ids tv_title and iv_image. Each lookup is limited to the
   * rootView given to bind, so the same id in another layout does not clash.
   */
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final MaterialButton bAction1;

  @NonNull
  public final MaterialButton bAction2;

  /**
   * Called only from bind, after all nine lookups have returned non-null views.
   */
  private NotificationItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvBackground, @NonNull ImageView ivMore, @NonNull ImageView ivType,
      @NonNull TextView tvTitle, @NonNull TextView tvMessage, @NonNull ImageView ivImage,
      @NonNull TextView tvDate, @NonNull MaterialButton bAction1,
      @NonNull MaterialButton bAction2) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.ivMore = ivMore;
    this.ivType = ivType;
    this.tvTitle = tvTitle;
    this.tvMessage = tvMessage;
    this.ivImage = ivImage;
    this.tvDate = tvDate;
    this.bAction1 = bAction1;
    this.bAction2 = bAction2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The labeled block lets each failed check jump straight to the error code below, skipping the
    // return; a successful bind leaves through the return inside the block.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.b_action1;
      MaterialButton bAction1 = ViewBindings.findChildViewById(rootView, id);
      if (bAction1 == null) {
        break missingId;
      }

      id = R.id.b_action2;
      MaterialButton bAction2 = ViewBindings.findChildViewById(rootView, id);
      if (bAction2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException even though
      // all nine views were found.
      return new NotificationItemBinding((LinearLayout) rootView, cvBackground, ivMore, ivType,
          tvTitle, tvMessage, ivImage, tvDate, bAction1, bAction2);
    }
    // id still holds the failed lookup, so, for example, a missing b_action2 gives a message
    // ending in :id/b_action2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
