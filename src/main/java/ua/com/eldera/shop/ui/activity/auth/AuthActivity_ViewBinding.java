/*
 * Binds AuthActivity's tab layout and pager from the source view after the base class binds its
 * own views. On unbind it clears both fields, so the activity no longer holds them.
 */
package ua.com.eldera.shop.ui.activity.auth;

import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity_ViewBinding;

public class AuthActivity_ViewBinding<T extends AuthActivity> extends BaseMenuActivity_ViewBinding<T> {
    @UiThread
    public AuthActivity_ViewBinding(T target, View source) {
        super(target, source);
        // findRequiredViewAsType throws with the quoted field name if either view is missing or is
        // of another type.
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
