/*
 * Binds the pickup screen's tab bar and pager from its layout on top of the base activity
 * bindings, and clears both fields again on unbind.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseActivity_ViewBinding;

public class DeliveryPickupActivity_ViewBinding<T extends DeliveryPickupActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public DeliveryPickupActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup throws when the layout lacks the id or the view has another type, so
        // onCreate can use both fields without null checks.
        target.vTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'vTabLayout'", TabLayout.class);
        target.vViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'vViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.vTabLayout = null;
        target.vViewPager = null;
    }
}
