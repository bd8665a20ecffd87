/*
 * Holds the fourteen views of the photos_block layout: a TabLayout and a ViewPager2 for the
 * photos, a set of breadcrumb views, and several label images and texts. bind finds all thirteen
 * children below a given root in a fixed order. It returns an instance only when every one is
 * present, and otherwise throws a NullPointerException naming the first missing id. This class
 * only finds the TabLayout and ViewPager2 and does not connect them.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.SimpleOfferView;

/**
 * Holds the views of layout photos_block.
 */
public final class PhotosBlockBinding implements ViewBinding {
  /**
   * Root passed to bind; it must be a LinearLayout, or the cast in bind throws.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, assigned once and non-null, because bind never constructs an
   * instance with a missing view.
   */
  @NonNull
  public final TabLayout tlPhotos;

  /**
   * Declared as ViewPager2, so vp_photos must be that class; a different pager type makes the
   * assignment in bind throw a ClassCastException.
   */
  @NonNull
  public final ViewPager2 vpPhotos;

  @NonNull
  public final ImageView ivBreadcrumbs;

  @NonNull
  public final MaterialCardView cvBreadcrumb;

  @NonNull
  public final ImageView ivVideoButton;

  /**
   * Typed as SimpleOfferView; the layout must provide that class, or a subclass, under
   * v_breadcrumbs_offer.
   */
  @NonNull
  public final SimpleOfferView vBreadcrumbsOffer;

  @NonNull
  public final LinearLayout llBreadcrumbs;

  @NonNull
  public final TextView tvBreadcrumbs;

  @NonNull
  public final ImageView ivLabelSpecialPriceBackground;

  @NonNull
  public final TextView tvLabelSpecialPricePrice;

  @NonNull
  public final TextView tvLabelSpecialPriceDate;

  @NonNull
  public final ImageView ivLabelFirst;

  @NonNull
  public final ImageView ivLabelSecond;

  /**
   * Only assigns the fields; private so that bind, which has already checked every view, is the
   * only caller.
   */
  private PhotosBlockBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tlPhotos,
      @NonNull ViewPager2 vpPhotos, @NonNull ImageView ivBreadcrumbs,
      @NonNull MaterialCardView cvBreadcrumb, @NonNull ImageView ivVideoButton,
      @NonNull SimpleOfferView vBreadcrumbsOffer, @NonNull LinearLayout llBreadcrumbs,
      @NonNull TextView tvBreadcrumbs, @NonNull ImageView ivLabelSpecialPriceBackground,
      @NonNull TextView tvLabelSpecialPricePrice, @NonNull TextView tvLabelSpecialPriceDate,
      @NonNull ImageView ivLabelFirst, @NonNull ImageView ivLabelSecond) {
    this.rootView = rootView;
    this.tlPhotos = tlPhotos;
    this.vpPhotos = vpPhotos;
    this.ivBreadcrumbs = ivBreadcrumbs;
    this.cvBreadcrumb = cvBreadcrumb;
    this.ivVideoButton = ivVideoButton;
    this.vBreadcrumbsOffer = vBreadcrumbsOffer;
    this.llBreadcrumbs = llBreadcrumbs;
    this.tvBreadcrumbs = tvBreadcrumbs;
    this.ivLabelSpecialPriceBackground = ivLabelSpecialPriceBackground;
    this.tvLabelSpecialPricePrice = tvLabelSpecialPricePrice;
    this.tvLabelSpecialPriceDate = tvLabelSpecialPriceDate;
    this.ivLabelFirst = ivLabelFirst;
    this.ivLabelSecond = ivLabelSecond;
  }

  /**
   * Returns the LinearLayout that bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Runs thirteen lookups in the order below and ends at the first null. The order fixes which
   * view is reported: with tl_photos and iv_label_second both missing, the message names
   * tl_photos.
   */
  @NonNull
  public static PhotosBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Breaking out of this block skips the return and leads to the throw, with id still naming the
    // view that was not found.
    missingId: {
      // id is set before each lookup so that its value after a break identifies the failed view.
      id = R.id.tl_photos;
      TabLayout tlPhotos = ViewBindings.findChildViewById(rootView, id);
      if (tlPhotos == null) {
        break missingId;
      }

      id = R.id.vp_photos;
      ViewPager2 vpPhotos = ViewBindings.findChildViewById(rootView, id);
      if (vpPhotos == null) {
        break missingId;
      }

      id = R.id.iv_breadcrumbs;
      ImageView ivBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (ivBreadcrumbs == null) {
        break missingId;
      }

      id = R.id.cv_breadcrumb;
      MaterialCardView cvBreadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (cvBreadcrumb == null) {
        break missingId;
      }

      id = R.id.iv_video_button;
      ImageView ivVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoButton == null) {
        break missingId;
      }

      id = R.id.v_breadcrumbs_offer;
      SimpleOfferView vBreadcrumbsOffer = ViewBindings.findChildViewById(rootView, id);
      if (vBreadcrumbsOffer == null) {
        break missingId;
      }

      id = R.id.ll_breadcrumbs;
      LinearLayout llBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (llBreadcrumbs == null) {
        break missingId;
      }

      id = R.id.tv_breadcrumbs;
      TextView tvBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (tvBreadcrumbs == null) {
        break missingId;
      }

      id = R.id.iv_label_special_price_background;
      ImageView ivLabelSpecialPriceBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelSpecialPriceBackground == null) {
        break missingId;
      }

      id = R.id.tv_label_special_price_price;
      TextView tvLabelSpecialPricePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelSpecialPricePrice == null) {
        break missingId;
      }

      id = R.id.tv_label_special_price_date;
      TextView tvLabelSpecialPriceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelSpecialPriceDate == null) {
        break missingId;
      }

      id = R.id.iv_label_first;
      ImageView ivLabelFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelFirst == null) {
        break missingId;
      }

      id = R.id.iv_label_second;
      ImageView ivLabelSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelSecond == null) {
        break missingId;
      }

      // Reached only when all thirteen children were found; a root that is not a LinearLayout
      // throws a ClassCastException here.
      return new PhotosBlockBinding((LinearLayout) rootView, tlPhotos, vpPhotos, ivBreadcrumbs,
          cvBreadcrumb, ivVideoButton, vBreadcrumbsOffer, llBreadcrumbs, tvBreadcrumbs,
          ivLabelSpecialPriceBackground, tvLabelSpecialPricePrice, tvLabelSpecialPriceDate,
          ivLabelFirst, ivLabelSecond);
    }
    // Turns the numeric id into its resource name so the error shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends bind with no partial object; the caller gets either a complete binding or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
