package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.LowestPriceView;
import ua.com.eldera.shop.ui.widget.NumberPickerView;

/**
 * Holds the views of layout item_comment_card.
 */
public final class ItemCommentCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final ua.com.eldera.shop.ui.view.PriceView price;

  @NonNull
  public final ConstraintLayout sectionOfferClLayout;

  @NonNull
  public final ua.com.eldera.shop.ui.widget.TagView sectionOfferVTag;

  @NonNull
  public final ImageView sectionOfferIvLabelFirst;

  @NonNull
  public final ImageView sectionOfferIvLabelSecond;

  @NonNull
  public final FrameLayout sectionOfferFlWish;

  @NonNull
  public final ImageView sectionOfferIvWish;

  @NonNull
  public final TextView sectionOfferTvTitle;

  @NonNull
  public final ua.com.eldera.shop.ui.widget.RatingView sectionOfferVRating;

  @NonNull
  public final ua.com.eldera.shop.ui.widget.PriceView sectionOfferVPrice;

  @NonNull
  public final ua.com.eldera.shop.ui.widget.StatusView sectionOfferVStatus;

  @NonNull
  public final TextView sectionOfferTvBonus;

  @NonNull
  public final TextView sectionOfferTvAdditionalPrice;

  @NonNull
  public final TextView sectionOfferTvSellersOffersInfo;

  @NonNull
  public final ua.com.eldera.shop.ui.widget.SectionVarDetailsView sectionOfferVVarDetails;

  @NonNull
  public final LinearLayout sectionOfferLlAdvertise;

  @NonNull
  public final TextView sectionOfferTvAdvertise;

  @NonNull
  public final ImageView sectionOfferIvAdvertise;

  @NonNull
  public final MaterialCardView sectionOfferCvCart;

  @NonNull
  public final ImageView sectionOfferIvCart;

  @NonNull
  public final ViewPager2 sectionOfferVpPhotos;

  @NonNull
  public final View sectionOfferTlPhotosIndicator;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout unavailableLayout;

  @NonNull
  public final ua.com.eldera.shop.ui.view.TagView tagView;

  @NonNull
  public final ImageView primaryLabelImage;

  @NonNull
  public final ImageView secondaryLabelImage;

  @NonNull
  public final ImageView wishlistButton;

  @NonNull
  public final ImageView compareButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ua.com.eldera.shop.ui.view.RatingView ratingView;

  @NonNull
  public final ua.com.eldera.shop.ui.view.PriceView priceView;

  @NonNull
  public final ua.com.eldera.shop.ui.view.StatusView statusView;

  @NonNull
  public final TextView loyaltyTextView;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final TextView additionalPriceTextView;

  @NonNull
  public final TextView sellersOffersTextView;

  @NonNull
  public final ua.com.eldera.shop.ui.view.SectionVarDetailsView sectionVarDetailsView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TextView readyForShipmentTextView;

  @NonNull
  public final LowestPriceView lowestPriceView;

  @NonNull
  public final LinearLayout promoLayout;

  @NonNull
  public final TextView promoTitleTextView;

  @NonNull
  public final ImageView promoInfoIconImageView;

  @NonNull
  public final ImageView cartButton;

  @NonNull
  public final MaterialCardView giftCardView;

  @NonNull
  public final ImageView giftImageView;

  @NonNull
  public final LinearLayout llBasket;

  @NonNull
  public final LoadableImageView ivPhoto;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSeller;

  @NonNull
  public final NumberPickerView basketPicker;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final LinearLayout info;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView tvSerialNumbersNotFound;

  @NonNull
  public final RecyclerView rvSerialNumbers;

  @NonNull
  public final MaterialButton bDownload;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView tvMessage;

  private ItemCommentCardBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect, @NonNull LoadableImageView image, @NonNull TextView title, @NonNull ua.com.eldera.shop.ui.view.PriceView price, @NonNull ConstraintLayout sectionOfferClLayout, @NonNull ua.com.eldera.shop.ui.widget.TagView sectionOfferVTag, @NonNull ImageView sectionOfferIvLabelFirst, @NonNull ImageView sectionOfferIvLabelSecond, @NonNull FrameLayout sectionOfferFlWish, @NonNull ImageView sectionOfferIvWish, @NonNull TextView sectionOfferTvTitle, @NonNull ua.com.eldera.shop.ui.widget.RatingView sectionOfferVRating, @NonNull ua.com.eldera.shop.ui.widget.PriceView sectionOfferVPrice, @NonNull ua.com.eldera.shop.ui.widget.StatusView sectionOfferVStatus, @NonNull TextView sectionOfferTvBonus, @NonNull TextView sectionOfferTvAdditionalPrice, @NonNull TextView sectionOfferTvSellersOffersInfo, @NonNull ua.com.eldera.shop.ui.widget.SectionVarDetailsView sectionOfferVVarDetails, @NonNull LinearLayout sectionOfferLlAdvertise, @NonNull TextView sectionOfferTvAdvertise, @NonNull ImageView sectionOfferIvAdvertise, @NonNull MaterialCardView sectionOfferCvCart, @NonNull ImageView sectionOfferIvCart, @NonNull ViewPager2 sectionOfferVpPhotos, @NonNull View sectionOfferTlPhotosIndicator, @NonNull ConstraintLayout container, @NonNull LinearLayout unavailableLayout, @NonNull ua.com.eldera.shop.ui.view.TagView tagView, @NonNull ImageView primaryLabelImage, @NonNull ImageView secondaryLabelImage, @NonNull ImageView wishlistButton, @NonNull ImageView compareButton, @NonNull TextView titleTextView, @NonNull ua.com.eldera.shop.ui.view.RatingView ratingView, @NonNull ua.com.eldera.shop.ui.view.PriceView priceView, @NonNull ua.com.eldera.shop.ui.view.StatusView statusView, @NonNull TextView loyaltyTextView, @NonNull LinearLayout tabLayout, @NonNull TextView additionalPriceTextView, @NonNull TextView sellersOffersTextView, @NonNull ua.com.eldera.shop.ui.view.SectionVarDetailsView sectionVarDetailsView, @NonNull ViewPager2 viewPager, @NonNull TextView readyForShipmentTextView, @NonNull LowestPriceView lowestPriceView, @NonNull LinearLayout promoLayout, @NonNull TextView promoTitleTextView, @NonNull ImageView promoInfoIconImageView, @NonNull ImageView cartButton, @NonNull MaterialCardView giftCardView, @NonNull ImageView giftImageView, @NonNull LinearLayout llBasket, @NonNull LoadableImageView ivPhoto, @NonNull TextView tvTitle, @NonNull TextView tvSeller, @NonNull NumberPickerView basketPicker, @NonNull ImageView ivMenu, @NonNull LinearLayout info, @NonNull TextView subtitle, @NonNull TextView tvSerialNumbersNotFound, @NonNull RecyclerView rvSerialNumbers, @NonNull MaterialButton bDownload, @NonNull TextView valueText, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.image = image;
    this.title = title;
    this.price = price;
    this.sectionOfferClLayout = sectionOfferClLayout;
    this.sectionOfferVTag = sectionOfferVTag;
    this.sectionOfferIvLabelFirst = sectionOfferIvLabelFirst;
    this.sectionOfferIvLabelSecond = sectionOfferIvLabelSecond;
    this.sectionOfferFlWish = sectionOfferFlWish;
    this.sectionOfferIvWish = sectionOfferIvWish;
    this.sectionOfferTvTitle = sectionOfferTvTitle;
    this.sectionOfferVRating = sectionOfferVRating;
    this.sectionOfferVPrice = sectionOfferVPrice;
    this.sectionOfferVStatus = sectionOfferVStatus;
    this.sectionOfferTvBonus = sectionOfferTvBonus;
    this.sectionOfferTvAdditionalPrice = sectionOfferTvAdditionalPrice;
    this.sectionOfferTvSellersOffersInfo = sectionOfferTvSellersOffersInfo;
    this.sectionOfferVVarDetails = sectionOfferVVarDetails;
    this.sectionOfferLlAdvertise = sectionOfferLlAdvertise;
    this.sectionOfferTvAdvertise = sectionOfferTvAdvertise;
    this.sectionOfferIvAdvertise = sectionOfferIvAdvertise;
    this.sectionOfferCvCart = sectionOfferCvCart;
    this.sectionOfferIvCart = sectionOfferIvCart;
    this.sectionOfferVpPhotos = sectionOfferVpPhotos;
    this.sectionOfferTlPhotosIndicator = sectionOfferTlPhotosIndicator;
    this.container = container;
    this.unavailableLayout = unavailableLayout;
    this.tagView = tagView;
    this.primaryLabelImage = primaryLabelImage;
    this.secondaryLabelImage = secondaryLabelImage;
    this.wishlistButton = wishlistButton;
    this.compareButton = compareButton;
    this.titleTextView = titleTextView;
    this.ratingView = ratingView;
    this.priceView = priceView;
    this.statusView = statusView;
    this.loyaltyTextView = loyaltyTextView;
    this.tabLayout = tabLayout;
    this.additionalPriceTextView = additionalPriceTextView;
    this.sellersOffersTextView = sellersOffersTextView;
    this.sectionVarDetailsView = sectionVarDetailsView;
    this.viewPager = viewPager;
    this.readyForShipmentTextView = readyForShipmentTextView;
    this.lowestPriceView = lowestPriceView;
    this.promoLayout = promoLayout;
    this.promoTitleTextView = promoTitleTextView;
    this.promoInfoIconImageView = promoInfoIconImageView;
    this.cartButton = cartButton;
    this.giftCardView = giftCardView;
    this.giftImageView = giftImageView;
    this.llBasket = llBasket;
    this.ivPhoto = ivPhoto;
    this.tvTitle = tvTitle;
    this.tvSeller = tvSeller;
    this.basketPicker = basketPicker;
    this.ivMenu = ivMenu;
    this.info = info;
    this.subtitle = subtitle;
    this.tvSerialNumbersNotFound = tvSerialNumbersNotFound;
    this.rvSerialNumbers = rvSerialNumbers;
    this.bDownload = bDownload;
    this.valueText = valueText;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.price;
      ua.com.eldera.shop.ui.view.PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.section_offer_cl_layout;
      ConstraintLayout sectionOfferClLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferClLayout == null) {
        break missingId;
      }

      id = R.id.section_offer_v_tag;
      ua.com.eldera.shop.ui.widget.TagView sectionOfferVTag = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferVTag == null) {
        break missingId;
      }

      id = R.id.section_offer_iv_label_first;
      ImageView sectionOfferIvLabelFirst = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferIvLabelFirst == null) {
        break missingId;
      }

      id = R.id.section_offer_iv_label_second;
      ImageView sectionOfferIvLabelSecond = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferIvLabelSecond == null) {
        break missingId;
      }

      id = R.id.section_offer_fl_wish;
      FrameLayout sectionOfferFlWish = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferFlWish == null) {
        break missingId;
      }

      id = R.id.section_offer_iv_wish;
      ImageView sectionOfferIvWish = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferIvWish == null) {
        break missingId;
      }

      id = R.id.section_offer_tv_title;
      TextView sectionOfferTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferTvTitle == null) {
        break missingId;
      }

      id = R.id.section_offer_v_rating;
      ua.com.eldera.shop.ui.widget.RatingView sectionOfferVRating = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferVRating == null) {
        break missingId;
      }

      id = R.id.section_offer_v_price;
      ua.com.eldera.shop.ui.widget.PriceView sectionOfferVPrice = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferVPrice == null) {
        break missingId;
      }

      id = R.id.section_offer_v_status;
      ua.com.eldera.shop.ui.widget.StatusView sectionOfferVStatus = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferVStatus == null) {
        break missingId;
      }

      id = R.id.section_offer_tv_bonus;
      TextView sectionOfferTvBonus = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferTvBonus == null) {
        break missingId;
      }

      id = R.id.section_offer_tv_additional_price;
      TextView sectionOfferTvAdditionalPrice = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferTvAdditionalPrice == null) {
        break missingId;
      }

      id = R.id.section_offer_tv_sellers_offers_info;
      TextView sectionOfferTvSellersOffersInfo = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferTvSellersOffersInfo == null) {
        break missingId;
      }

      id = R.id.section_offer_v_var_details;
      ua.com.eldera.shop.ui.widget.SectionVarDetailsView sectionOfferVVarDetails = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferVVarDetails == null) {
        break missingId;
      }

      id = R.id.section_offer_ll_advertise;
      LinearLayout sectionOfferLlAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferLlAdvertise == null) {
        break missingId;
      }

      id = R.id.section_offer_tv_advertise;
      TextView sectionOfferTvAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferTvAdvertise == null) {
        break missingId;
      }

      id = R.id.section_offer_iv_advertise;
      ImageView sectionOfferIvAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferIvAdvertise == null) {
        break missingId;
      }

      id = R.id.section_offer_cv_cart;
      MaterialCardView sectionOfferCvCart = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferCvCart == null) {
        break missingId;
      }

      id = R.id.section_offer_iv_cart;
      ImageView sectionOfferIvCart = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferIvCart == null) {
        break missingId;
      }

      id = R.id.section_offer_vp_photos;
      ViewPager2 sectionOfferVpPhotos = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferVpPhotos == null) {
        break missingId;
      }

      id = R.id.section_offer_tl_photos_indicator;
      View sectionOfferTlPhotosIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sectionOfferTlPhotosIndicator == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.unavailableLayout;
      LinearLayout unavailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (unavailableLayout == null) {
        break missingId;
      }

      id = R.id.tagView;
      ua.com.eldera.shop.ui.view.TagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.primaryLabelImage;
      ImageView primaryLabelImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryLabelImage == null) {
        break missingId;
      }

      id = R.id.secondaryLabelImage;
      ImageView secondaryLabelImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryLabelImage == null) {
        break missingId;
      }

      id = R.id.wishlistButton;
      ImageView wishlistButton = ViewBindings.findChildViewById(rootView, id);
      if (wishlistButton == null) {
        break missingId;
      }

      id = R.id.compareButton;
      ImageView compareButton = ViewBindings.findChildViewById(rootView, id);
      if (compareButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.ratingView;
      ua.com.eldera.shop.ui.view.RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.priceView;
      ua.com.eldera.shop.ui.view.PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.statusView;
      ua.com.eldera.shop.ui.view.StatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.loyaltyTextView;
      TextView loyaltyTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyTextView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.additionalPriceTextView;
      TextView additionalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (additionalPriceTextView == null) {
        break missingId;
      }

      id = R.id.sellersOffersTextView;
      TextView sellersOffersTextView = ViewBindings.findChildViewById(rootView, id);
      if (sellersOffersTextView == null) {
        break missingId;
      }

      id = R.id.sectionVarDetailsView;
      ua.com.eldera.shop.ui.view.SectionVarDetailsView sectionVarDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (sectionVarDetailsView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.readyForShipmentTextView;
      TextView readyForShipmentTextView = ViewBindings.findChildViewById(rootView, id);
      if (readyForShipmentTextView == null) {
        break missingId;
      }

      id = R.id.lowestPriceView;
      LowestPriceView lowestPriceView = ViewBindings.findChildViewById(rootView, id);
      if (lowestPriceView == null) {
        break missingId;
      }

      id = R.id.promoLayout;
      LinearLayout promoLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoLayout == null) {
        break missingId;
      }

      id = R.id.promoTitleTextView;
      TextView promoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (promoTitleTextView == null) {
        break missingId;
      }

      id = R.id.promoInfoIconImageView;
      ImageView promoInfoIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (promoInfoIconImageView == null) {
        break missingId;
      }

      id = R.id.cartButton;
      ImageView cartButton = ViewBindings.findChildViewById(rootView, id);
      if (cartButton == null) {
        break missingId;
      }

      id = R.id.giftCardView;
      MaterialCardView giftCardView = ViewBindings.findChildViewById(rootView, id);
      if (giftCardView == null) {
        break missingId;
      }

      id = R.id.giftImageView;
      ImageView giftImageView = ViewBindings.findChildViewById(rootView, id);
      if (giftImageView == null) {
        break missingId;
      }

      id = R.id.ll_basket;
      LinearLayout llBasket = ViewBindings.findChildViewById(rootView, id);
      if (llBasket == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      LoadableImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_seller;
      TextView tvSeller = ViewBindings.findChildViewById(rootView, id);
      if (tvSeller == null) {
        break missingId;
      }

      id = R.id.basket_picker;
      NumberPickerView basketPicker = ViewBindings.findChildViewById(rootView, id);
      if (basketPicker == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv_serial_numbers_not_found;
      TextView tvSerialNumbersNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumbersNotFound == null) {
        break missingId;
      }

      id = R.id.rv_serial_numbers;
      RecyclerView rvSerialNumbers = ViewBindings.findChildViewById(rootView, id);
      if (rvSerialNumbers == null) {
        break missingId;
      }

      id = R.id.b_download;
      MaterialButton bDownload = ViewBindings.findChildViewById(rootView, id);
      if (bDownload == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ItemCommentCardBinding((LinearLayout) rootView, cbSelect, image, title, price, sectionOfferClLayout, sectionOfferVTag, sectionOfferIvLabelFirst, sectionOfferIvLabelSecond, sectionOfferFlWish, sectionOfferIvWish, sectionOfferTvTitle, sectionOfferVRating, sectionOfferVPrice, sectionOfferVStatus, sectionOfferTvBonus, sectionOfferTvAdditionalPrice, sectionOfferTvSellersOffersInfo, sectionOfferVVarDetails, sectionOfferLlAdvertise, sectionOfferTvAdvertise, sectionOfferIvAdvertise, sectionOfferCvCart, sectionOfferIvCart, sectionOfferVpPhotos, sectionOfferTlPhotosIndicator, container, unavailableLayout, tagView, primaryLabelImage, secondaryLabelImage, wishlistButton, compareButton, titleTextView, ratingView, priceView, statusView, loyaltyTextView, tabLayout, additionalPriceTextView, sellersOffersTextView, sectionVarDetailsView, viewPager, readyForShipmentTextView, lowestPriceView, promoLayout, promoTitleTextView, promoInfoIconImageView, cartButton, giftCardView, giftImageView, llBasket, ivPhoto, tvTitle, tvSeller, basketPicker, ivMenu, info, subtitle, tvSerialNumbersNotFound, rvSerialNumbers, bDownload, valueText, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
