/*
 * Binds the fragment_offer_complaint layout, whose children include a RadioGroup, five
 * TextInputLayout wrappers, five TextInputEditText fields, two MaterialButtons, and custom image,
 * rating and price views. bind runs twenty lookups under the given root in a fixed order and
 * stores each id before its lookup so that a miss can be named. The first null aborts with a
 * NullPointerException, and only a full set reaches the private constructor, together with the
 * root cast to LinearLayout. The references are fixed at bind time, so a view replaced in the tree
 * later is not reflected here.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.view.RatingView;

/**
 * Holds the views of layout fragment_offer_complaint.
 */
public final class FragmentOfferComplaintBinding implements ViewBinding {
  /**
   * The root given to bind; the cast there requires the layout's top-level view to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextInputLayout tilDetails;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final ConstraintLayout clBackground;

  /**
   * Only the group is bound; the individual radio buttons have no fields here and must be reached
   * through it.
   */
  @NonNull
  public final RadioGroup optionGroup;

  /**
   * LoadableImageView, RatingView and PriceView are app classes. bind casts to them implicitly, so
   * the views under those ids must be of these classes or a ClassCastException is thrown.
   */
  @NonNull
  public final LoadableImageView photoView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextInputEditText etOrderNumber;

  @NonNull
  public final TextInputEditText etDetails;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final MaterialButton bPickOrder;

  @NonNull
  public final MaterialButton bSend;

  /**
   * Looked up last in bind, after etOrderNumber and both buttons. When several ids are missing,
   * only the earliest in bind's order is reported, so this one is named only if the nineteen
   * others exist.
   */
  @NonNull
  public final TextInputLayout tilOrderNumber;

  /**
   * The parameter order must match the argument list at the end of bind. There are five
   * TextInputLayout, five TextInputEditText, three TextView and two MaterialButton parameters, so
   * a swapped pair would compile and silently bind the wrong view.
   */
  private FragmentOfferComplaintBinding(@NonNull LinearLayout rootView,
      @NonNull TextView subtitleText, @NonNull TextInputLayout tilDetails,
      @NonNull TextInputLayout tilName, @NonNull TextInputLayout tilPhone,
      @NonNull TextInputLayout tilEmail, @NonNull ConstraintLayout clBackground,
      @NonNull RadioGroup optionGroup, @NonNull LoadableImageView photoView,
      @NonNull TextView titleText, @NonNull RatingView ratingView, @NonNull PriceView priceView,
      @NonNull TextView errorText, @NonNull TextInputEditText etOrderNumber,
      @NonNull TextInputEditText etDetails, @NonNull TextInputEditText etName,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etEmail,
      @NonNull MaterialButton bPickOrder, @NonNull MaterialButton bSend,
      @NonNull TextInputLayout tilOrderNumber) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.tilDetails = tilDetails;
    this.tilName = tilName;
    this.tilPhone = tilPhone;
    this.tilEmail = tilEmail;
    this.clBackground = clBackground;
    this.optionGroup = optionGroup;
    this.photoView = photoView;
    this.titleText = titleText;
    this.ratingView = ratingView;
    this.priceView = priceView;
    this.errorText = errorText;
    this.etOrderNumber = etOrderNumber;
    this.etDetails = etDetails;
    this.etName = etName;
    this.etPhone = etPhone;
    this.etEmail = etEmail;
    this.bPickOrder = bPickOrder;
    this.bSend = bSend;
    this.tilOrderNumber = tilOrderNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated root and inflates nothing; each lookup searches the root's children,
   * so the root's own id is never matched.
   */
  @NonNull
  public static FragmentOfferComplaintBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every miss breaks out of this labeled block with id holding the missing id. The only normal
    // exit is the return at its end, so the code after the block runs on failure alone.
    missingId: {
      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.til_details;
      TextInputLayout tilDetails = ViewBindings.findChildViewById(rootView, id);
      if (tilDetails == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      // Found by id among the root's children like the others, so it is a nested ConstraintLayout,
      // distinct from the LinearLayout root.
      id = R.id.cl_background;
      ConstraintLayout clBackground = ViewBindings.findChildViewById(rootView, id);
      if (clBackground == null) {
        break missingId;
      }

      id = R.id.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.photo_view;
      LoadableImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.et_order_number;
      TextInputEditText etOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (etOrderNumber == null) {
        break missingId;
      }

      id = R.id.et_details;
      TextInputEditText etDetails = ViewBindings.findChildViewById(rootView, id);
      if (etDetails == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.b_pick_order;
      MaterialButton bPickOrder = ViewBindings.findChildViewById(rootView, id);
      if (bPickOrder == null) {
        break missingId;
      }

      id = R.id.b_send;
      MaterialButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      id = R.id.til_order_number;
      TextInputLayout tilOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilOrderNumber == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twenty lookups, so a wrong root type
      // surfaces only when every child is present.
      return new FragmentOfferComplaintBinding((LinearLayout) rootView, subtitleText, tilDetails,
          tilName, tilPhone, tilEmail, clBackground, optionGroup, photoView, titleText, ratingView,
          priceView, errorText, etOrderNumber, etDetails, etName, etPhone, etEmail, bPickOrder,
          bSend, tilOrderNumber);
    }
    // For example, if only et_phone is absent, the fifteen lookups before it succeed, id is
    // R.id.et_phone at the break, and the message ends with that resource's name, id/et_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
