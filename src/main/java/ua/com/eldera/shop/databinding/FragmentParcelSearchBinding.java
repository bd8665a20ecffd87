/*
 * Holds twenty views found under a LinearLayout root: a TextInputEditText and its TextInputLayout,
 * a MaterialButton, two MaterialCardViews, a LinearLayout, a plain View and thirteen TextViews.
 * The constructor is private, so bind is the sole factory; it searches for each view in a fixed
 * order and returns a filled holder only when all twenty are present. Otherwise it throws a
 * NullPointerException carrying the first missing view's resource name. There is no inflate method
 * here, so bind needs a root that is already inflated.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout checkout_form_fragment, which ParcelSearchFragment inflates.
 */
public final class FragmentParcelSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etNumber;

  @NonNull
  public final TextInputLayout tilNumber;

  @NonNull
  public final MaterialButton bSearch;

  @NonNull
  public final TextView tvError;

  /**
   * cvParcel and cvParcelInfo are two separate cards under different ids, and bind needs both.
   */
  @NonNull
  public final MaterialCardView cvParcel;

  @NonNull
  public final MaterialCardView cvParcelInfo;

  @NonNull
  public final LinearLayout llParcel;

  /**
   * Typed as plain View, so any view class under divider_view passes the implicit cast.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final TextView rateView;

  @NonNull
  public final TextView tvAddressTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDeliveryTimeTitle;

  @NonNull
  public final TextView tvDeliveryTime;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView linkView;

  @NonNull
  public final TextView tvAddressInfoTitle;

  @NonNull
  public final TextView tvAddressInfo;

  /**
   * The Info-suffixed texts are views distinct from tvAddressTitle, tvAddress, tvDeliveryTimeTitle
   * and tvDeliveryTime, each with its own id, so the two sets can be filled independently.
   */
  @NonNull
  public final TextView tvDeliveryTimeTitleInfo;

  @NonNull
  public final TextView tvDeliveryTimeInfo;

  /**
   * Takes the twenty views in bind's lookup order; it is private, so every instance comes from a
   * bind call in which no lookup returned null.
   */
  private FragmentParcelSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etNumber, @NonNull TextInputLayout tilNumber,
      @NonNull MaterialButton bSearch, @NonNull TextView tvError,
      @NonNull MaterialCardView cvParcel, @NonNull MaterialCardView cvParcelInfo,
      @NonNull LinearLayout llParcel, @NonNull View dividerView, @NonNull TextView tagView,
      @NonNull TextView rateView, @NonNull TextView tvAddressTitle, @NonNull TextView tvAddress,
      @NonNull TextView tvDeliveryTimeTitle, @NonNull TextView tvDeliveryTime,
      @NonNull TextView priceView, @NonNull TextView linkView, @NonNull TextView tvAddressInfoTitle,
      @NonNull TextView tvAddressInfo, @NonNull TextView tvDeliveryTimeTitleInfo,
      @NonNull TextView tvDeliveryTimeInfo) {
    this.rootView = rootView;
    this.etNumber = etNumber;
    this.tilNumber = tilNumber;
    this.bSearch = bSearch;
    this.tvError = tvError;
    this.cvParcel = cvParcel;
    this.cvParcelInfo = cvParcelInfo;
    this.llParcel = llParcel;
    this.dividerView = dividerView;
    this.tagView = tagView;
    this.rateView = rateView;
    this.tvAddressTitle = tvAddressTitle;
    this.tvAddress = tvAddress;
    this.tvDeliveryTimeTitle = tvDeliveryTimeTitle;
    this.tvDeliveryTime = tvDeliveryTime;
    this.priceView = priceView;
    this.linkView = linkView;
    this.tvAddressInfoTitle = tvAddressInfoTitle;
    this.tvAddressInfo = tvAddressInfo;
    this.tvDeliveryTimeTitleInfo = tvDeliveryTimeTitleInfo;
    this.tvDeliveryTimeInfo = tvDeliveryTimeInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When a search returns null, the break skips the rest and the code after the block reports that
   * id; for example, a root lacking only tv_error finds et_number, til_number and b_search, then
   * throws with id/tv_error.
   */
  @NonNull
  public static FragmentParcelSearchBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.et_number;
      // The generic lookup casts to TextInputEditText at this assignment, so another class under
      // et_number throws ClassCastException instead of breaking out.
      TextInputEditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.til_number;
      TextInputLayout tilNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilNumber == null) {
        break missingId;
      }

      id = R.id.b_search;
      MaterialButton bSearch = ViewBindings.findChildViewById(rootView, id);
      if (bSearch == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.cv_parcel;
      MaterialCardView cvParcel = ViewBindings.findChildViewById(rootView, id);
      if (cvParcel == null) {
        break missingId;
      }

      id = R.id.cv_parcel_info;
      MaterialCardView cvParcelInfo = ViewBindings.findChildViewById(rootView, id);
      if (cvParcelInfo == null) {
        break missingId;
      }

      id = R.id.ll_parcel;
      LinearLayout llParcel = ViewBindings.findChildViewById(rootView, id);
      if (llParcel == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.tag_view;
      TextView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.rate_view;
      TextView rateView = ViewBindings.findChildViewById(rootView, id);
      if (rateView == null) {
        break missingId;
      }

      id = R.id.tv_address_title;
      TextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time_title;
      // tv_delivery_time_title and tv_delivery_time are also id names used by the parcel details
      // binding; each binding resolves them only within the root it is given.
      TextView tvDeliveryTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time;
      TextView tvDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTime == null) {
        break missingId;
      }

      id = R.id.price_view;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.link_view;
      TextView linkView = ViewBindings.findChildViewById(rootView, id);
      if (linkView == null) {
        break missingId;
      }

      id = R.id.tv_address_info_title;
      TextView tvAddressInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressInfoTitle == null) {
        break missingId;
      }

      id = R.id.tv_address_info;
      TextView tvAddressInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressInfo == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time_title_info;
      TextView tvDeliveryTimeTitleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTimeTitleInfo == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time_info;
      TextView tvDeliveryTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTimeInfo == null) {
        break missingId;
      }

      // Reached only when all twenty lookups have passed; the LinearLayout cast of rootView can
      // still throw ClassCastException for a root of another type.
      return new FragmentParcelSearchBinding((LinearLayout) rootView, etNumber, tilNumber, bSearch,
          tvError, cvParcel, cvParcelInfo, llParcel, dividerView, tagView, rateView, tvAddressTitle,
          tvAddress, tvDeliveryTimeTitle, tvDeliveryTime, priceView, linkView, tvAddressInfoTitle,
          tvAddressInfo, tvDeliveryTimeTitleInfo, tvDeliveryTimeInfo);
    }
    // Resolves the saved numeric id to its resource name so the message names the view, for
    // example ending in id/tv_delivery_time_info when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning a partly filled binding, so a binding never exists with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
