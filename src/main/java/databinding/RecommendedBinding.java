/*
 * Binds a LinearLayout-rooted layout holding an inner LinearLayout, two text views, a rating view,
 * a price view and an image view. bind finds the six ids in a fixed order, throws on the first one
 * absent, and only then casts the root and calls the private constructor. Callers reach the child
 * views through the public final fields and the root through getRoot.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.RatingView;

/**
 * Holds the views of layout recommended.
 */
public final class RecommendedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvRecommendedTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RatingView vRating;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final LoadableImageView ivPhoto;

  private RecommendedBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextView tvRecommendedTitle, @NonNull TextView tvTitle, @NonNull RatingView vRating,
      @NonNull PriceView vPrice, @NonNull LoadableImageView ivPhoto) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvRecommendedTitle = tvRecommendedTitle;
    this.tvTitle = tvTitle;
    this.vRating = vRating;
    this.vPrice = vPrice;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Order of lookup is ll_background, tv_recommended_title, tv_title, v_rating, v_price, iv_photo;
   * if v_rating and iv_photo are both missing, the error names v_rating.
   */
  @NonNull
  public static RecommendedBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every lookup overwrites id before searching, so a break leaves it naming exactly the view
    // that was not found.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_recommended_title;
      TextView tvRecommendedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendedTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_rating;
      RatingView vRating = ViewBindings.findChildViewById(rootView, id);
      if (vRating == null) {
        break missingId;
      }

      id = R.id.v_price;
      // The found view is cast to PriceView on assignment, so a view with this id but another
      // class throws a ClassCastException here.
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      LoadableImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails on this cast, after all six children are found.
      return new RecommendedBinding((LinearLayout) rootView, llBackground, tvRecommendedTitle,
          tvTitle, vRating, vPrice, ivPhoto);
    }
    // getResourceName gives the package-qualified name of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
