/*
 * Wraps an inflated item_discount view. It holds a ConstraintLayout content area, a promo-code
 * text view, an image and two text views, all beneath a LinearLayout root. Instances come only
 * from the static bind method, which resolves the five children one after another by id. Nothing
 * is built unless every child is present.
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

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_discount.
 */
public final class ItemDiscountBinding implements ViewBinding {
  /**
   * The same view that getRoot returns; bind casts the view it was given to store it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final TextView tvGetPromocode;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvShortDescription;

  private ItemDiscountBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clContent,
      @NonNull TextView tvGetPromocode, @NonNull ImageView ivImage, @NonNull TextView tvTitle,
      @NonNull TextView tvShortDescription) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.tvGetPromocode = tvGetPromocode;
    this.ivImage = ivImage;
    this.tvTitle = tvTitle;
    this.tvShortDescription = tvShortDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves cl_content, tv_get_promocode, iv_image, tv_title and tv_short_description in that
   * fixed order and stops at the first null. Because id is overwritten before each lookup, the
   * exception names only that first missing view, even if later ones are also absent.
   */
  @NonNull
  public static ItemDiscountBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.tv_get_promocode;
      TextView tvGetPromocode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetPromocode == null) {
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

      id = R.id.tv_short_description;
      TextView tvShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvShortDescription == null) {
        break missingId;
      }

      // All five children were found, so every non-null field of the binding is filled.
      return new ItemDiscountBinding((LinearLayout) rootView, clContent, tvGetPromocode, ivImage,
          tvTitle, tvShortDescription);
    }
    // Turns the numeric id into its resource name so that the message is readable. The exception
    // type stays NullPointerException, which callers of a missing view can catch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
