/*
 * Binds a LinearLayout-rooted view tree and exposes seventeen of its descendants as final fields:
 * a RecyclerView, a WebView, two MaterialButtons, a ConstraintLayout, a FrameLayout, an ImageView,
 * eight TextViews and two LinearLayouts. bind searches for them by id in the order the fields are
 * declared, stops at the first one that is absent and throws a NullPointerException naming it;
 * otherwise it passes all seventeen to the private constructor. Because every field of a returned
 * binding is non-null, callers can use any field without checking. In exchange, bind fails for any
 * layout that lacks even one of these ids.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout description_block.
 */
public final class DescriptionBlockBinding implements ViewBinding {
  /**
   * The root given to bind; getRoot hands back this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCharacteristicsLabels;

  /**
   * vMarkdownOriginal and vMarkdown have separate ids, so the layout needs a view for each of them
   * or bind throws.
   */
  @NonNull
  public final TextView vMarkdownOriginal;

  @NonNull
  public final TextView vMarkdown;

  /**
   * Declared as WebView, so the view under wv_full_description must be a WebView or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final WebView wvFullDescription;

  @NonNull
  public final MaterialButton bShowFullDescription;

  @NonNull
  public final ConstraintLayout clExpert;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final LinearLayout llDescriptionCharacteristicsLabels;

  @NonNull
  public final LinearLayout llFullDescription;

  @NonNull
  public final MaterialButton bFullDescriptionCropGradient;

  @NonNull
  public final FrameLayout flAdultAlert;

  @NonNull
  public final TextView tvAdultTitle;

  @NonNull
  public final TextView tvAdultMessage;

  @NonNull
  public final TextView tvExpertName;

  @NonNull
  public final TextView tvExpertPhone;

  @NonNull
  public final TextView tvExpertEmail;

  @NonNull
  public final ImageView ivExpertIcon;

  /**
   * Private; it takes the root plus all seventeen views in lookup order, and only bind calls it.
   */
  private DescriptionBlockBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCharacteristicsLabels, @NonNull TextView vMarkdownOriginal,
      @NonNull TextView vMarkdown, @NonNull WebView wvFullDescription,
      @NonNull MaterialButton bShowFullDescription, @NonNull ConstraintLayout clExpert,
      @NonNull TextView tvDescription, @NonNull LinearLayout llDescriptionCharacteristicsLabels,
      @NonNull LinearLayout llFullDescription, @NonNull MaterialButton bFullDescriptionCropGradient,
      @NonNull FrameLayout flAdultAlert, @NonNull TextView tvAdultTitle,
      @NonNull TextView tvAdultMessage, @NonNull TextView tvExpertName,
      @NonNull TextView tvExpertPhone, @NonNull TextView tvExpertEmail,
      @NonNull ImageView ivExpertIcon) {
    this.rootView = rootView;
    this.rvCharacteristicsLabels = rvCharacteristicsLabels;
    this.vMarkdownOriginal = vMarkdownOriginal;
    this.vMarkdown = vMarkdown;
    this.wvFullDescription = wvFullDescription;
    this.bShowFullDescription = bShowFullDescription;
    this.clExpert = clExpert;
    this.tvDescription = tvDescription;
    this.llDescriptionCharacteristicsLabels = llDescriptionCharacteristicsLabels;
    this.llFullDescription = llFullDescription;
    this.bFullDescriptionCropGradient = bFullDescriptionCropGradient;
    this.flAdultAlert = flAdultAlert;
    this.tvAdultTitle = tvAdultTitle;
    this.tvAdultMessage = tvAdultMessage;
    this.tvExpertName = tvExpertName;
    this.tvExpertPhone = tvExpertPhone;
    this.tvExpertEmail = tvExpertEmail;
    this.ivExpertIcon = ivExpertIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DescriptionBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every step sets id before its lookup, and a null result breaks to the throw with that id, so
    // later ids are never searched. For instance, if tv_expert_phone is absent, lookups 1 to 14
    // succeed, id holds R.id.tv_expert_phone, and tv_expert_email and iv_expert_icon are skipped.
    missingId: {
      id = R.id.rv_characteristics_labels;
      RecyclerView rvCharacteristicsLabels = ViewBindings.findChildViewById(rootView, id);
      if (rvCharacteristicsLabels == null) {
        break missingId;
      }

      id = R.id.v_markdown_original;
      TextView vMarkdownOriginal = ViewBindings.findChildViewById(rootView, id);
      if (vMarkdownOriginal == null) {
        break missingId;
      }

      id = R.id.v_markdown;
      TextView vMarkdown = ViewBindings.findChildViewById(rootView, id);
      if (vMarkdown == null) {
        break missingId;
      }

      id = R.id.wv_full_description;
      WebView wvFullDescription = ViewBindings.findChildViewById(rootView, id);
      if (wvFullDescription == null) {
        break missingId;
      }

      id = R.id.b_show_full_description;
      MaterialButton bShowFullDescription = ViewBindings.findChildViewById(rootView, id);
      if (bShowFullDescription == null) {
        break missingId;
      }

      id = R.id.cl_expert;
      ConstraintLayout clExpert = ViewBindings.findChildViewById(rootView, id);
      if (clExpert == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.ll_description_characteristics_labels;
      LinearLayout llDescriptionCharacteristicsLabels = ViewBindings.findChildViewById(rootView, id);
      if (llDescriptionCharacteristicsLabels == null) {
        break missingId;
      }

      id = R.id.ll_full_description;
      LinearLayout llFullDescription = ViewBindings.findChildViewById(rootView, id);
      if (llFullDescription == null) {
        break missingId;
      }

      id = R.id.b_full_description_crop_gradient;
      MaterialButton bFullDescriptionCropGradient = ViewBindings.findChildViewById(rootView, id);
      if (bFullDescriptionCropGradient == null) {
        break missingId;
      }

      id = R.id.fl_adult_alert;
      FrameLayout flAdultAlert = ViewBindings.findChildViewById(rootView, id);
      if (flAdultAlert == null) {
        break missingId;
      }

      id = R.id.tv_adult_title;
      TextView tvAdultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdultTitle == null) {
        break missingId;
      }

      id = R.id.tv_adult_message;
      TextView tvAdultMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAdultMessage == null) {
        break missingId;
      }

      id = R.id.tv_expert_name;
      TextView tvExpertName = ViewBindings.findChildViewById(rootView, id);
      if (tvExpertName == null) {
        break missingId;
      }

      id = R.id.tv_expert_phone;
      TextView tvExpertPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvExpertPhone == null) {
        break missingId;
      }

      id = R.id.tv_expert_email;
      TextView tvExpertEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvExpertEmail == null) {
        break missingId;
      }

      id = R.id.iv_expert_icon;
      ImageView ivExpertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExpertIcon == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups are non-null; casting the root here throws
      // ClassCastException if it is not a LinearLayout.
      return new DescriptionBlockBinding((LinearLayout) rootView, rvCharacteristicsLabels,
          vMarkdownOriginal, vMarkdown, wvFullDescription, bShowFullDescription, clExpert,
          tvDescription, llDescriptionCharacteristicsLabels, llFullDescription,
          bFullDescriptionCropGradient, flAdultAlert, tvAdultTitle, tvAdultMessage, tvExpertName,
          tvExpertPhone, tvExpertEmail, ivExpertIcon);
    }
    // Converts the numeric id to its resource name so that the exception message identifies the
    // view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
