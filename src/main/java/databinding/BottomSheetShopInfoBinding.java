/*
 * Binds an inflated bottom_sheet_shop_info tree whose root is a LinearLayout. bind looks up
 * eighteen required views in a fixed order. The last one, included_row, is bound through
 * LayoutAutonomousBinding, so the holder exposes a nested binding for it rather than a plain view.
 * When all lookups succeed, bind casts the root and fills every public field. The first absent id
 * stops binding with a NullPointerException that names it.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.databinding.LayoutAutonomousBinding;

/**
 * Holds the views of layout bottom_sheet_shop_info.
 */
public final class BottomSheetShopInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTypeIcon;

  @NonNull
  public final TextView reviewsView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView ivNavigate;

  @NonNull
  public final TextView deliveryView;

  /**
   * A ConstraintLayout Group sets the visibility of the views it references, so changing gSchedule
   * affects those views together.
   */
  @NonNull
  public final Group gSchedule;

  @NonNull
  public final TextView tvHolidaySchedule;

  @NonNull
  public final Group gAttributes;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final View vTimeAndCostDivider;

  @NonNull
  public final TextView tvDeliveryTime;

  @NonNull
  public final TextView tvDeliveryCost;

  @NonNull
  public final TextView tvDeliveryCostOld;

  @NonNull
  public final Space sTimeAndCostBottomStubSpace;

  @NonNull
  public final MaterialButton btnChoose;

  @NonNull
  public final MaterialButton btnDetails;

  /**
   * This holds the binding of the included layout, not the included view itself. Its views are
   * reached through this nested object.
   */
  @NonNull
  public final LayoutAutonomousBinding includedRow;

  private BottomSheetShopInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivTypeIcon, @NonNull TextView reviewsView, @NonNull TextView titleView,
      @NonNull ImageView ivNavigate, @NonNull TextView deliveryView, @NonNull Group gSchedule,
      @NonNull TextView tvHolidaySchedule, @NonNull Group gAttributes,
      @NonNull TextView subtitleView, @NonNull View vTimeAndCostDivider,
      @NonNull TextView tvDeliveryTime, @NonNull TextView tvDeliveryCost,
      @NonNull TextView tvDeliveryCostOld, @NonNull Space sTimeAndCostBottomStubSpace,
      @NonNull MaterialButton btnChoose, @NonNull MaterialButton btnDetails,
      @NonNull LayoutAutonomousBinding includedRow) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivTypeIcon = ivTypeIcon;
    this.reviewsView = reviewsView;
    this.titleView = titleView;
    this.ivNavigate = ivNavigate;
    this.deliveryView = deliveryView;
    this.gSchedule = gSchedule;
    this.tvHolidaySchedule = tvHolidaySchedule;
    this.gAttributes = gAttributes;
    this.subtitleView = subtitleView;
    this.vTimeAndCostDivider = vTimeAndCostDivider;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvDeliveryCost = tvDeliveryCost;
    this.tvDeliveryCostOld = tvDeliveryCostOld;
    this.sTimeAndCostBottomStubSpace = sTimeAndCostBottomStubSpace;
    this.btnChoose = btnChoose;
    this.btnDetails = btnDetails;
    this.includedRow = includedRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetShopInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step sets id, searches, and breaks out on null. The first missing view in this order is
    // the only one reported. If iv_close is absent, nothing after it is searched.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_type_icon;
      ImageView ivTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeIcon == null) {
        break missingId;
      }

      id = R.id.reviews_view;
      TextView reviewsView = ViewBindings.findChildViewById(rootView, id);
      if (reviewsView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.iv_navigate;
      ImageView ivNavigate = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigate == null) {
        break missingId;
      }

      id = R.id.delivery_view;
      TextView deliveryView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryView == null) {
        break missingId;
      }

      // The lookup result is cast to Group on assignment, so a view with this id of another class
      // throws ClassCastException.
      id = R.id.g_schedule;
      Group gSchedule = ViewBindings.findChildViewById(rootView, id);
      if (gSchedule == null) {
        break missingId;
      }

      id = R.id.tv_holiday_schedule;
      TextView tvHolidaySchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvHolidaySchedule == null) {
        break missingId;
      }

      id = R.id.g_attributes;
      Group gAttributes = ViewBindings.findChildViewById(rootView, id);
      if (gAttributes == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.v_time_and_cost_divider;
      View vTimeAndCostDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTimeAndCostDivider == null) {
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

      id = R.id.tv_delivery_cost_old;
      TextView tvDeliveryCostOld = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryCostOld == null) {
        break missingId;
      }

      id = R.id.s_time_and_cost_bottom_stub_space;
      Space sTimeAndCostBottomStubSpace = ViewBindings.findChildViewById(rootView, id);
      if (sTimeAndCostBottomStubSpace == null) {
        break missingId;
      }

      id = R.id.btn_choose;
      MaterialButton btnChoose = ViewBindings.findChildViewById(rootView, id);
      if (btnChoose == null) {
        break missingId;
      }

      id = R.id.btn_details;
      MaterialButton btnDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnDetails == null) {
        break missingId;
      }

      // The included root is found as a plain View, because only its own binding knows its type
      // and children.
      id = R.id.included_row;
      View includedRow = ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      // The nested bind runs its own checks on the included view. Any exception from it is not
      // caught here and passes straight out of this bind.
      LayoutAutonomousBinding binding_includedRow = LayoutAutonomousBinding.bind(includedRow);

      // The nested binding is passed in place of the view, so the constructor and the includedRow
      // field keep that nested object.
      return new BottomSheetShopInfoBinding((LinearLayout) rootView, ivClose, ivTypeIcon,
          reviewsView, titleView, ivNavigate, deliveryView, gSchedule, tvHolidaySchedule,
          gAttributes, subtitleView, vTimeAndCostDivider, tvDeliveryTime, tvDeliveryCost,
          tvDeliveryCostOld, sTimeAndCostBottomStubSpace, btnChoose, btnDetails, binding_includedRow);
    }
    // This is reached only when a lookup in this method returned null. Failures inside the nested
    // bind never get here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
