package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Fills the ViewHolder fields from an item_goods_group row. Every id is required, so a missing one
 * fails binding with the field name in the message.
 */
public class GoodsGroupAdapterNew$ViewHolder$$ViewBinder<T extends GoodsGroupAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found by id and then cast to the field's declared type.
    view = finder.findRequiredView(source, R.id.ll_goods_group, "field 'vLayout'");
    target.vLayout = finder.castView(view, R.id.ll_goods_group, "field 'vLayout'");
    view = finder.findRequiredView(source, R.id.iv_photo_tag, "field 'vPhotoTag'");
    target.vPhotoTag = finder.castView(view, R.id.iv_photo_tag, "field 'vPhotoTag'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'vPhoto'");
    target.vPhoto = finder.castView(view, R.id.iv_photo, "field 'vPhoto'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.tv_title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.tv_goods_group, "field 'vGoodsGroup'");
    target.vGoodsGroup = finder.castView(view, R.id.tv_goods_group, "field 'vGoodsGroup'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = finder.castView(view, R.id.price_view, "field 'vPriceView'");
    view = finder.findRequiredView(source, R.id.cb_is_selected, "field 'vIsSelected'");
    target.vIsSelected = finder.castView(view, R.id.cb_is_selected, "field 'vIsSelected'");
  }

  /**
   * Clears every view reference so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.vLayout = null;
    target.vPhotoTag = null;
    target.vPhoto = null;
    target.vTitle = null;
    target.vGoodsGroup = null;
    target.vPriceView = null;
    target.vIsSelected = null;
  }
}
