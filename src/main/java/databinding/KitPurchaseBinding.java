/*
 * Binds the kit_purchase layout, which has a LinearLayout root and ten required descendants. These
 * are layouts, text views, a LoadableImageView, two PriceViews from the ui.view package, a
 * MaterialButton and a RecyclerView. The static bind searches for them one by one in a fixed
 * order. When all exist it hands them and the cast root to the private constructor. The first
 * missing id ends bind with a NullPointerException that names it.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout kit_purchase.
 */
public final class KitPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final TextView tvKitTitle;

  @NonNull
  public final LoadableImageView ivImage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final MaterialButton bLeaveComment;

  @NonNull
  public final RecyclerView rvKitUnits;

  @NonNull
  public final TextView tvKitQuantity;

  @NonNull
  public final PriceView vKitPrice;

  /**
   * Takes the ten views in the lookup order used by bind. None can be null, because bind checks
   * each one before this call.
   */
  private KitPurchaseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llOffer, @NonNull TextView tvKitTitle, @NonNull LoadableImageView ivImage, @NonNull TextView tvTitle, @NonNull TextView tvQuantity, @NonNull PriceView vPrice, @NonNull MaterialButton bLeaveComment, @NonNull RecyclerView rvKitUnits, @NonNull TextView tvKitQuantity, @NonNull PriceView vKitPrice) {
    this.rootView = rootView;
    this.llOffer = llOffer;
    this.tvKitTitle = tvKitTitle;
    this.ivImage = ivImage;
    this.tvTitle = tvTitle;
    this.tvQuantity = tvQuantity;
    this.vPrice = vPrice;
    this.bLeaveComment = bLeaveComment;
    this.rvKitUnits = rvKitUnits;
    this.tvKitQuantity = tvKitQuantity;
    this.vKitPrice = vKitPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a new binding on each call. Calling it twice on one root gives two instances that
   * refer to the same views.
   */
  @NonNull
  public static KitPurchaseBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each lookup sets id before searching, so after a break id is the one that came back null.
    missingId: {
      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.tv_kit_title;
      TextView tvKitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKitTitle == null) {
        break missingId;
      }

      // Cast to LoadableImageView at assignment. A different class under this id throws
      // ClassCastException.
      id = R.id.iv_image;
      LoadableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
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
      // This is the ui.view PriceView. A view of another class with this id fails the cast.
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.b_leave_comment;
      // Requires a MaterialButton, so a plain Button under b_leave_comment throws
      // ClassCastException.
      MaterialButton bLeaveComment = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveComment == null) {
        break missingId;
      }

      id = R.id.rv_kit_units;
      // Found like the others among the descendants of rootView. If rootView itself has this id,
      // it is not matched.
      RecyclerView rvKitUnits = ViewBindings.findChildViewById(rootView, id);
      if (rvKitUnits == null) {
        break missingId;
      }

      id = R.id.tv_kit_quantity;
      TextView tvKitQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvKitQuantity == null) {
        break missingId;
      }

      id = R.id.v_kit_price;
      PriceView vKitPrice = ViewBindings.findChildViewById(rootView, id);
      if (vKitPrice == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a LinearLayout, even after all
      // ten lookups succeed.
      return new KitPurchaseBinding((LinearLayout) rootView, llOffer, tvKitTitle, ivImage, tvTitle, tvQuantity, vPrice, bLeaveComment, rvKitUnits, tvKitQuantity, vKitPrice);
    }
    // With tv_title absent, for example, the message names tv_title, and no later lookup is
    // attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
