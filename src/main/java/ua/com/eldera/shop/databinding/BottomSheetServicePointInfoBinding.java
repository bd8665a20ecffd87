/*
 * Holds typed references to eleven views under a LinearLayout root: text views, three containers,
 * and three images. bind resolves the ids in declaration order, stops at the first absent one and
 * throws a NullPointerException with its resource name. Otherwise it returns a holder whose fields
 * are all non-null, and the class keeps no state beyond them.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout bottom_sheet_service_point_info.
 */
public final class BottomSheetServicePointInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvAddress;

  /**
   * Only this container is resolved here; any rows placed inside it are reached through it, not
   * through fields of this class.
   */
  @NonNull
  public final LinearLayout llPhones;

  @NonNull
  public final LinearLayout llEmails;

  @NonNull
  public final TextView tvScheduleTitle;

  @NonNull
  public final ImageView ivScheduleIcon;

  @NonNull
  public final LinearLayout llSchedule;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvLandmark;

  @NonNull
  public final ImageView ivNavigate;

  @NonNull
  public final TextView tvDescription;

  /**
   * Private, so the only way to obtain an instance is bind, which passes views already checked for
   * null.
   */
  private BottomSheetServicePointInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle, @NonNull TextView tvAddress, @NonNull LinearLayout llPhones,
      @NonNull LinearLayout llEmails, @NonNull TextView tvScheduleTitle,
      @NonNull ImageView ivScheduleIcon, @NonNull LinearLayout llSchedule,
      @NonNull ImageView ivClose, @NonNull TextView tvLandmark, @NonNull ImageView ivNavigate,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvAddress = tvAddress;
    this.llPhones = llPhones;
    this.llEmails = llEmails;
    this.tvScheduleTitle = tvScheduleTitle;
    this.ivScheduleIcon = ivScheduleIcon;
    this.llSchedule = llSchedule;
    this.ivClose = ivClose;
    this.tvLandmark = tvLandmark;
    this.ivNavigate = ivNavigate;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The lookups run in the same order as the fields are declared, which decides which id is
   * reported when several are absent: with both ll_emails and iv_close gone, the error names
   * ll_emails and iv_close is never looked up.
   */
  @NonNull
  public static BottomSheetServicePointInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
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

      id = R.id.ll_phones;
      LinearLayout llPhones = ViewBindings.findChildViewById(rootView, id);
      if (llPhones == null) {
        break missingId;
      }

      id = R.id.ll_emails;
      LinearLayout llEmails = ViewBindings.findChildViewById(rootView, id);
      if (llEmails == null) {
        break missingId;
      }

      id = R.id.tv_schedule_title;
      TextView tvScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleTitle == null) {
        break missingId;
      }

      id = R.id.iv_schedule_icon;
      ImageView ivScheduleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleIcon == null) {
        break missingId;
      }

      id = R.id.ll_schedule;
      LinearLayout llSchedule = ViewBindings.findChildViewById(rootView, id);
      if (llSchedule == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_landmark;
      TextView tvLandmark = ViewBindings.findChildViewById(rootView, id);
      if (tvLandmark == null) {
        break missingId;
      }

      id = R.id.iv_navigate;
      ImageView ivNavigate = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigate == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all eleven lookups have succeeded; a
      // root of any other type throws ClassCastException at this point.
      return new BottomSheetServicePointInfoBinding((LinearLayout) rootView, tvTitle, tvAddress,
          llPhones, llEmails, tvScheduleTitle, ivScheduleIcon, llSchedule, ivClose, tvLandmark,
          ivNavigate, tvDescription);
    }
    // getResourceName turns the integer id into a readable name, so the message identifies the
    // absent view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
