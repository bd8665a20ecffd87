/*
 * Adds the third unit's views on top of the two-unit binding, so a three-unit holder is bound in
 * three layers: one-unit fields, then two-unit fields, then the five views here. Unbinding clears
 * fields from the base layer upward, because each layer calls super.unbind() before setting its
 * own fields to null.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class OfferKitsAdapter$ThreeItemView_ViewBinding<T extends OfferKitsAdapter.ThreeItemView> extends OfferKitsAdapter$TwoItemView_ViewBinding<T> {
   @UiThread
   public OfferKitsAdapter$ThreeItemView_ViewBinding(T target, View source) {
      super(target, source);
      target.vPhotoUnitThree = Utils.<LoadableImageView>findRequiredViewAsType(source, R.id.iv_photo_unit_three, "field \'vPhotoUnitThree\'", LoadableImageView.class);
      target.vDiscountCountUnitThree = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_discount_count_unit_three, "field \'vDiscountCountUnitThree\'", TextView.class);
      target.vTitleUnitThree = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_title_unit_three, "field \'vTitleUnitThree\'", TextView.class);
      target.vPriceViewUnitThree = Utils.<PriceView>findRequiredViewAsType(source, R.id.price_view_unit_three, "field \'vPriceViewUnitThree\'", PriceView.class);
      target.vUnitThreeGoodsLayout = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.ll_unit_three_goods, "field \'vUnitThreeGoodsLayout\'", LinearLayout.class);
   }

   public void unbind() {
      // Captured before super.unbind() clears this.target. A repeated unbind fails inside the
      // super call before it reaches these lines.
      OfferKitsAdapter.ThreeItemView target = (OfferKitsAdapter.ThreeItemView)this.target;
      super.unbind();
      target.vPhotoUnitThree = null;
      target.vDiscountCountUnitThree = null;
      target.vTitleUnitThree = null;
      target.vPriceViewUnitThree = null;
      target.vUnitThreeGoodsLayout = null;
   }
}
