/*
 * Binds the views of one ordered-goods row to the fields of a GoodsViewHolder, and later clears
 * them. The constructor looks up each view by id inside the source view with
 * Utils.findRequiredViewAsType, which throws when a view is missing or has another type. unbind
 * sets the same fields and the stored target to null. The binding must be created first, and
 * unbind may be called only once.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class OrderAdapter$GoodsViewHolder_ViewBinding<T extends OrderAdapter.GoodsViewHolder> implements Unbinder {
  /**
   * Holder whose fields this binding fills in; it is null once unbind has run.
   */
  protected T target;

  @UiThread
  public OrderAdapter$GoodsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mImage'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vSeller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'vSeller'", TextView.class);
    target.vPurchaseCount = Utils.findRequiredViewAsType(source, R.id.purchase_count, "field 'vPurchaseCount'", TextView.class);
    target.vPrice = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPrice'", TextView.class);
    target.vCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'vCoupon'", TextView.class);
    target.vDiscountPrice = Utils.findRequiredViewAsType(source, R.id.discount_price_view, "field 'vDiscountPrice'", TextView.class);
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_order_detail_item, "field 'vLayout'", LinearLayout.class);
    target.vClickLayout = Utils.findRequiredViewAsType(source, R.id.ll_order_item, "field 'vClickLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here with an exception, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.vTitle = null;
    target.vSeller = null;
    target.vPurchaseCount = null;
    target.vPrice = null;
    target.vCoupon = null;
    target.vDiscountPrice = null;
    target.vLayout = null;
    target.vClickLayout = null;

    // Dropping the reference lets the holder and its views be collected independently of this
    // binding.
    this.target = null;
  }
}
