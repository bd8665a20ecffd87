/*
 * Fills the fragment's three view fields from a source view by id and clears them on unbind. Each
 * binding object serves one target and can be unbound only once.
 */
package ua.com.eldera.shop.ui.fragment.category;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.widget.WrappedPromotionsViewPager;

public class CategoryFragmentNew_ViewBinding<T extends CategoryFragmentNew> implements Unbinder {
  protected T target;

  @UiThread
  public CategoryFragmentNew_ViewBinding(T target, View source) {
    this.target = target;

    target.vPromotionsViewPager = Utils.findRequiredViewAsType(source, R.id.vp_promotions, "field 'vPromotionsViewPager'", WrappedPromotionsViewPager.class);
    target.vListCategories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'vListCategories'", RecyclerView.class);
    target.vPhoneView = Utils.findRequiredViewAsType(source, R.id.phone_view, "field 'vPhoneView'", PhoneButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vPromotionsViewPager = null;
    target.vListCategories = null;
    target.vPhoneView = null;

    // Dropping the target stops the binding from holding the fragment and marks the binding as
    // used.
    this.target = null;
  }
}
