/*
 * Binds the fragment_expert layout. bind resolves ten ids under a LinearLayout root in declaration
 * order: five TextViews, an image, a phone entry field with its TextInputLayout, a
 * ConstraintLayout and a send button. It builds an instance only when all ten are found. The first
 * absent id ends the search with a NullPointerException that names it, while a found view of the
 * wrong class throws ClassCastException instead.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_expert.
 */
public final class FragmentExpertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView discountText;

  /**
   * etPhone is a MaterialAutoCompleteTextView, not a TextInputEditText, so the view under et_phone
   * must be that class. tilPhone is bound separately, and bind does not check that etPhone sits
   * inside it.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etPhone;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final ConstraintLayout clCall;

  @NonNull
  public final MaterialButton bSend;

  /**
   * Five TextView parameters (titleText, totalText, tvEmail, discountText, tvError) share a type.
   * Their order here and in the call in bind must be kept aligned by hand, because a swap still
   * compiles.
   */
  private FragmentExpertBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView totalText, @NonNull TextView tvEmail, @NonNull ImageView imageView,
      @NonNull TextView discountText, @NonNull MaterialAutoCompleteTextView etPhone,
      @NonNull TextView tvError, @NonNull TextInputLayout tilPhone,
      @NonNull ConstraintLayout clCall, @NonNull MaterialButton bSend) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.totalText = totalText;
    this.tvEmail = tvEmail;
    this.imageView = imageView;
    this.discountText = discountText;
    this.etPhone = etPhone;
    this.tvError = tvError;
    this.tilPhone = tilPhone;
    this.clCall = clCall;
    this.bSend = bSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpertBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      // et_phone is looked up before til_phone. If the whole phone field is absent, the error
      // names et_phone.
      id = R.id.et_phone;
      MaterialAutoCompleteTextView etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // til_phone comes after tv_error, so an absent tv_error is reported even when til_phone is
      // also absent.
      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.cl_call;
      ConstraintLayout clCall = ViewBindings.findChildViewById(rootView, id);
      if (clCall == null) {
        break missingId;
      }

      id = R.id.b_send;
      MaterialButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      // All ten lookups have succeeded here. The cast of the root is the last check made.
      return new FragmentExpertBinding((LinearLayout) rootView, titleText, totalText, tvEmail,
          imageView, discountText, etPhone, tvError, tilPhone, clCall, bSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
