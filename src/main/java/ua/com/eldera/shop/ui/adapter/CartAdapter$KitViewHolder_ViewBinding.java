/*
 * Binds the views of a cart kit row to a CartAdapter.KitViewHolder and later releases them. The
 * constructor looks up each view by id in the inflated row and stores it in the holder's
 * package-visible field. It throws if a view is missing or has the wrong type. unbind nulls those
 * same fields and then the stored target, so each binding can be unbound only once.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.NumberPickerView;

public class CartAdapter$KitViewHolder_ViewBinding <T extends CartAdapter.KitViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CartAdapter$KitViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view cannot be cast, and the
    // quoted field name goes into that error message.
    target.vKitTitle = Utils.findRequiredViewAsType(source, R.id.tv_kit_title, "field 'vKitTitle'", TextView.class);
    target.vIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'vIvMenu'", ImageView.class);
    target.vCartKits = Utils.findRequiredViewAsType(source, R.id.rv_cart_kits, "field 'vCartKits'", RecyclerView.class);
    target.vBasketPicker = Utils.findRequiredViewAsType(source, R.id.basket_picker, "field 'vBasketPicker'", NumberPickerView.class);
    target.vTvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'vTvDiscount'", TextView.class);
    target.vTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'vTvPrice'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null, because the first call cleared it at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vKitTitle = null;
    target.vIvMenu = null;
    target.vCartKits = null;
    target.vBasketPicker = null;
    target.vTvDiscount = null;
    target.vTvPrice = null;

    this.target = null;
  }
}
