/*
 * Wires the views of one carousel offer row into the matching fields of its ViewHolder and clears
 * them again on unbind. The constructor looks up each view by id and casts it to the field's type;
 * unbind nulls the same fields and drops the holder, so it can run only once per binding.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class OffersCarousel2Adapter$ViewHolder_ViewBinding<T extends OffersCarousel2Adapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OffersCarousel2Adapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view with that id is missing or has another type, and the quoted
    // field name goes into that error message.
    target.vCategoryBackground = Utils.findRequiredViewAsType(source, R.id.ll_category_background, "field 'vCategoryBackground'", LinearLayout.class);
    target.vCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'vCategory'", TextView.class);
    target.vOfferBackground = Utils.findRequiredViewAsType(source, R.id.ll_offer_background, "field 'vOfferBackground'", LinearLayout.class);
    target.vPhotoTag = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'vPhotoTag'", ImageView.class);
    target.vPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", PriceView.class);
    target.vMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'vMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vCategoryBackground = null;
    target.vCategory = null;
    target.vOfferBackground = null;
    target.vPhotoTag = null;
    target.vPhoto = null;
    target.vTitle = null;
    target.vPriceView = null;
    target.vMenu = null;

    // Clearing target is what makes the check above catch a repeated unbind.
    this.target = null;
  }
}
