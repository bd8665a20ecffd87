/*
 * Binds GoodsActivity's tab layout, pager and bottom bar fields to views in the given source after
 * the base binding runs, and clears those same fields on unbind. Each lookup is required, so a
 * missing view or one of the wrong type fails at bind time rather than leaving a null field.
 */
package ua.com.eldera.shop.ui.activity.goods;

import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity_ViewBinding;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class GoodsActivity_ViewBinding<T extends GoodsActivity> extends BaseMenuActivity_ViewBinding<T> {
  @UiThread
  public GoodsActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.vTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'vTabLayout'", TabLayout.class);
    target.vViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'vViewPager'", ViewPager.class);
    target.vBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
  }

  @Override
  public void unbind() {
    // Keeps a local reference so the fields can still be cleared whatever the base unbind does to
    // the shared target field.
    T target = this.target;

    super.unbind();

    target.vTabLayout = null;
    target.vViewPager = null;
    target.vBottomBar = null;
  }
}
