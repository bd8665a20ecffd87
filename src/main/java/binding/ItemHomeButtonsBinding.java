/*
 * Gives typed access to the eight views of a LinearLayout-rooted tree: four MaterialCardViews, one
 * image and three text views. bind searches for each id in a fixed order and returns an instance
 * only when all eight exist; otherwise it throws a NullPointerException naming the first missing
 * id. Because the constructor is private, bind is the only way to obtain an instance, so every
 * field of a returned binding refers to a found view.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_home_buttons.
 */
public final class ItemHomeButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvCatalog;

  @NonNull
  public final MaterialCardView cvDiscounts;

  @NonNull
  public final MaterialCardView cvNotifications;

  /**
   * A TextView looked up separately from tvBadge; the two are distinct ids and so may be distinct
   * views.
   */
  @NonNull
  public final TextView tvNotificationsBadge;

  @NonNull
  public final MaterialCardView cvButton;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final TextView titleTwo;

  @NonNull
  public final TextView tvBadge;

  private ItemHomeButtonsBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvCatalog, @NonNull MaterialCardView cvDiscounts, @NonNull MaterialCardView cvNotifications, @NonNull TextView tvNotificationsBadge, @NonNull MaterialCardView cvButton, @NonNull ImageView imageOne, @NonNull TextView titleTwo, @NonNull TextView tvBadge) {
    this.rootView = rootView;
    this.cvCatalog = cvCatalog;
    this.cvDiscounts = cvDiscounts;
    this.cvNotifications = cvNotifications;
    this.tvNotificationsBadge = tvNotificationsBadge;
    this.cvButton = cvButton;
    this.imageOne = imageOne;
    this.titleTwo = titleTwo;
    this.tvBadge = tvBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeButtonsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Order is cv_catalog, cv_discounts, cv_notifications, tv_notifications_badge, cv_button,
    // image_one, title_two, tv_badge; a tree lacking cv_button and tv_badge reports cv_button and
    // stops there.
    missingId: {
      id = R.id.cv_catalog;
      MaterialCardView cvCatalog = ViewBindings.findChildViewById(rootView, id);
      if (cvCatalog == null) {
        break missingId;
      }

      id = R.id.cv_discounts;
      MaterialCardView cvDiscounts = ViewBindings.findChildViewById(rootView, id);
      if (cvDiscounts == null) {
        break missingId;
      }

      id = R.id.cv_notifications;
      MaterialCardView cvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (cvNotifications == null) {
        break missingId;
      }

      id = R.id.tv_notifications_badge;
      TextView tvNotificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationsBadge == null) {
        break missingId;
      }

      id = R.id.cv_button;
      MaterialCardView cvButton = ViewBindings.findChildViewById(rootView, id);
      if (cvButton == null) {
        break missingId;
      }

      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.title_two;
      TextView titleTwo = ViewBindings.findChildViewById(rootView, id);
      if (titleTwo == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      // All eight were found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ItemHomeButtonsBinding((LinearLayout) rootView, cvCatalog, cvDiscounts, cvNotifications, tvNotificationsBadge, cvButton, imageOne, titleTwo, tvBadge);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
