/*
 * Collects the seventeen child views of the other_sellers_item layout behind typed fields, so code
 * that fills one row can set text and images without repeating findViewById. bind is the sole
 * entry point: it walks the ids in a fixed sequence, beginning with iv_wish. It builds an instance
 * only if every lookup returns a view. A single missing view aborts the whole bind with a
 * NullPointerException that names its resource. The constructor and getRoot only store and return
 * what bind supplied.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.view.SimpleOfferView;

/**
 * Holds the views of layout other_sellers_item.
 */
public final class OtherSellersItemBinding implements ViewBinding {
  /**
   * The view passed to bind, kept so getRoot can return it; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null for the life of the instance, as are all public fields here, because bind refuses to
   * construct the object when any of them is missing.
   */
  @NonNull
  public final ImageView ivWish;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final ImageView ivCart;

  @NonNull
  public final MaterialCardView cvPaymentAndDelivery;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvPaymentAndDelivery;

  @NonNull
  public final LinearLayout llSellerRozetka;

  @NonNull
  public final TextView tvSellerName;

  @NonNull
  public final LinearLayout llOtherSeller;

  @NonNull
  public final LinearLayout llSellerRating;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvRatingCount;

  @NonNull
  public final TextView tvSellerTitle;

  /**
   * The view with id iv_image must be a LoadableImageView, or the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final LoadableImageView ivImage;

  /**
   * Typed as SimpleOfferView, so the layout must place that view class, or a subclass, under
   * offer_details for bind to succeed.
   */
  @NonNull
  public final SimpleOfferView offerDetails;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as RatingView; the same type rule applies to rating_badge as to the other custom views.
   */
  @NonNull
  public final RatingView ratingBadge;

  /**
   * Plain field assignment with no validation; the private access leaves bind as the one place
   * where the checks happen.
   */
  private OtherSellersItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivWish,
      @NonNull LinearLayout llOffer, @NonNull ImageView ivCart,
      @NonNull MaterialCardView cvPaymentAndDelivery, @NonNull ImageView ivArrow,
      @NonNull TextView tvPaymentAndDelivery, @NonNull LinearLayout llSellerRozetka,
      @NonNull TextView tvSellerName, @NonNull LinearLayout llOtherSeller,
      @NonNull LinearLayout llSellerRating, @NonNull TextView tvRating,
      @NonNull TextView tvRatingCount, @NonNull TextView tvSellerTitle,
      @NonNull LoadableImageView ivImage, @NonNull SimpleOfferView offerDetails,
      @NonNull TextView tvTitle, @NonNull RatingView ratingBadge) {
    this.rootView = rootView;
    this.ivWish = ivWish;
    this.llOffer = llOffer;
    this.ivCart = ivCart;
    this.cvPaymentAndDelivery = cvPaymentAndDelivery;
    this.ivArrow = ivArrow;
    this.tvPaymentAndDelivery = tvPaymentAndDelivery;
    this.llSellerRozetka = llSellerRozetka;
    this.tvSellerName = tvSellerName;
    this.llOtherSeller = llOtherSeller;
    this.llSellerRating = llSellerRating;
    this.tvRating = tvRating;
    this.tvRatingCount = tvRatingCount;
    this.tvSellerTitle = tvSellerTitle;
    this.ivImage = ivImage;
    this.offerDetails = offerDetails;
    this.tvTitle = tvTitle;
    this.ratingBadge = ratingBadge;
  }

  /**
   * Returns the LinearLayout that bind received, which callers use as the row's view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Performs seventeen lookups below rootView in the listed order and stops at the first one that
   * returns null. The order decides which id is named when several are absent: if tv_title and
   * iv_wish are both missing, the message names iv_wish, because it is checked first.
   */
  @NonNull
  public static OtherSellersItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A labeled block lets each failed lookup jump straight to the error code below with a single
    // break, skipping the return.
    missingId: {
      // id must be updated before each lookup, so that after a break it still names the view that
      // was not found.
      id = R.id.iv_wish;
      ImageView ivWish = ViewBindings.findChildViewById(rootView, id);
      if (ivWish == null) {
        break missingId;
      }

      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.iv_cart;
      ImageView ivCart = ViewBindings.findChildViewById(rootView, id);
      if (ivCart == null) {
        break missingId;
      }

      id = R.id.cv_payment_and_delivery;
      MaterialCardView cvPaymentAndDelivery = ViewBindings.findChildViewById(rootView, id);
      if (cvPaymentAndDelivery == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_payment_and_delivery;
      TextView tvPaymentAndDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAndDelivery == null) {
        break missingId;
      }

      id = R.id.ll_seller_rozetka;
      LinearLayout llSellerRozetka = ViewBindings.findChildViewById(rootView, id);
      if (llSellerRozetka == null) {
        break missingId;
      }

      id = R.id.tv_seller_name;
      TextView tvSellerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerName == null) {
        break missingId;
      }

      id = R.id.ll_other_seller;
      LinearLayout llOtherSeller = ViewBindings.findChildViewById(rootView, id);
      if (llOtherSeller == null) {
        break missingId;
      }

      id = R.id.ll_seller_rating;
      LinearLayout llSellerRating = ViewBindings.findChildViewById(rootView, id);
      if (llSellerRating == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tv_rating_count;
      TextView tvRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingCount == null) {
        break missingId;
      }

      id = R.id.tv_seller_title;
      TextView tvSellerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerTitle == null) {
        break missingId;
      }

      id = R.id.iv_image;
      LoadableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.offer_details;
      SimpleOfferView offerDetails = ViewBindings.findChildViewById(rootView, id);
      if (offerDetails == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.rating_badge;
      RatingView ratingBadge = ViewBindings.findChildViewById(rootView, id);
      if (ratingBadge == null) {
        break missingId;
      }

      // Runs only after every lookup has succeeded; the cast throws a ClassCastException when the
      // root is not a LinearLayout.
      return new OtherSellersItemBinding((LinearLayout) rootView, ivWish, llOffer, ivCart,
          cvPaymentAndDelivery, ivArrow, tvPaymentAndDelivery, llSellerRozetka, tvSellerName,
          llOtherSeller, llSellerRating, tvRating, tvRatingCount, tvSellerTitle, ivImage,
          offerDetails, tvTitle, ratingBadge);
    }
    // Maps the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends bind without a result; no instance exists for a layout that lacks any required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
