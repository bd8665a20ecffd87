/*
 * Connects the fields of a one-unit kit page holder to their views, and disconnects them again.
 * The constructor finds each view in the source layout by id and assigns it to the matching holder
 * field. unbind sets those same fields, and then the stored target, to null. The two- and
 * three-unit binding classes extend this one, so their constructors run this lookup first, and
 * their unbind methods call this one before clearing their own fields.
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

public class OfferKitsAdapter$OneItemView_ViewBinding<T extends OfferKitsAdapter.OneItemView> implements Unbinder {
   /**
    * Holder whose fields get filled. It becomes null once unbind has run, which is how a second
    * unbind is detected. Subclasses read it before calling super.unbind(), because that call
    * clears it.
    */
   protected T target;

   @UiThread
   public OfferKitsAdapter$OneItemView_ViewBinding(T target, View source) {
      this.target = target;
      // Each lookup throws if the id is not found in the layout or the view is not of the
      // requested type. The quoted string names the field in that error message.
      target.vBlockTitle = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_block_title, "field \'vBlockTitle\'", TextView.class);
      target.vPhotoBase = Utils.<LoadableImageView>findRequiredViewAsType(source, R.id.iv_photo_base, "field \'vPhotoBase\'", LoadableImageView.class);
      target.vDiscountCountBase = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_discount_count_base, "field \'vDiscountCountBase\'", TextView.class);
      target.vTitleBase = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_title_base, "field \'vTitleBase\'", TextView.class);
      target.vPriceViewBase = Utils.<PriceView>findRequiredViewAsType(source, R.id.price_view_base, "field \'vPriceViewBase\'", PriceView.class);
      target.vPhotoUnitOne = Utils.<LoadableImageView>findRequiredViewAsType(source, R.id.iv_photo_unit_one, "field \'vPhotoUnitOne\'", LoadableImageView.class);
      target.vDiscountCountUnitOne = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_discount_count_unit_one, "field \'vDiscountCountUnitOne\'", TextView.class);
      target.vTitleUnitOne = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_title_unit_one, "field \'vTitleUnitOne\'", TextView.class);
      target.vPriceViewUnitOne = Utils.<PriceView>findRequiredViewAsType(source, R.id.price_view_unit_one, "field \'vPriceViewUnitOne\'", PriceView.class);
      target.vUnitOneGoodsOver = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.ll_unit_one_goods, "field \'vUnitOneGoodsOver\'", LinearLayout.class);
      target.vDiscount = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_discount, "field \'vDiscount\'", TextView.class);
      target.vPriceKit = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_price_all_kit, "field \'vPriceKit\'", TextView.class);
      target.vBuy = Utils.<TextView>findRequiredViewAsType(source, R.id.bt_buy, "field \'vBuy\'", TextView.class);
      target.vAddToCartLayout = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.ll_add_to_cart, "field \'vAddToCartLayout\'", LinearLayout.class);
      target.vBuyBtnImage = Utils.<ImageView>findRequiredViewAsType(source, R.id.iv_cart, "field \'vBuyBtnImage\'", ImageView.class);
      target.vCurrentNumber = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_kit_current_number, "field \'vCurrentNumber\'", TextView.class);
   }

   @CallSuper
   public void unbind() {
      T target = this.target;
      // A repeated call finds the target already null and fails with an exception instead of doing
      // nothing.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Setting the fields to null drops the holder's references to the inflated views. After
         // this, any use of them through the holder would find null.
         this.target.vBlockTitle = null;
         this.target.vPhotoBase = null;
         this.target.vDiscountCountBase = null;
         this.target.vTitleBase = null;
         this.target.vPriceViewBase = null;
         this.target.vPhotoUnitOne = null;
         this.target.vDiscountCountUnitOne = null;
         this.target.vTitleUnitOne = null;
         this.target.vPriceViewUnitOne = null;
         this.target.vUnitOneGoodsOver = null;
         this.target.vDiscount = null;
         this.target.vPriceKit = null;
         this.target.vBuy = null;
         this.target.vAddToCartLayout = null;
         this.target.vBuyBtnImage = null;
         this.target.vCurrentNumber = null;
         // Cleared last. Subclasses capture the target before calling this method, so they can
         // still clear their own fields afterwards.
         this.target = null;
      }
   }
}
