/*
 * Binds the fragment_new_comment layout: text inputs, check boxes, buttons, a rating bar, an
 * image, an attachments list and one included layout held as its own nested binding. bind walks
 * twenty-eight ids in a fixed order under an inflated LinearLayout root, and the first one not
 * found ends the walk with a NullPointerException naming it. When all are found, the included view
 * goes to ActionPanelContentBinding.bind, and the private constructor stores that result alongside
 * the other views. Callers reach the include through includedBinding rather than directly.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import databinding.ActionPanelContentBinding;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout fragment_new_comment.
 */
public final class FragmentNewCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout tilReview;

  @NonNull
  public final TextInputLayout tilPositive;

  @NonNull
  public final TextInputLayout tilNegative;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final MaterialButton bSend;

  @NonNull
  public final MaterialButton bAddPhoto;

  @NonNull
  public final MaterialButton bGallery;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputEditText etReview;

  @NonNull
  public final TextInputEditText etPositive;

  @NonNull
  public final TextInputEditText etNegative;

  @NonNull
  public final MaterialButton bAddVideo;

  @NonNull
  public final CheckBox cbSubscribeOnReplies;

  @NonNull
  public final LinearLayout llPolandRules;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final LinearLayout llRating;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * Unlike the other fields this is not a view but the binding object built from the included
   * layout's root; the View found under included_binding is not kept as a field here.
   */
  @NonNull
  public final ActionPanelContentBinding includedBinding;

  /**
   * Private; bind supplies every argument, all null-checked, and the last argument is the nested
   * binding rather than the raw included view.
   */
  private FragmentNewCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout tilReview, @NonNull TextInputLayout tilPositive,
      @NonNull TextInputLayout tilNegative, @NonNull TextInputLayout tilName,
      @NonNull TextInputLayout tilEmail, @NonNull RecyclerView rvAttachments,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etName,
      @NonNull TextView secondLabel, @NonNull CheckBox firstCheckBox, @NonNull TextView firstLabel,
      @NonNull MaterialButton bSend, @NonNull MaterialButton bAddPhoto,
      @NonNull MaterialButton bGallery, @NonNull Toolbar toolbar,
      @NonNull TextInputEditText etReview, @NonNull TextInputEditText etPositive,
      @NonNull TextInputEditText etNegative, @NonNull MaterialButton bAddVideo,
      @NonNull CheckBox cbSubscribeOnReplies, @NonNull LinearLayout llPolandRules,
      @NonNull LinearLayout llOffer, @NonNull TextView fourthLabel, @NonNull LinearLayout llRating,
      @NonNull TextView tvRules, @NonNull LoadableImageView image, @NonNull RatingBar ratingBar,
      @NonNull ActionPanelContentBinding includedBinding) {
    this.rootView = rootView;
    this.tilReview = tilReview;
    this.tilPositive = tilPositive;
    this.tilNegative = tilNegative;
    this.tilName = tilName;
    this.tilEmail = tilEmail;
    this.rvAttachments = rvAttachments;
    this.etEmail = etEmail;
    this.etName = etName;
    this.secondLabel = secondLabel;
    this.firstCheckBox = firstCheckBox;
    this.firstLabel = firstLabel;
    this.bSend = bSend;
    this.bAddPhoto = bAddPhoto;
    this.bGallery = bGallery;
    this.toolbar = toolbar;
    this.etReview = etReview;
    this.etPositive = etPositive;
    this.etNegative = etNegative;
    this.bAddVideo = bAddVideo;
    this.cbSubscribeOnReplies = cbSubscribeOnReplies;
    this.llPolandRules = llPolandRules;
    this.llOffer = llOffer;
    this.fourthLabel = fourthLabel;
    this.llRating = llRating;
    this.tvRules = tvRules;
    this.image = image;
    this.ratingBar = ratingBar;
    this.includedBinding = includedBinding;
  }

  /**
   * Returns the same LinearLayout that bind received, narrowing the View return type of
   * ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the inflated root of this layout and is a LinearLayout. This method
   * performs twenty-eight id lookups and one nested bind, and creates nothing until all of them
   * have succeeded.
   */
  @NonNull
  public static FragmentNewCommentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step assigns id before searching, so a break from this labelled block leaves id set to
    // the first view that was not found. For example, if til_review through rv_attachments exist
    // but et_email does not, the message names et_email and the remaining twenty-one ids are not
    // searched.
    missingId: {
      id = R.id.til_review;
      TextInputLayout tilReview = ViewBindings.findChildViewById(rootView, id);
      if (tilReview == null) {
        break missingId;
      }

      id = R.id.til_positive;
      TextInputLayout tilPositive = ViewBindings.findChildViewById(rootView, id);
      if (tilPositive == null) {
        break missingId;
      }

      id = R.id.til_negative;
      TextInputLayout tilNegative = ViewBindings.findChildViewById(rootView, id);
      if (tilNegative == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.first_check_box;
      // Like every typed local here, this one casts the lookup result, so a view of another class
      // under this id throws ClassCastException instead of taking the missing-view path.
      CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = R.id.first_label;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.b_send;
      MaterialButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      id = R.id.b_add_photo;
      MaterialButton bAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (bAddPhoto == null) {
        break missingId;
      }

      id = R.id.b_gallery;
      MaterialButton bGallery = ViewBindings.findChildViewById(rootView, id);
      if (bGallery == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Other layouts use the same toolbar id, but the lookup is scoped to this rootView, so only
      // a toolbar inside this hierarchy counts.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.et_review;
      TextInputEditText etReview = ViewBindings.findChildViewById(rootView, id);
      if (etReview == null) {
        break missingId;
      }

      id = R.id.et_positive;
      TextInputEditText etPositive = ViewBindings.findChildViewById(rootView, id);
      if (etPositive == null) {
        break missingId;
      }

      id = R.id.et_negative;
      TextInputEditText etNegative = ViewBindings.findChildViewById(rootView, id);
      if (etNegative == null) {
        break missingId;
      }

      id = R.id.b_add_video;
      MaterialButton bAddVideo = ViewBindings.findChildViewById(rootView, id);
      if (bAddVideo == null) {
        break missingId;
      }

      id = R.id.cb_subscribe_on_replies;
      CheckBox cbSubscribeOnReplies = ViewBindings.findChildViewById(rootView, id);
      if (cbSubscribeOnReplies == null) {
        break missingId;
      }

      id = R.id.ll_poland_rules;
      LinearLayout llPolandRules = ViewBindings.findChildViewById(rootView, id);
      if (llPolandRules == null) {
        break missingId;
      }

      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.fourth_label;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.ll_rating;
      LinearLayout llRating = ViewBindings.findChildViewById(rootView, id);
      if (llRating == null) {
        break missingId;
      }

      id = R.id.tv_rules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      id = R.id.image;
      // The binding only checks that a LoadableImageView exists under image; it does no loading
      // itself.
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.included_binding;
      // The included layout's root is looked up as a plain View, so this step can fail only when
      // the view is absent; the views inside the include are not checked in this step.
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // The include root is passed to the nested binding's bind only after it is known to exist.
      // Whatever that call checks or throws happens before this binding is constructed, so a
      // failure there leaves no partial FragmentNewCommentBinding.
      ActionPanelContentBinding binding_includedBinding = ActionPanelContentBinding.bind(includedBinding);

      // Reached only when every lookup and the nested bind have returned; the root cast can still
      // throw ClassCastException if the root is not a LinearLayout.
      return new FragmentNewCommentBinding((LinearLayout) rootView, tilReview, tilPositive,
          tilNegative, tilName, tilEmail, rvAttachments, etEmail, etName, secondLabel, firstCheckBox,
          firstLabel, bSend, bAddPhoto, bGallery, toolbar, etReview, etPositive, etNegative,
          bAddVideo, cbSubscribeOnReplies, llPolandRules, llOffer, fourthLabel, llRating, tvRules,
          image, ratingBar, binding_includedBinding);
    }
    // Resolves the id left by the failing step to its resource name; this runs only on the break
    // path, since the success path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
