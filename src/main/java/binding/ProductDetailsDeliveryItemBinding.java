/*
 * Binds the item_delivery_method layout: seven TextView or ImageView children plus a
 * MaterialButton, under a LinearLayout root. bind resolves each child by id in a fixed order and
 * throws naming the first absent id. When every lookup succeeds, it passes all eight views and the
 * root to the private constructor. Several fields have names that differ from their ids, so the
 * lookups, not the field names, show which layout view each field holds.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_delivery_method: the delivery's logo (image), title (ratingText), subtitle, time,
 * old cost, cost (nameText), cost notification and map button.
 */
public final class ProductDetailsDeliveryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvOldCost;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView tvCostInfo;

  @NonNull
  public final MaterialButton bMore;

  /**
   * Stores the views exactly as bind found them; bind calls this only after all eight lookups have
   * returned non-null.
   */
  private ProductDetailsDeliveryItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView ratingText, @NonNull TextView tvSubtitle, @NonNull TextView tvTime,
      @NonNull TextView tvOldCost, @NonNull TextView nameText, @NonNull TextView tvCostInfo,
      @NonNull MaterialButton bMore) {
    this.rootView = rootView;
    this.image = image;
    this.ratingText = ratingText;
    this.tvSubtitle = tvSubtitle;
    this.tvTime = tvTime;
    this.tvOldCost = tvOldCost;
    this.nameText = nameText;
    this.tvCostInfo = tvCostInfo;
    this.bMore = bMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Ids pair with fields as follows: iv_icon to image, tv_title to ratingText and tv_cost to
   * nameText. The remaining ids map to fields with matching names.
   */
  @NonNull
  public static ProductDetailsDeliveryItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_old_cost;
      TextView tvOldCost = ViewBindings.findChildViewById(rootView, id);
      if (tvOldCost == null) {
        break missingId;
      }

      id = R.id.tv_cost;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_cost_info;
      TextView tvCostInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCostInfo == null) {
        break missingId;
      }

      // The view under b_more must be a MaterialButton. A plain Button there makes this assignment
      // throw ClassCastException.
      id = R.id.b_more;
      MaterialButton bMore = ViewBindings.findChildViewById(rootView, id);
      if (bMore == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Since several of them are
      // TextViews, a swap would still compile but would put the wrong view in a field.
      return new ProductDetailsDeliveryItemBinding((LinearLayout) rootView, image, ratingText, tvSubtitle,
          tvTime, tvOldCost, nameText, tvCostInfo, bMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
