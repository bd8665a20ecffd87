/*
 * Finds the seven views of a goods group row by resource id and stores them in a
 * GoodsGroupAdapterNew.ViewHolder, casting each to its field's class. The constructor fills every
 * field in one pass, and unbind sets the same seven back to null. A missing id or a view of
 * another class makes the ButterKnife helper fail with a message naming the quoted field.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;

public class GoodsGroupAdapterNew$ViewHolder_ViewBinding<T extends GoodsGroupAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Lookups run in the listed order; the first failure leaves every later field unset.
   */
  public GoodsGroupAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ll_goods_group, "field 'vLayout'");
    target.vLayout = Utils.castView(view, R.id.ll_goods_group, "field 'vLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_photo_tag, "field 'vPhotoTag'");
    target.vPhotoTag = Utils.castView(view, R.id.iv_photo_tag, "field 'vPhotoTag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'vPhoto'");
    // vPhoto must be the app's LoadableImageView and vPriceView a PriceViewNew, or their casts
    // fail.
    target.vPhoto = Utils.castView(view, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = Utils.castView(view, R.id.tv_title, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_goods_group, "field 'vGoodsGroup'");
    target.vGoodsGroup = Utils.castView(view, R.id.tv_goods_group, "field 'vGoodsGroup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = Utils.castView(view, R.id.price_view, "field 'vPriceView'", PriceViewNew.class);
    view = Utils.findRequiredView(source, R.id.cb_is_selected, "field 'vIsSelected'");
    // vIsSelected must be a CheckBox at cb_is_selected; a plain ImageView or TextView there fails
    // the cast.
    target.vIsSelected = Utils.castView(view, R.id.cb_is_selected, "field 'vIsSelected'", CheckBox.class);
  }

  /**
   * Clears only the view fields, so the holder's views read as null after this.
   */
  @Override public void unbind() {
    target.vLayout = null;
    target.vPhotoTag = null;
    target.vPhoto = null;
    target.vTitle = null;
    target.vGoodsGroup = null;
    target.vPriceView = null;
    target.vIsSelected = null;
  }
}
