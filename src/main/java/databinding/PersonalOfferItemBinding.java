/*
 * Binds the personal_offer_item layout by finding its seven children below a given root and
 * storing them in final fields. bind checks the ids in a fixed order and builds the object only if
 * none is missing. On the first absent id it throws a NullPointerException carrying that id's
 * resource name. getRoot returns the LinearLayout that bind was given.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout personal_offer_item.
 */
public final class PersonalOfferItemBinding implements ViewBinding {
  /**
   * The view passed to bind; it must be a LinearLayout, since bind casts it to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is set once by the constructor and is non-null, because bind constructs
   * only after all its lookups succeed.
   */
  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final FrameLayout flCode;

  /**
   * Typed as ImageView, so the view under iv_image may be an ImageView or any subclass of it.
   */
  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvCode;

  /**
   * Stores the views; private so that construction always goes through the checks in bind.
   */
  private PersonalOfferItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvBackground, @NonNull FrameLayout flCode,
      @NonNull ImageView ivImage, @NonNull TextView tvTitle, @NonNull TextView tvDate,
      @NonNull TextView tvDescription, @NonNull TextView tvCode) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.flCode = flCode;
    this.ivImage = ivImage;
    this.tvTitle = tvTitle;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvCode = tvCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches rootView's descendants for the seven ids in order and stops at the first that is not
   * found. With fl_code and tv_code both missing, only fl_code is named.
   */
  @NonNull
  public static PersonalOfferItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from this labeled block skips the return and reaches the throw, with id left at the
    // failed lookup.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.fl_code;
      FrameLayout flCode = ViewBindings.findChildViewById(rootView, id);
      if (flCode == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned views; a root that is not a LinearLayout
      // throws a ClassCastException here.
      return new PersonalOfferItemBinding((LinearLayout) rootView, cvBackground, flCode, ivImage,
          tvTitle, tvDate, tvDescription, tvCode);
    }
    // Converts the failed id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
