package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import ua.com.eldera.shop.R;

/**
 * Fills the order card fields from the row view and clears them on unbind.
 */
public class ThanksAdapterNew$ViewHolder$$ViewBinder<T extends ThanksAdapterNew.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the card layout lacks any of these ids, so all nine must exist
    // there.
    view = finder.findRequiredView(source, R.id.tv_order_number, "field 'vOrderNumber'");
    // castView converts the found view to the field's declared type, so each id must point to a
    // view of that type.
    target.vOrderNumber = finder.castView(view, R.id.tv_order_number, "field 'vOrderNumber'");
    view = finder.findRequiredView(source, R.id.tv_order_date, "field 'vOrderDate'");
    target.vOrderDate = finder.castView(view, R.id.tv_order_date, "field 'vOrderDate'");
    view = finder.findRequiredView(source, R.id.rv_orders_images, "field 'vImagesRecyclerView'");
    target.vImagesRecyclerView = finder.castView(view, R.id.rv_orders_images, "field 'vImagesRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_price_discount, "field 'vPriceDiscount'");
    target.vPriceDiscount = finder.castView(view, R.id.tv_price_discount, "field 'vPriceDiscount'");
    view = finder.findRequiredView(source, R.id.ll_pay, "field 'vPayLayout'");
    target.vPayLayout = finder.castView(view, R.id.ll_pay, "field 'vPayLayout'");
    view = finder.findRequiredView(source, R.id.iv_pay_logo, "field 'vPayLogo'");
    target.vPayLogo = finder.castView(view, R.id.iv_pay_logo, "field 'vPayLogo'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'vPay'");
    target.vPay = finder.castView(view, R.id.tv_pay, "field 'vPay'");
    view = finder.findRequiredView(source, R.id.tv_pay_expire, "field 'vPayExpire'");
    target.vPayExpire = finder.castView(view, R.id.tv_pay_expire, "field 'vPayExpire'");
    view = finder.findRequiredView(source, R.id.ll_order_item, "field 'vLayout'");
    target.vLayout = finder.castView(view, R.id.ll_order_item, "field 'vLayout'");
  }

  /**
   * Nulling the fields drops the holder's references to the card views. The image adapter field is
   * not touched here.
   */
  @Override public void unbind(T target) {
    target.vOrderNumber = null;
    target.vOrderDate = null;
    target.vImagesRecyclerView = null;
    target.vPriceDiscount = null;
    target.vPayLayout = null;
    target.vPayLogo = null;
    target.vPay = null;
    target.vPayExpire = null;
    target.vLayout = null;
  }
}
