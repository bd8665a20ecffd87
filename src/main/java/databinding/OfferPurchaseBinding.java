/*
 * Binds the views of the offer_purchase layout from an already-inflated root. bind looks up nine
 * required children by id in order, stops at the first one absent with a NullPointerException
 * naming it, and otherwise passes them all to the private constructor. The resulting object
 * exposes those views as final fields and the LinearLayout root through getRoot. The caller
 * inflates the layout and passes its root to bind.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.widget.SimpleOfferView;

/**
 * Holds the views of layout offer_purchase.
 */
public final class OfferPurchaseBinding implements ViewBinding {
  /**
   * The root handed to bind after its cast; each public view field lies beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final LoadableImageView ivImage;

  @NonNull
  public final SimpleOfferView vOffer;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final TextView tvDiscountText;

  @NonNull
  public final TextView tvPreorder;

  @NonNull
  public final MaterialButton bLeaveComment;

  /**
   * Private and reached only through bind. Arguments are matched by position, and three of them
   * are TextViews, so a reordered call would still compile while putting text in the wrong view.
   */
  private OfferPurchaseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llOffer, @NonNull LoadableImageView ivImage, @NonNull SimpleOfferView vOffer, @NonNull TextView tvTitle, @NonNull TextView tvQuantity, @NonNull PriceView vPrice, @NonNull TextView tvDiscountText, @NonNull TextView tvPreorder, @NonNull MaterialButton bLeaveComment) {
    this.rootView = rootView;
    this.llOffer = llOffer;
    this.ivImage = ivImage;
    this.vOffer = vOffer;
    this.tvTitle = tvTitle;
    this.tvQuantity = tvQuantity;
    this.vPrice = vPrice;
    this.tvDiscountText = tvDiscountText;
    this.tvPreorder = tvPreorder;
    this.bLeaveComment = bLeaveComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the offer_purchase root: lookups search only below it, and it must be a
   * LinearLayout for the final cast.
   */
  @NonNull
  public static OfferPurchaseBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup breaks out of this block and leaves id set to that view, so the code after it
    // can name it; views after the missing one are never looked up.
    missingId: {
      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.iv_image;
      LoadableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.v_offer;
      SimpleOfferView vOffer = ViewBindings.findChildViewById(rootView, id);
      if (vOffer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.tv_discount_text;
      TextView tvDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountText == null) {
        break missingId;
      }

      id = R.id.tv_preorder;
      TextView tvPreorder = ViewBindings.findChildViewById(rootView, id);
      if (tvPreorder == null) {
        break missingId;
      }

      id = R.id.b_leave_comment;
      MaterialButton bLeaveComment = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveComment == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; a root that is not a LinearLayout then throws
      // ClassCastException instead of the missing-view error.
      return new OfferPurchaseBinding((LinearLayout) rootView, llOffer, ivImage, vOffer, tvTitle, tvQuantity, vPrice, tvDiscountText, tvPreorder, bLeaveComment);
    }
    // getResourceName converts the integer id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
