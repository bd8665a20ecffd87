/*
 * Binds eighteen descendants of an inflated LinearLayout-rooted tree, plus the binding of an
 * included sub-layout, to typed public fields. bind looks the views up by id one at a time, leaves
 * at the first miss and throws with that view's name. After the last plain view it finds the
 * include's root and hands it to LayoutAutonomousBinding.bind, storing the result instead of the
 * view. Only when every step succeeds does the private constructor run, and getRoot then returns
 * the root passed in.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_shop_details.
 */
public final class FragmentShopDetailsBinding implements ViewBinding {
  /**
   * Root given to bind, typed as LinearLayout by the cast there; getRoot returns this same
   * reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 vpPhotos;

  @NonNull
  public final ChipGroup cgServices;

  @NonNull
  public final FragmentContainerView fcvMap;

  @NonNull
  public final View divider;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton bAllShops;

  @NonNull
  public final MaterialCardView cvExpand;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TabLayout tlPhotosIndicator;

  @NonNull
  public final TextView stockText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView ivNavigate;

  @NonNull
  public final TextView tvScheduleTitle;

  @NonNull
  public final TextView tvSchedule;

  @NonNull
  public final TextView tvHolidaySchedule;

  @NonNull
  public final MaterialCardView cvPhotos;

  @NonNull
  public final TextView tvServicesTitle;

  @NonNull
  public final TextView tvDescriptionTitle;

  /**
   * Holds the binding that LayoutAutonomousBinding.bind returned for the view with id
   * included_state, rather than that view itself.
   */
  @NonNull
  public final LayoutAutonomousBinding includedState;

  /**
   * Takes twenty references; the order must match the argument list in bind exactly, since several
   * neighbours share a type such as TextView or MaterialCardView and a swap would still compile.
   */
  private FragmentShopDetailsBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 vpPhotos,
      @NonNull ChipGroup cgServices, @NonNull FragmentContainerView fcvMap, @NonNull View divider,
      @NonNull NestedScrollView scrollView, @NonNull MaterialButton bAllShops,
      @NonNull MaterialCardView cvExpand, @NonNull TextView tvDescription,
      @NonNull TabLayout tlPhotosIndicator, @NonNull TextView stockText,
      @NonNull TextView subtitleText, @NonNull ImageView ivNavigate,
      @NonNull TextView tvScheduleTitle, @NonNull TextView tvSchedule,
      @NonNull TextView tvHolidaySchedule, @NonNull MaterialCardView cvPhotos,
      @NonNull TextView tvServicesTitle, @NonNull TextView tvDescriptionTitle,
      @NonNull LayoutAutonomousBinding includedState) {
    this.rootView = rootView;
    this.vpPhotos = vpPhotos;
    this.cgServices = cgServices;
    this.fcvMap = fcvMap;
    this.divider = divider;
    this.scrollView = scrollView;
    this.bAllShops = bAllShops;
    this.cvExpand = cvExpand;
    this.tvDescription = tvDescription;
    this.tlPhotosIndicator = tlPhotosIndicator;
    this.stockText = stockText;
    this.subtitleText = subtitleText;
    this.ivNavigate = ivNavigate;
    this.tvScheduleTitle = tvScheduleTitle;
    this.tvSchedule = tvSchedule;
    this.tvHolidaySchedule = tvHolidaySchedule;
    this.cvPhotos = cvPhotos;
    this.tvServicesTitle = tvServicesTitle;
    this.tvDescriptionTitle = tvDescriptionTitle;
    this.includedState = includedState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of an inflated fragment_shop_details tree; nothing is inflated here, and
   * passing a subtree leaves out any views above it, which then fail with the missing-view error.
   */
  @NonNull
  public static FragmentShopDetailsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Eighteen plain lookups and one include run in this order; if, say, tv_description and
    // cv_photos were both absent, the error would name tv_description, because it is checked
    // eighth and cv_photos sixteenth.
    missingId: {
      id = R.id.vp_photos;
      ViewPager2 vpPhotos = ViewBindings.findChildViewById(rootView, id);
      if (vpPhotos == null) {
        break missingId;
      }

      id = R.id.cg_services;
      ChipGroup cgServices = ViewBindings.findChildViewById(rootView, id);
      if (cgServices == null) {
        break missingId;
      }

      id = R.id.fcv_map;
      // The FragmentContainerView is looked up like any other view here; the fragment it hosts is
      // not touched by this binding.
      FragmentContainerView fcvMap = ViewBindings.findChildViewById(rootView, id);
      if (fcvMap == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.b_all_shops;
      MaterialButton bAllShops = ViewBindings.findChildViewById(rootView, id);
      if (bAllShops == null) {
        break missingId;
      }

      id = R.id.cv_expand;
      MaterialCardView cvExpand = ViewBindings.findChildViewById(rootView, id);
      if (cvExpand == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tl_photos_indicator;
      TabLayout tlPhotosIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tlPhotosIndicator == null) {
        break missingId;
      }

      id = R.id.stock_text;
      TextView stockText = ViewBindings.findChildViewById(rootView, id);
      if (stockText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.iv_navigate;
      ImageView ivNavigate = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigate == null) {
        break missingId;
      }

      id = R.id.tv_schedule_title;
      TextView tvScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleTitle == null) {
        break missingId;
      }

      id = R.id.tv_schedule;
      TextView tvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedule == null) {
        break missingId;
      }

      id = R.id.tv_holiday_schedule;
      TextView tvHolidaySchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvHolidaySchedule == null) {
        break missingId;
      }

      id = R.id.cv_photos;
      MaterialCardView cvPhotos = ViewBindings.findChildViewById(rootView, id);
      if (cvPhotos == null) {
        break missingId;
      }

      id = R.id.tv_services_title;
      TextView tvServicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvServicesTitle == null) {
        break missingId;
      }

      id = R.id.tv_description_title;
      TextView tvDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionTitle == null) {
        break missingId;
      }

      // Checked last among the lookups, so a missing include is reported only when all eighteen
      // views before it were found.
      id = R.id.included_state;
      View includedState = ViewBindings.findChildViewById(rootView, id);
      if (includedState == null) {
        break missingId;
      }
      // Runs only after the include's root was found; any exception the nested bind throws is not
      // caught by this method and passes straight out of it, before the constructor runs and
      // without the message built after the block.
      LayoutAutonomousBinding binding_includedState = LayoutAutonomousBinding.bind(includedState);

      // Receives binding_includedState, not the raw includedState view, matching the field type;
      // the cast of rootView to LinearLayout happens only now, after every lookup has succeeded.
      return new FragmentShopDetailsBinding((LinearLayout) rootView, vpPhotos, cgServices, fcvMap,
          divider, scrollView, bAllShops, cvExpand, tvDescription, tlPhotosIndicator, stockText,
          subtitleText, ivNavigate, tvScheduleTitle, tvSchedule, tvHolidaySchedule, cvPhotos,
          tvServicesTitle, tvDescriptionTitle, binding_includedState);
    }
    // Names the first missing id, for example one ending in id/fcv_map when vp_photos and
    // cg_services were found but fcv_map was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
