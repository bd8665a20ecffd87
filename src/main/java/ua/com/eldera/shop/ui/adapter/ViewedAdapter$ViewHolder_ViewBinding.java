/*
 * Connects a ViewedAdapter.ViewHolder to the views of its inflated row, and later disconnects
 * them. The constructor looks up each of the eleven child views by id in the row, casts it to the
 * holder field's type and stores it in that field. unbind() sets the same fields back to null. The
 * constructor runs once per holder, and unbind() may then be called once.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;

public class ViewedAdapter$ViewHolder_ViewBinding<T extends ViewedAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the holder whose fields were filled, so that unbind() can clear them; null means the
   * bindings were already cleared.
   */
  protected T target;

  @UiThread
  public ViewedAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type; the
    // quoted field name goes into that error message.
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_viewed, "field 'vLayout'", ViewGroup.class);
    target.vImage = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vImage'", LoadableImageView.class);
    target.vTagImage = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'vTagImage'", ImageView.class);
    target.vTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitleText'", TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    target.vSeller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'vSeller'", TextView.class);
    target.vPriceText = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceText'", PriceView.class);
    target.vMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'vMenu'", ImageView.class);
    target.vBasket = Utils.findRequiredViewAsType(source, R.id.iv_basket, "field 'vBasket'", ImageView.class);
    target.vWish = Utils.findRequiredViewAsType(source, R.id.iv_wish, "field 'vWish'", ImageView.class);
    target.vCompare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'vCompare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vImage = null;
    target.vTagImage = null;
    target.vTitleText = null;
    target.vRatingView = null;
    target.vSeller = null;
    target.vPriceText = null;
    target.vMenu = null;
    target.vBasket = null;
    target.vWish = null;
    target.vCompare = null;

    // Clearing the reference marks this binding as spent for the check above.
    this.target = null;
  }
}
