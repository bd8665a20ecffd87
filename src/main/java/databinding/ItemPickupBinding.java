/*
 * Binds the six child views of a pickup-point row to typed fields: an image plus title, address,
 * schedule, delivery time and autonomous texts. bind resolves them in a fixed order and returns
 * the binding, or throws naming the first id that is missing. getRoot returns the view passed to
 * bind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_pickup.
 */
public final class ItemPickupBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout there, so the layout's root must be of that
   * class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvSchedule;

  @NonNull
  public final TextView tvDeliveryTime;

  @NonNull
  public final TextView tvAutonomous;

  /**
   * Private, so instances only come from bind after all six lookups returned views, which is why
   * every field may be marked non-null.
   */
  private ItemPickupBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView tvTitle, @NonNull TextView tvAddress, @NonNull TextView tvSchedule,
      @NonNull TextView tvDeliveryTime, @NonNull TextView tvAutonomous) {
    this.rootView = rootView;
    this.image = image;
    this.tvTitle = tvTitle;
    this.tvAddress = tvAddress;
    this.tvSchedule = tvSchedule;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvAutonomous = tvAutonomous;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickupBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out to the throw while id still names it; reaching the return means
    // all six views were found.
    missingId: {
      // Checking stops at the first miss. If tv_schedule and tv_autonomous were both absent, only
      // tv_schedule would appear in the message.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_schedule;
      TextView tvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedule == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time;
      TextView tvDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tv_autonomous;
      TextView tvAutonomous = ViewBindings.findChildViewById(rootView, id);
      if (tvAutonomous == null) {
        break missingId;
      }

      // The cast needs the root itself to be a LinearLayout; the six children were found beneath
      // it.
      return new ItemPickupBinding((LinearLayout) rootView, image, tvTitle, tvAddress, tvSchedule,
          tvDeliveryTime, tvAutonomous);
    }
    // Converts the numeric id into a name such as package:id/tv_delivery_time so the exception
    // points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
