/*
 * Gathers the views of the other_sellers layout into one object, so callers reach each child
 * through a typed final field instead of looking it up again. The only way to get an instance is
 * bind, which takes a root view that already exists and looks up nineteen child ids in a fixed
 * order. It then hands the found views to the private constructor. If any id is absent, bind stops
 * at that id and throws a NullPointerException naming it, so a returned binding has every field
 * set. getRoot gives back the root that bind received.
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
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

/**
 * Holds the views of layout other_sellers.
 */
public final class OtherSellersBinding implements ViewBinding {
  /**
   * Root of the layout, reachable only through getRoot; bind casts the passed view to
   * LinearLayout, so the root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like each public field below, this is set once by the constructor and is never null in a built
   * instance, because bind throws before construction when a lookup fails.
   */
  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final ImageView ivCart;

  @NonNull
  public final ImageView ivWish;

  @NonNull
  public final MaterialCardView cvPaymentAndDelivery;

  @NonNull
  public final TextView tvPaymentAndDelivery;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final MaterialButton bAll;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final LinearLayout llSellerRozetka;

  @NonNull
  public final TextView tvSeller;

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
   * Declared as LoadableImageView, so the view with id iv_image must be that class or a subclass;
   * any other type makes the assignment in bind fail with a ClassCastException.
   */
  @NonNull
  public final LoadableImageView ivImage;

  @NonNull
  public final TagView vBadges;

  @NonNull
  public final TextView tvOfferName;

  @NonNull
  public final PriceView vPrice;

  /**
   * Only stores its arguments and checks nothing; it is private so that bind, which has already
   * done the lookups, is its only caller.
   */
  private OtherSellersBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llOffer,
      @NonNull ImageView ivCart, @NonNull ImageView ivWish,
      @NonNull MaterialCardView cvPaymentAndDelivery, @NonNull TextView tvPaymentAndDelivery,
      @NonNull ImageView ivExpand, @NonNull MaterialButton bAll, @NonNull TextView tvHeader,
      @NonNull LinearLayout llSellerRozetka, @NonNull TextView tvSeller,
      @NonNull LinearLayout llOtherSeller, @NonNull LinearLayout llSellerRating,
      @NonNull TextView tvRating, @NonNull TextView tvRatingCount, @NonNull TextView tvSellerTitle,
      @NonNull LoadableImageView ivImage, @NonNull TagView vBadges, @NonNull TextView tvOfferName,
      @NonNull PriceView vPrice) {
    this.rootView = rootView;
    this.llOffer = llOffer;
    this.ivCart = ivCart;
    this.ivWish = ivWish;
    this.cvPaymentAndDelivery = cvPaymentAndDelivery;
    this.tvPaymentAndDelivery = tvPaymentAndDelivery;
    this.ivExpand = ivExpand;
    this.bAll = bAll;
    this.tvHeader = tvHeader;
    this.llSellerRozetka = llSellerRozetka;
    this.tvSeller = tvSeller;
    this.llOtherSeller = llOtherSeller;
    this.llSellerRating = llSellerRating;
    this.tvRating = tvRating;
    this.tvRatingCount = tvRatingCount;
    this.tvSellerTitle = tvSellerTitle;
    this.ivImage = ivImage;
    this.vBadges = vBadges;
    this.tvOfferName = tvOfferName;
    this.vPrice = vPrice;
  }

  /**
   * Returns the same LinearLayout that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches the descendants of rootView for each id in the order below. The first id that yields
   * null ends the labeled block, and that id's name becomes the exception text. With both iv_cart
   * and v_price absent, for example, only iv_cart is reported.
   */
  @NonNull
  public static OtherSellersBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Breaking out of this block skips the return, so the throw below runs only after a failed
    // lookup, with id still holding the id that failed.
    missingId: {
      // id is assigned before each lookup rather than passed inline, so the value left in it after
      // a break is exactly the id that was not found.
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

      id = R.id.iv_wish;
      ImageView ivWish = ViewBindings.findChildViewById(rootView, id);
      if (ivWish == null) {
        break missingId;
      }

      id = R.id.cv_payment_and_delivery;
      MaterialCardView cvPaymentAndDelivery = ViewBindings.findChildViewById(rootView, id);
      if (cvPaymentAndDelivery == null) {
        break missingId;
      }

      id = R.id.tv_payment_and_delivery;
      TextView tvPaymentAndDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAndDelivery == null) {
        break missingId;
      }

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.b_all;
      MaterialButton bAll = ViewBindings.findChildViewById(rootView, id);
      if (bAll == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.ll_seller_rozetka;
      LinearLayout llSellerRozetka = ViewBindings.findChildViewById(rootView, id);
      if (llSellerRozetka == null) {
        break missingId;
      }

      id = R.id.tv_seller;
      TextView tvSeller = ViewBindings.findChildViewById(rootView, id);
      if (tvSeller == null) {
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

      id = R.id.v_badges;
      TagView vBadges = ViewBindings.findChildViewById(rootView, id);
      if (vBadges == null) {
        break missingId;
      }

      id = R.id.tv_offer_name;
      TextView tvOfferName = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferName == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast throws a ClassCastException if
      // rootView is not a LinearLayout.
      return new OtherSellersBinding((LinearLayout) rootView, llOffer, ivCart, ivWish,
          cvPaymentAndDelivery, tvPaymentAndDelivery, ivExpand, bAll, tvHeader, llSellerRozetka,
          tvSeller, llOtherSeller, llSellerRating, tvRating, tvRatingCount, tvSellerTitle, ivImage,
          vBadges, tvOfferName, vPrice);
    }
    // Turns the numeric id into its full resource name, so the message shows a readable name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; the caller gets either a complete instance or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
