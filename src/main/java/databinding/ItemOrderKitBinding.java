/*
 * Inflates or wraps an order kit row: the two inflate methods build the item_order_kit layout and
 * hand its root to bind, which looks up fourteen child views by id and returns a holder with final
 * typed fields, or throws naming the first id not found. Callers that already have the inflated
 * view can call bind directly; getRoot returns that same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout item_order_kit.
 */
public final class ItemOrderKitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvKitTitle;

  @NonNull
  public final RecyclerView rvOrderKits;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvKitId;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final RecyclerView rvKitUnits;

  @NonNull
  public final TextView tvKitQuantity;

  @NonNull
  public final MaterialButton bLeaveComment;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final PriceView vPriceKit;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final LoadableImageView ivKit;

  @NonNull
  public final TextView tvTitle;

  private ItemOrderKitBinding(@NonNull LinearLayout rootView, @NonNull TextView tvKitTitle, @NonNull RecyclerView rvOrderKits, @NonNull TextView tvCount, @NonNull TextView tvPrice, @NonNull TextView tvKitId, @NonNull LinearLayout llOffer, @NonNull RecyclerView rvKitUnits, @NonNull TextView tvKitQuantity, @NonNull MaterialButton bLeaveComment, @NonNull TextView tvQuantity, @NonNull PriceView vPriceKit, @NonNull PriceView vPrice, @NonNull LoadableImageView ivKit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvKitTitle = tvKitTitle;
    this.rvOrderKits = rvOrderKits;
    this.tvCount = tvCount;
    this.tvPrice = tvPrice;
    this.tvKitId = tvKitId;
    this.llOffer = llOffer;
    this.rvKitUnits = rvKitUnits;
    this.tvKitQuantity = tvKitQuantity;
    this.bLeaveComment = bLeaveComment;
    this.tvQuantity = tvQuantity;
    this.vPriceKit = vPriceKit;
    this.vPrice = vPrice;
    this.ivKit = ivKit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes get no container to produce layout
   * params and the root is attached nowhere; the caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static ItemOrderKitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderKitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params,
    // then adds the root by hand; this keeps root pointing at the inflated layout's top view,
    // which bind needs, instead of at parent.
    View root = inflater.inflate(R.layout.item_order_kit, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemOrderKitBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Fourteen lookups in written order; a row missing only iv_kit passes the first twelve and
    // reports iv_kit, and tv_title is never searched.
    missingId: {
      id = R.id.tv_kit_title;
      TextView tvKitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKitTitle == null) {
        break missingId;
      }

      id = R.id.rv_order_kits;
      RecyclerView rvOrderKits = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderKits == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_kit_id;
      TextView tvKitId = ViewBindings.findChildViewById(rootView, id);
      if (tvKitId == null) {
        break missingId;
      }

      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.rv_kit_units;
      RecyclerView rvKitUnits = ViewBindings.findChildViewById(rootView, id);
      if (rvKitUnits == null) {
        break missingId;
      }

      id = R.id.tv_kit_quantity;
      TextView tvKitQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvKitQuantity == null) {
        break missingId;
      }

      id = R.id.b_leave_comment;
      MaterialButton bLeaveComment = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveComment == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // v_price_kit and v_price must both be PriceView instances; they are separate views held in
      // separate fields.
      id = R.id.v_price_kit;
      PriceView vPriceKit = ViewBindings.findChildViewById(rootView, id);
      if (vPriceKit == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.iv_kit;
      LoadableImageView ivKit = ViewBindings.findChildViewById(rootView, id);
      if (ivKit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments follow constructor order, which matches lookup order; several share a type, so a
      // swap here would compile and wire the wrong view.
      return new ItemOrderKitBinding((LinearLayout) rootView, tvKitTitle, rvOrderKits, tvCount, tvPrice, tvKitId, llOffer, rvKitUnits, tvKitQuantity, bLeaveComment, tvQuantity, vPriceKit, vPrice, ivKit, tvTitle);
    }
    // Reached only through a break; the saved id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
