/*
 * Binds the views of a single-offer cart row to a CartAdapter.OfferViewHolder and releases them
 * again in unbind. It works the same way as the kit binding: it looks up each view by id, checks
 * the type, assigns the holder field, and unbind later nulls each field and the target. It also
 * throws if unbind is called a second time.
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
import ua.com.eldera.shop.ui.widget.NumberPickerView;

public class CartAdapter$OfferViewHolder_ViewBinding <T extends CartAdapter.OfferViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CartAdapter$OfferViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_basket, "field 'vLayout'", LinearLayout.class);
    target.vImage = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vImage'", LoadableImageView.class);
    target.vTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitleText'", TextView.class);
    target.vSeller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'vSeller'", TextView.class);
    target.vPriceText = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceText'", TextView.class);
    target.vNumberPicker = Utils.findRequiredViewAsType(source, R.id.basket_picker, "field 'vNumberPicker'", NumberPickerView.class);
    // The menu button field is a plain View, so the untyped lookup is used, and any view type at
    // iv_menu is accepted as long as it exists.
    target.vMenuButton = Utils.findRequiredView(source, R.id.iv_menu, "field 'vMenuButton'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // This guard fails on a repeated unbind, because target is cleared below only after the fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vImage = null;
    target.vTitleText = null;
    target.vSeller = null;
    target.vPriceText = null;
    target.vNumberPicker = null;
    target.vMenuButton = null;

    this.target = null;
  }
}
