/*
 * Binds an info row laid out in a LinearLayout: an image and ten text views. Five of the texts
 * have ordinal ids, and five have ids named for title, address, schedule, delivery time and
 * autonomous. bind casts the root into the container field, then finds the eleven children by id
 * in field order. The first absent child stops the search and is reported by resource name in a
 * NullPointerException. A returned binding therefore has every field non-null, and container is
 * the same object that getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ItemInfoRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Not a separate child: bind assigns the cast root here, so container and root are one view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textFifth;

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

  private ItemInfoRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView image, @NonNull TextView textFirst, @NonNull TextView textSecond,
      @NonNull TextView textThird, @NonNull TextView textFourth, @NonNull TextView textFifth, @NonNull TextView tvTitle, @NonNull TextView tvAddress, @NonNull TextView tvSchedule, @NonNull TextView tvDeliveryTime, @NonNull TextView tvAutonomous) {
    this.root = rootView;
    this.container = container;
    this.image = image;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.tvTitle = tvTitle;
    this.tvAddress = tvAddress;
    this.tvSchedule = tvSchedule;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvAutonomous = tvAutonomous;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemInfoRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids use three naming styles (infoText..., text... and tv_...), and each must match the
    // layout exactly. For example, a layout that names the fourth text infoTextFourth instead of
    // textFourth makes bind stop at R.id.textFourth.
    missingId: {
      // The cast comes before every lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child could be reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.infoImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.infoTextFirst;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.infoTextSecond;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.infoTextThird;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.textFourth;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.textFifth;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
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

      // Arguments must follow the constructor's parameter order. All ten texts share the TextView
      // type, so swapping two here would still compile but wire the wrong views.
      return new ItemInfoRowBinding((LinearLayout) rootView, container, image, textFirst, textSecond,
          textThird, textFourth, textFifth, tvTitle, tvAddress, tvSchedule, tvDeliveryTime, tvAutonomous);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
