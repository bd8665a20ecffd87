/*
 * Resolves ten child views of a LinearLayout root by id: several containers, a menu ImageView, a
 * LoadableImageView, a title TextView, and the project's PriceView, RatingView and TagView. bind
 * resolves them in one fixed pass. It either returns a fully populated object or throws before
 * anything is built, so a binding never holds a null field. Fields are public and final; callers
 * set content on them directly, and getRoot returns the root the views were found under.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.view.TagView;

/**
 * Holds the views of layout comparison_offer_item.
 */
public final class ComparisonOfferItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed only as View, so a caller that needs container-specific methods has to
   * cast it.
   */
  @NonNull
  public final View vContent;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final LoadableImageView ivPhoto;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final RatingView vRating;

  @NonNull
  public final TagView vTag;

  @NonNull
  public final View vPhotoContainer;

  @NonNull
  public final View vPhoto;

  @NonNull
  public final RelativeLayout rlTitle;

  private ComparisonOfferItemBinding(@NonNull LinearLayout rootView, @NonNull View vContent,
      @NonNull ImageView ivMenu, @NonNull LoadableImageView ivPhoto, @NonNull TextView tvTitle,
      @NonNull PriceView vPrice, @NonNull RatingView vRating, @NonNull TagView vTag,
      @NonNull View vPhotoContainer, @NonNull View vPhoto, @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.vContent = vContent;
    this.ivMenu = ivMenu;
    this.ivPhoto = ivPhoto;
    this.tvTitle = tvTitle;
    this.vPrice = vPrice;
    this.vRating = vRating;
    this.vTag = vTag;
    this.vPhotoContainer = vPhotoContainer;
    this.vPhoto = vPhoto;
    this.rlTitle = rlTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComparisonOfferItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // Lookups run in declaration order, and id is overwritten before each one. On failure it
      // therefore holds exactly the id that was not found; the views already found are simply
      // dropped.
      id = R.id.v_content;
      View vContent = ViewBindings.findChildViewById(rootView, id);
      if (vContent == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      // As with every typed lookup here, the generic result is cast on assignment. A view with
      // this id that is not a LoadableImageView fails with ClassCastException rather than the
      // missing-id error.
      LoadableImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.v_rating;
      RatingView vRating = ViewBindings.findChildViewById(rootView, id);
      if (vRating == null) {
        break missingId;
      }

      id = R.id.v_tag;
      TagView vTag = ViewBindings.findChildViewById(rootView, id);
      if (vTag == null) {
        break missingId;
      }

      id = R.id.v_photo_container;
      View vPhotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (vPhotoContainer == null) {
        break missingId;
      }

      id = R.id.v_photo;
      View vPhoto = ViewBindings.findChildViewById(rootView, id);
      if (vPhoto == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // The root's type is not checked before this point. A root that is not a LinearLayout fails
      // here with ClassCastException, even though all ten children were found.
      return new ComparisonOfferItemBinding((LinearLayout) rootView, vContent, ivMenu, ivPhoto,
          tvTitle, vPrice, vRating, vTag, vPhotoContainer, vPhoto, rlTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
