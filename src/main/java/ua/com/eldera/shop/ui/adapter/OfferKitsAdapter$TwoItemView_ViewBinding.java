/*
 * Extends the one-unit binding with the second unit's photo, discount label, title, price view and
 * clickable layout. The constructor binds the inherited fields through super first, then looks up
 * these five views. unbind clears the inherited fields through super, then clears its own.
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

public class OfferKitsAdapter$TwoItemView_ViewBinding<T extends OfferKitsAdapter.TwoItemView> extends OfferKitsAdapter$OneItemView_ViewBinding<T> {
   @UiThread
   public OfferKitsAdapter$TwoItemView_ViewBinding(T target, View source) {
      super(target, source);
      target.vDiscountCountUnitTwo = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_discount_count_unit_two, "field \'vDiscountCountUnitTwo\'", TextView.class);
      target.vPhotoUnitTwo = Utils.<LoadableImageView>findRequiredViewAsType(source, R.id.iv_photo_unit_two, "field \'vPhotoUnitTwo\'", LoadableImageView.class);
      target.vTitleUnitTwo = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_title_unit_two, "field \'vTitleUnitTwo\'", TextView.class);
      target.vPriceViewUnitTwo = Utils.<PriceView>findRequiredViewAsType(source, R.id.price_view_unit_two, "field \'vPriceViewUnitTwo\'", PriceView.class);
      target.vUnitTwoGoods = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.ll_unit_two_goods, "field \'vUnitTwoGoods\'", LinearLayout.class);
   }

   public void unbind() {
      // The target is read before super.unbind(), because that call sets this.target to null.
      // Without this copy, the lines below would have no holder to clear.
      OfferKitsAdapter.TwoItemView target = (OfferKitsAdapter.TwoItemView)this.target;
      super.unbind();
      target.vDiscountCountUnitTwo = null;
      target.vPhotoUnitTwo = null;
      target.vTitleUnitTwo = null;
      target.vPriceViewUnitTwo = null;
      target.vUnitTwoGoods = null;
   }
}
