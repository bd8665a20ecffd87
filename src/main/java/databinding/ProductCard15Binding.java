/*
 * Gathers the seventeen child views of the product_card15 layout into typed final fields on a
 * holder rooted at a LinearLayout. The static bind method finds each view by id in a fixed
 * sequence, leaves a labelled block at the first miss and throws with that id's resource name.
 * Only on full success does it call the private constructor. The PriceView type here comes from
 * the ui.widget package, unlike the ui.view PriceView imported by the price_block, price_item,
 * product_card and product_item holders, so this layout's price_view must be that widget class.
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
import ua.com.eldera.shop.ui.view.TagView;
import ua.com.eldera.shop.ui.widget.PriceView;

/**
 * Holds the views of layout product_card15.
 */
public final class ProductCard15Binding implements ViewBinding {
  /**
   * The view given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSellerRozetka;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout llOtherSeller;

  @NonNull
  public final LinearLayout llSellerRating;

  @NonNull
  public final TextView reviewCountText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView oldPriceText;

  @NonNull
  public final LoadableImageView productImage;

  @NonNull
  public final TagView tagView;

  @NonNull
  public final TextView priceLabel;

  /**
   * Typed as the ui.widget PriceView, so a price_view of any other class in this layout makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final PriceView priceView;

  @NonNull
  public final ImageView ivCart;

  @NonNull
  public final ImageView ivWish;

  @NonNull
  public final TextView tvPaymentAndDelivery;

  @NonNull
  public final MaterialCardView cvPaymentAndDelivery;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final LinearLayout llOffer;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private ProductCard15Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSellerRozetka, @NonNull TextView subtitleText,
      @NonNull LinearLayout llOtherSeller, @NonNull LinearLayout llSellerRating,
      @NonNull TextView reviewCountText, @NonNull TextView ratingText,
      @NonNull TextView oldPriceText, @NonNull LoadableImageView productImage,
      @NonNull TagView tagView, @NonNull TextView priceLabel, @NonNull PriceView priceView,
      @NonNull ImageView ivCart, @NonNull ImageView ivWish, @NonNull TextView tvPaymentAndDelivery,
      @NonNull MaterialCardView cvPaymentAndDelivery, @NonNull ImageView imageThree,
      @NonNull LinearLayout llOffer) {
    this.rootView = rootView;
    this.llSellerRozetka = llSellerRozetka;
    this.subtitleText = subtitleText;
    this.llOtherSeller = llOtherSeller;
    this.llSellerRating = llSellerRating;
    this.reviewCountText = reviewCountText;
    this.ratingText = ratingText;
    this.oldPriceText = oldPriceText;
    this.productImage = productImage;
    this.tagView = tagView;
    this.priceLabel = priceLabel;
    this.priceView = priceView;
    this.ivCart = ivCart;
    this.ivWish = ivWish;
    this.tvPaymentAndDelivery = tvPaymentAndDelivery;
    this.cvPaymentAndDelivery = cvPaymentAndDelivery;
    this.imageThree = imageThree;
    this.llOffer = llOffer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects rootView to be the product_card15 root, a LinearLayout. The seventeen ids are searched
   * below it, not on rootView itself, and in the order shown.
   */
  @NonNull
  public static ProductCard15Binding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every null result jumps past the return to the throw after this block, with id still set to
    // the id just tried, so the error names exactly the first absent view. For example, if both
    // tag_view and iv_cart are missing, only tag_view is reported.
    missingId: {
      id = R.id.ll_seller_rozetka;
      LinearLayout llSellerRozetka = ViewBindings.findChildViewById(rootView, id);
      if (llSellerRozetka == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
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

      id = R.id.review_count_text;
      TextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
      if (reviewCountText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.old_price_text;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.product_image;
      LoadableImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.tag_view;
      TagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.price_label;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.iv_cart;
      ImageView ivCart = ViewBindings.findChildViewById(rootView, id);
      if (ivCart == null) {
        break missingId;
      }

      id = R.id.iv_wish;
      ImageView ivWish = ViewBindings.findChildViewById(rootView, id);
      if (ivWish == null) {
        break missingId;
      }

      id = R.id.tv_payment_and_delivery;
      TextView tvPaymentAndDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAndDelivery == null) {
        break missingId;
      }

      id = R.id.cv_payment_and_delivery;
      MaterialCardView cvPaymentAndDelivery = ViewBindings.findChildViewById(rootView, id);
      if (cvPaymentAndDelivery == null) {
        break missingId;
      }

      id = R.id.image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      // Reached only when all seventeen views were found. The root cast comes last, so a
      // non-LinearLayout root fails with ClassCastException after the lookups.
      return new ProductCard15Binding((LinearLayout) rootView, llSellerRozetka, subtitleText,
          llOtherSeller, llSellerRating, reviewCountText, ratingText, oldPriceText, productImage,
          tagView, priceLabel, priceView, ivCart, ivWish, tvPaymentAndDelivery, cvPaymentAndDelivery,
          imageThree, llOffer);
    }
    // Converts the numeric id into a readable resource name for the message, such as one ending in
    // id/ll_offer.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as NullPointerException at bind time, so no field of a built
    // holder is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
