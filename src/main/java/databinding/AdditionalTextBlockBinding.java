/*
 * Binds a text block under a LinearLayout root: an offer line, a duty row with an info icon, label
 * and cost, a delivery line, and an order counter with its title. The static bind looks up nine
 * ids, starting with iv_duty_info and ending with tv_order_counter. It constructs the binding only
 * when every one is found. On the first miss it stops, so later ids are never checked, and throws
 * a NullPointerException carrying that id's resource name.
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
 * Holds the views of layout additional_text_block.
 */
public final class AdditionalTextBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDutyInfo;

  @NonNull
  public final TextView tvOffer;

  @NonNull
  public final LinearLayout llDuty;

  @NonNull
  public final TextView tvDuty;

  @NonNull
  public final TextView tvDutyCost;

  @NonNull
  public final TextView tvDelivery;

  @NonNull
  public final LinearLayout llOrderCounterLayout;

  @NonNull
  public final TextView tvOrderCounterTitle;

  @NonNull
  public final TextView tvOrderCounter;

  /**
   * The argument order must match the call in bind, because several parameters share a type.
   * Passing tvDuty and tvDutyCost swapped would compile but bind the wrong views.
   */
  private AdditionalTextBlockBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDutyInfo,
      @NonNull TextView tvOffer, @NonNull LinearLayout llDuty, @NonNull TextView tvDuty,
      @NonNull TextView tvDutyCost, @NonNull TextView tvDelivery,
      @NonNull LinearLayout llOrderCounterLayout, @NonNull TextView tvOrderCounterTitle,
      @NonNull TextView tvOrderCounter) {
    this.rootView = rootView;
    this.ivDutyInfo = ivDutyInfo;
    this.tvOffer = tvOffer;
    this.llDuty = llDuty;
    this.tvDuty = tvDuty;
    this.tvDutyCost = tvDutyCost;
    this.tvDelivery = tvDelivery;
    this.llOrderCounterLayout = llOrderCounterLayout;
    this.tvOrderCounterTitle = tvOrderCounterTitle;
    this.tvOrderCounter = tvOrderCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalTextBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in field order. If tv_duty and tv_delivery were both absent, the break at
    // tv_duty fires first and leaves id at R.id.tv_duty for the message.
    missingId: {
      id = R.id.iv_duty_info;
      ImageView ivDutyInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivDutyInfo == null) {
        break missingId;
      }

      id = R.id.tv_offer;
      TextView tvOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvOffer == null) {
        break missingId;
      }

      id = R.id.ll_duty;
      LinearLayout llDuty = ViewBindings.findChildViewById(rootView, id);
      if (llDuty == null) {
        break missingId;
      }

      id = R.id.tv_duty;
      TextView tvDuty = ViewBindings.findChildViewById(rootView, id);
      if (tvDuty == null) {
        break missingId;
      }

      id = R.id.tv_duty_cost;
      TextView tvDutyCost = ViewBindings.findChildViewById(rootView, id);
      if (tvDutyCost == null) {
        break missingId;
      }

      id = R.id.tv_delivery;
      TextView tvDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvDelivery == null) {
        break missingId;
      }

      // The order counter layout is checked before its title and value text views, so a missing
      // layout is reported ahead of them.
      id = R.id.ll_order_counter_layout;
      LinearLayout llOrderCounterLayout = ViewBindings.findChildViewById(rootView, id);
      if (llOrderCounterLayout == null) {
        break missingId;
      }

      id = R.id.tv_order_counter_title;
      TextView tvOrderCounterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCounterTitle == null) {
        break missingId;
      }

      id = R.id.tv_order_counter;
      TextView tvOrderCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCounter == null) {
        break missingId;
      }

      // This is reached only when all nine lookups returned views, and the root is then cast to
      // LinearLayout.
      return new AdditionalTextBlockBinding((LinearLayout) rootView, ivDutyInfo, tvOffer, llDuty,
          tvDuty, tvDutyCost, tvDelivery, llOrderCounterLayout, tvOrderCounterTitle, tvOrderCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
