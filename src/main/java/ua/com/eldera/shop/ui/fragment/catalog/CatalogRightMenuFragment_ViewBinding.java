/*
 * Fills CatalogRightMenuFragment's view fields from an inflated layout by id and attaches click
 * listeners to the three layout icons that call the fragment's click methods. The constructor must
 * run on a view that already holds every required id. unbind reverses all of it and may run only
 * once.
 */
package ua.com.eldera.shop.ui.fragment.catalog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

/**
 * The target fragment is held until unbind clears it.
 */
public class CatalogRightMenuFragment_ViewBinding<T extends CatalogRightMenuFragment> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the clicked icon views so unbind can detach their listeners after the
   * target's fields are nulled.
   */
  private View view2131755255;

  private View view2131755256;

  private View view2131755257;

  @UiThread
  public CatalogRightMenuFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type makes binding fail at once instead of leaving a null
    // field.
    target.vToolbar = Utils.findRequiredViewAsType(source, R.id.right_menu_toolbar, "field 'vToolbar'", Toolbar.class);
    target.vListFilter = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'vListFilter'", RecyclerView.class);
    target.vSortScrollView = Utils.findRequiredViewAsType(source, R.id.sv_sort, "field 'vSortScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_list, "field 'vList' and method 'onListClick'");
    target.vList = Utils.castView(view, R.id.iv_list, "field 'vList'", ImageView.class);
    view2131755255 = view;
    // The debouncing listener drops a click that arrives right after another one, so quick
    // repeated taps call onListClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_big_one, "field 'vBigOne' and method 'onBigOneClick'");
    target.vBigOne = Utils.castView(view, R.id.iv_big_one, "field 'vBigOne'", ImageView.class);
    view2131755256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBigOneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gallery, "field 'vGallery' and method 'onGalleryClick'");
    target.vGallery = Utils.castView(view, R.id.iv_gallery, "field 'vGallery'", ImageView.class);
    view2131755257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryClick();
      }
    });
    target.vSortRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_sorts, "field 'vSortRadioGroup'", RadioGroup.class);
    target.vReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'vReset'", TextView.class);
    target.vApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'vApply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vToolbar = null;
    target.vListFilter = null;
    target.vSortScrollView = null;
    target.vList = null;
    target.vBigOne = null;
    target.vGallery = null;
    target.vSortRadioGroup = null;
    target.vReset = null;
    target.vApply = null;

    // Listeners are removed through the stored views, because the target's fields were already
    // cleared above.
    view2131755255.setOnClickListener(null);
    view2131755255 = null;
    view2131755256.setOnClickListener(null);
    view2131755256 = null;
    view2131755257.setOnClickListener(null);
    view2131755257 = null;

    // Clearing the target marks this binding as unbound for the check at the top.
    this.target = null;
  }
}
