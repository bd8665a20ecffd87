package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.LoadableImageView;
import ua.com.eldera.shop.ui.widget.NumberPickerView;

/**
 * Looks up each holder field by view id. findRequiredView fails when an id is missing from the
 * layout, and its message names the field.
 */
public class CartAdapterNew$ViewHolder$$ViewBinder<T extends CartAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_basket, "field 'vLayout'");
    // castView converts the found view to the field's declared type, again naming the field if
    // that fails.
    target.vLayout = finder.castView(view, R.id.ll_basket, "field 'vLayout'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'vImage'");
    target.vImage = finder.castView(view, R.id.iv_photo, "field 'vImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'vTitleText'");
    target.vTitleText = finder.castView(view, R.id.tv_title, "field 'vTitleText'");
    view = finder.findRequiredView(source, R.id.tv_seller, "field 'vSeller'");
    target.vSeller = finder.castView(view, R.id.tv_seller, "field 'vSeller'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'vPriceText'");
    target.vPriceText = finder.castView(view, R.id.price_view, "field 'vPriceText'");
    view = finder.findRequiredView(source, R.id.basket_picker, "field 'vNumberPicker'");
    target.vNumberPicker = finder.castView(view, R.id.basket_picker, "field 'vNumberPicker'");
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'vMenuButton'");
    // Assigned without a cast because the field is declared as plain View.
    target.vMenuButton = view;
  }

  /**
   * Clears every bound field so the holder no longer references its views.
   */
  @Override public void unbind(T target) {
    target.vLayout = null;
    target.vImage = null;
    target.vTitleText = null;
    target.vSeller = null;
    target.vPriceText = null;
    target.vNumberPicker = null;
    target.vMenuButton = null;
  }
}
