/*
 * Looks up the fourteen child views of the price_block layout under a LinearLayout root and keeps
 * them as typed final fields, so callers reach each view without their own findViewById calls. The
 * static bind method is the only way to build an instance: it finds each view by id in a fixed
 * order, stops at the first one absent and throws with that id's resource name. Only when all are
 * found does it call the private constructor. getRoot hands back the same root view that was
 * passed to bind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.view.StatusView;

/**
 * Holds the views of layout price_block.
 */
public final class PriceBlockBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and exposed through getRoot as the layout's top-level
   * container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingView vRating;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final MaterialButton bAdditionalPrice;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final LinearLayout llBanner;

  @NonNull
  public final StatusView vWishlist;

  @NonNull
  public final StatusView vDelivery;

  @NonNull
  public final TextView tvMinCount;

  @NonNull
  public final TextView tvMinAmount;

  @NonNull
  public final PriceView vPriceInfo;

  @NonNull
  public final ImageView ivBannerImage;

  @NonNull
  public final TextView tvBannerText;

  @NonNull
  public final TextView tvFreeDeliveryTitle;

  @NonNull
  public final TextView tvFreeDeliveryTime;

  /**
   * Private so that instances come only from bind, which passes only views it has found and
   * checked for null.
   */
  private PriceBlockBinding(@NonNull LinearLayout rootView, @NonNull RatingView vRating,
      @NonNull ImageView ivShare, @NonNull MaterialButton bAdditionalPrice,
      @NonNull ImageView ivBanner, @NonNull LinearLayout llBanner, @NonNull StatusView vWishlist,
      @NonNull StatusView vDelivery, @NonNull TextView tvMinCount, @NonNull TextView tvMinAmount,
      @NonNull PriceView vPriceInfo, @NonNull ImageView ivBannerImage,
      @NonNull TextView tvBannerText, @NonNull TextView tvFreeDeliveryTitle,
      @NonNull TextView tvFreeDeliveryTime) {
    this.rootView = rootView;
    this.vRating = vRating;
    this.ivShare = ivShare;
    this.bAdditionalPrice = bAdditionalPrice;
    this.ivBanner = ivBanner;
    this.llBanner = llBanner;
    this.vWishlist = vWishlist;
    this.vDelivery = vDelivery;
    this.tvMinCount = tvMinCount;
    this.tvMinAmount = tvMinAmount;
    this.vPriceInfo = vPriceInfo;
    this.ivBannerImage = ivBannerImage;
    this.tvBannerText = tvBannerText;
    this.tvFreeDeliveryTitle = tvFreeDeliveryTitle;
    this.tvFreeDeliveryTime = tvFreeDeliveryTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the price_block root and is a LinearLayout. Each lookup uses
   * ViewBindings.findChildViewById, which searches the views below rootView rather than rootView
   * itself. The result type comes from the variable it is assigned to, so a view with the right id
   * but another class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static PriceBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Labelled block: any failed lookup breaks out with id still holding the id just tried and
    // skips the return, so control reaches the throw below only on a missing view. Lookups run in
    // the order shown, so when several views are absent only the first is reported, e.g. v_rating
    // before iv_share.
    missingId: {
      id = R.id.v_rating;
      RatingView vRating = ViewBindings.findChildViewById(rootView, id);
      if (vRating == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.b_additional_price;
      MaterialButton bAdditionalPrice = ViewBindings.findChildViewById(rootView, id);
      if (bAdditionalPrice == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.ll_banner;
      LinearLayout llBanner = ViewBindings.findChildViewById(rootView, id);
      if (llBanner == null) {
        break missingId;
      }

      id = R.id.v_wishlist;
      StatusView vWishlist = ViewBindings.findChildViewById(rootView, id);
      if (vWishlist == null) {
        break missingId;
      }

      id = R.id.v_delivery;
      StatusView vDelivery = ViewBindings.findChildViewById(rootView, id);
      if (vDelivery == null) {
        break missingId;
      }

      id = R.id.tv_min_count;
      TextView tvMinCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMinCount == null) {
        break missingId;
      }

      id = R.id.tv_min_amount;
      TextView tvMinAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMinAmount == null) {
        break missingId;
      }

      id = R.id.v_price_info;
      PriceView vPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (vPriceInfo == null) {
        break missingId;
      }

      id = R.id.iv_banner_image;
      ImageView ivBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerImage == null) {
        break missingId;
      }

      id = R.id.tv_banner_text;
      TextView tvBannerText = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerText == null) {
        break missingId;
      }

      id = R.id.tv_free_delivery_title;
      TextView tvFreeDeliveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDeliveryTitle == null) {
        break missingId;
      }

      id = R.id.tv_free_delivery_time;
      TextView tvFreeDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDeliveryTime == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The cast to LinearLayout happens last, so
      // a root of another type fails here with ClassCastException, not with the missing-view
      // message.
      return new PriceBlockBinding((LinearLayout) rootView, vRating, ivShare, bAdditionalPrice,
          ivBanner, llBanner, vWishlist, vDelivery, tvMinCount, tvMinAmount, vPriceInfo,
          ivBannerImage, tvBannerText, tvFreeDeliveryTitle, tvFreeDeliveryTime);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing iv_share
    // gives a message ending in id/iv_share rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view is reported as NullPointerException at bind time, so a
    // built holder never carries a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
