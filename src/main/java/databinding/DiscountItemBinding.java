/*
 * Binds a LinearLayout-rooted view tree with a MaterialCardView, an ImageView and a
 * DiscountInfoView as final fields. bind looks them up by cv_background, iv_image and promo_view
 * in that order. It returns a binding only when all three are present; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.DiscountInfoView;

/**
 * Holds the views of layout discount_item.
 */
public final class DiscountItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final ImageView ivImage;

  /**
   * Typed as DiscountInfoView, so the view under promo_view must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DiscountInfoView promoView;

  private DiscountItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvBackground,
      @NonNull ImageView ivImage, @NonNull DiscountInfoView promoView) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.ivImage = ivImage;
    this.promoView = promoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscountItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // If cv_background is present but iv_image is not, the break leaves id at R.id.iv_image and
    // promo_view is never looked up.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.promo_view;
      DiscountInfoView promoView = ViewBindings.findChildViewById(rootView, id);
      if (promoView == null) {
        break missingId;
      }

      return new DiscountItemBinding((LinearLayout) rootView, cvBackground, ivImage, promoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
