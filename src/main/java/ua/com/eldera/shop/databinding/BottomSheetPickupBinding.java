/*
 * Collects fourteen views under a LinearLayout root: text views, two images, two container
 * layouts, a choose button, and a nested holder for an included section. bind checks the ids one
 * after another, runs a second bind on the section view, and returns a holder only when every step
 * succeeds. The first absent id ends the walk and is reported by resource name in a
 * NullPointerException. Apart from these fields the class keeps no state.
 */
package ua.com.eldera.shop.databinding;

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
 * Holds the views of layout bottom_sheet_pickup.
 */
public final class BottomSheetPickupBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout llSchedule;

  @NonNull
  public final TextView reviewsText;

  @NonNull
  public final TextView tvHolidaySchedule;

  @NonNull
  public final TextView tvDeliveryTime;

  @NonNull
  public final TextView tvDeliveryCost;

  @NonNull
  public final MaterialButton bChoose;

  @NonNull
  public final LinearLayout llAttributes;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvDeliveryCostOld;

  /**
   * Holder for the views inside the section_binding view, built by LayoutAutonomousBinding.bind;
   * its lookups run only after this class has found all thirteen plain views before it.
   */
  @NonNull
  public final LayoutAutonomousBinding sectionBinding;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private BottomSheetPickupBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView fourthImage, @NonNull TextView titleText, @NonNull LinearLayout llSchedule,
      @NonNull TextView reviewsText, @NonNull TextView tvHolidaySchedule,
      @NonNull TextView tvDeliveryTime, @NonNull TextView tvDeliveryCost,
      @NonNull MaterialButton bChoose, @NonNull LinearLayout llAttributes,
      @NonNull TextView subtitleText, @NonNull TextView tvService,
      @NonNull TextView tvDeliveryCostOld, @NonNull LayoutAutonomousBinding sectionBinding) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.fourthImage = fourthImage;
    this.titleText = titleText;
    this.llSchedule = llSchedule;
    this.reviewsText = reviewsText;
    this.tvHolidaySchedule = tvHolidaySchedule;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvDeliveryCost = tvDeliveryCost;
    this.bChoose = bChoose;
    this.llAttributes = llAttributes;
    this.subtitleText = subtitleText;
    this.tvService = tvService;
    this.tvDeliveryCostOld = tvDeliveryCostOld;
    this.sectionBinding = sectionBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Walks the ids in a fixed order, so when several views are absent only the first in that order
   * is reported.
   */
  @NonNull
  public static BottomSheetPickupBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.fourth_image;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ll_schedule;
      LinearLayout llSchedule = ViewBindings.findChildViewById(rootView, id);
      if (llSchedule == null) {
        break missingId;
      }

      id = R.id.reviews_text;
      TextView reviewsText = ViewBindings.findChildViewById(rootView, id);
      if (reviewsText == null) {
        break missingId;
      }

      id = R.id.tv_holiday_schedule;
      TextView tvHolidaySchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvHolidaySchedule == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time;
      TextView tvDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tv_delivery_cost;
      TextView tvDeliveryCost = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryCost == null) {
        break missingId;
      }

      id = R.id.b_choose;
      MaterialButton bChoose = ViewBindings.findChildViewById(rootView, id);
      if (bChoose == null) {
        break missingId;
      }

      id = R.id.ll_attributes;
      LinearLayout llAttributes = ViewBindings.findChildViewById(rootView, id);
      if (llAttributes == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_service;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tv_delivery_cost_old;
      TextView tvDeliveryCostOld = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryCostOld == null) {
        break missingId;
      }

      // Looked up as a plain View, since LayoutAutonomousBinding.bind takes a View and resolves
      // its own children below it.
      id = R.id.section_binding;
      View sectionBinding = ViewBindings.findChildViewById(rootView, id);
      if (sectionBinding == null) {
        break missingId;
      }
      // Any exception from this nested bind passes straight out of the method; only the break
      // statements above lead to the missingId handler below.
      LayoutAutonomousBinding binding_sectionBinding = LayoutAutonomousBinding.bind(sectionBinding);

      // Arguments follow the constructor's parameter order; many share type TextView, so swapping
      // two would still compile yet wire fields to the wrong views.
      return new BottomSheetPickupBinding((LinearLayout) rootView, ivClose, fourthImage, titleText,
          llSchedule, reviewsText, tvHolidaySchedule, tvDeliveryTime, tvDeliveryCost, bChoose,
          llAttributes, subtitleText, tvService, tvDeliveryCostOld, binding_sectionBinding);
    }
    // id still holds the lookup that failed; for example, when tv_service is missing, the eleven
    // earlier lookups succeed, id is R.id.tv_service, and the message ends with that id's resource
    // name, of the form package:id/tv_service.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
