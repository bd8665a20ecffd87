/*
 * Looks up the view fields of a comparison goods row holder and later releases them. The
 * constructor finds each field in the inflated source view by resource id and casts it to the
 * declared widget type. unbind clears every field and the stored target, so the holder stops
 * referencing the layout's views. The object is single-use: a second unbind call throws.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;

public class ComparisonHeadAdapter$GoodsItemVH_ViewBinding<T extends ComparisonHeadAdapter.GoodsItemVH> implements Unbinder {
  protected T target;

  /**
   * Utils.findRequiredViewAsType throws if source lacks the id or the view has another type, and
   * the quoted field description goes into the error message, so a layout without one of these
   * eleven ids fails here rather than later with a null field.
   */
  @UiThread
  public ComparisonHeadAdapter$GoodsItemVH_ViewBinding(T target, View source) {
    this.target = target;

    target.vIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vIvPhoto'", LoadableImageView.class);
    target.vIvPhotoTag = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'vIvPhotoTag'", ImageView.class);
    target.vIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'vIvMenu'", ImageView.class);
    target.vTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTvTitle'", TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", PriceView.class);
    target.vLlButtons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'vLlButtons'", LinearLayout.class);
    target.vLlGoods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'vLlGoods'", LinearLayout.class);
    target.vCardView = Utils.findRequiredViewAsType(source, R.id.cv_compare_good, "field 'vCardView'", CardView.class);
    target.vImageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'vImageContainer'", FrameLayout.class);
    target.vTitleLayout = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'vTitleLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, since the last step below clears it; a repeated call
    // fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vIvPhoto = null;
    target.vIvPhotoTag = null;
    target.vIvMenu = null;
    target.vTvTitle = null;
    target.vRatingView = null;
    target.vPriceView = null;
    target.vLlButtons = null;
    target.vLlGoods = null;
    target.vCardView = null;
    target.vImageContainer = null;
    target.vTitleLayout = null;

    this.target = null;
  }
}
