package ua.com.eldera.shop.ui.activity.auth;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity_ViewBinding;

/**
 * Binds the two views after the base bindings. A missing or wrongly typed view throws when
 * binding.
 */
public class AuthActivity_ViewBinding<T extends AuthActivity> extends BaseMenuActivity_ViewBinding<T> {
    @UiThread
    public AuthActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.vTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'vTabLayout'", TabLayout.class);
        target.vViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'vViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // Captured before super.unbind() so the fields can still be cleared afterwards.
        T target = this.target;
        super.unbind();
        target.vTabLayout = null;
        target.vViewPager = null;
    }
}
