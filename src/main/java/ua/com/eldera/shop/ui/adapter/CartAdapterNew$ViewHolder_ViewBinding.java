/*
 * Binds the views of one cart row to a CartAdapterNew.ViewHolder: the row layout, the goods photo,
 * the title, seller and price texts, the quantity picker and the menu button. Each view is
 * required, so a row layout missing one fails when the holder is bound; unbind clears all seven
 * fields.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.NumberPickerView;

public class CartAdapterNew$ViewHolder_ViewBinding<T extends CartAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  public CartAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ll_basket, "field 'vLayout'");
    target.vLayout = Utils.castView(view, R.id.ll_basket, "field 'vLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'vImage'");
    target.vImage = Utils.castView(view, R.id.iv_photo, "field 'vImage'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'vTitleText'");
    target.vTitleText = Utils.castView(view, R.id.tv_title, "field 'vTitleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_seller, "field 'vSeller'");
    target.vSeller = Utils.castView(view, R.id.tv_seller, "field 'vSeller'", TextView.class);
    // price_view is cast to a plain TextView, so whatever widget sits under that id must be a
    // TextView or a subclass of it.
    view = Utils.findRequiredView(source, R.id.price_view, "field 'vPriceText'");
    target.vPriceText = Utils.castView(view, R.id.price_view, "field 'vPriceText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.basket_picker, "field 'vNumberPicker'");
    target.vNumberPicker = Utils.castView(view, R.id.basket_picker, "field 'vNumberPicker'", NumberPickerView.class);
    // The menu button is kept as a bare View with no cast, so the layout may use any view type for
    // iv_menu.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'vMenuButton'");
    target.vMenuButton = view;
  }

  @Override public void unbind() {
    target.vLayout = null;
    target.vImage = null;
    target.vTitleText = null;
    target.vSeller = null;
    target.vPriceText = null;
    target.vNumberPicker = null;
    target.vMenuButton = null;
  }
}
