/*
 * Binds ten child views of an order-offer row to typed fields so callers can reach them without
 * repeated id lookups. bind is the only way to get an instance. It looks up each id in a fixed
 * order and either builds the binding through the private constructor or throws at the first id it
 * cannot find. getRoot then returns the same view object that was passed to bind.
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
import ua.com.eldera.shop.ui.view.TagView;

/**
 * Holds the views of layout item_order_offer: a purchased good on the order screen.
 */
public final class ItemOrderOfferBinding implements ViewBinding {
  /**
   * The view passed to bind, exposed only through getRoot. bind casts it to LinearLayout, so any
   * other root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null because the constructor runs only after each lookup in bind has
   * returned a view.
   */
  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final LoadableImageView ivOffer;

  @NonNull
  public final TagView vTags;

  @NonNull
  public final TextView tvGiftTitle;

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
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemOrderOfferBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llOffer,
      @NonNull LoadableImageView ivOffer,
      @NonNull TagView vTags,
      @NonNull TextView tvGiftTitle,
      @NonNull TextView tvTitle,
      @NonNull TextView tvQuantity,
      @NonNull PriceView vPrice,
      @NonNull TextView tvDiscountText,
      @NonNull TextView tvPreorder,
      @NonNull MaterialButton bLeaveComment) {
    this.rootView = rootView;
    this.llOffer = llOffer;
    this.ivOffer = ivOffer;
    this.vTags = vTags;
    this.tvGiftTitle = tvGiftTitle;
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

  @NonNull
  public static ItemOrderOfferBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Labelled block: a failed lookup breaks out to the throw below while id still holds the id
    // that failed. Reaching the return means all ten views were found.
    missingId: {
      // Lookups stop at the first miss. If ll_offer and tv_title were both absent, the error would
      // name only ll_offer.
      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.iv_offer;
      LoadableImageView ivOffer = ViewBindings.findChildViewById(rootView, id);
      if (ivOffer == null) {
        break missingId;
      }

      id = R.id.v_tags;
      TagView vTags = ViewBindings.findChildViewById(rootView, id);
      if (vTags == null) {
        break missingId;
      }

      id = R.id.tv_gift_title;
      TextView tvGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTitle == null) {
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

      // The cast requires the root itself to be a LinearLayout; the ten children were found
      // beneath it.
      return new ItemOrderOfferBinding((LinearLayout) rootView, llOffer, ivOffer, vTags, tvGiftTitle, tvTitle, tvQuantity, vPrice, tvDiscountText, tvPreorder, bLeaveComment);
    }
    // Turns the numeric id into its readable name, for example package:id/tv_preorder when
    // tv_preorder was the first missing view, so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
