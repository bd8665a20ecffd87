/*
 * Binds a LinearLayout root and eight children: an ImageView, six TextViews and a MaterialButton.
 * bind looks them up from the root in the same order as the fields and stops at the first absent
 * id, throwing with its resource name. Otherwise it passes all eight to the private constructor.
 * After that, the instance only hands out those references.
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

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_delivery_method.
 */
public final class ItemDeliveryMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTime;

  /**
   * A separate TextView from tvCost. This class sets no text, style or visibility on either, so
   * any difference between them comes from the layout or the caller.
   */
  @NonNull
  public final TextView tvOldCost;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvCostInfo;

  /**
   * Typed as the Material library's MaterialButton, so a view under b_more that is neither a
   * MaterialButton nor a subclass of it fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final MaterialButton bMore;

  /**
   * Seven of the eight views are TextViews or ImageViews, so parameter order alone keeps, say,
   * tvCost and tvOldCost from being swapped; bind's call must list them in exactly this order.
   */
  private ItemDeliveryMethodBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvTime,
      @NonNull TextView tvOldCost, @NonNull TextView tvCost, @NonNull TextView tvCostInfo,
      @NonNull MaterialButton bMore) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTime = tvTime;
    this.tvOldCost = tvOldCost;
    this.tvCost = tvCost;
    this.tvCostInfo = tvCostInfo;
    this.bMore = bMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryMethodBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run from iv_icon through b_more. With tv_time and tv_cost both absent, id holds
    // R.id.tv_time at the break and only tv_time is named.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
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
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = R.id.tv_cost_info;
      TextView tvCostInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCostInfo == null) {
        break missingId;
      }

      id = R.id.b_more;
      MaterialButton bMore = ViewBindings.findChildViewById(rootView, id);
      if (bMore == null) {
        break missingId;
      }

      return new ItemDeliveryMethodBinding((LinearLayout) rootView, ivIcon, tvTitle, tvSubtitle,
          tvTime, tvOldCost, tvCost, tvCostInfo, bMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
