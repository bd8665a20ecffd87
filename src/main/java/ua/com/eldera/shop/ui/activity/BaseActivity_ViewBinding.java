/*
 * Assigns BaseActivity's view fields from a root view and clears them again on unbind. The toolbar
 * lookup is required and throws if the view is missing. The container and loader views are
 * optional and stay null when the layout lacks them, which is why BaseActivity checks them before
 * use. unbind nulls every field and then the target, so a second call throws
 * IllegalStateException.
 */
package ua.com.eldera.shop.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BaseActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A layout from getLayoutResId that has no toolbar id therefore fails here during binding,
        // rather than later inside setSupportActionBar.
        target.vToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'vToolbar'", Toolbar.class);
        target.fragmentContainer = Utils.findOptionalViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
        target.vLoaderLayout = Utils.findOptionalViewAsType(source, R.id.loader, "field 'vLoaderLayout'", RelativeLayout.class);
        target.vLoaderToolbar = Utils.findOptionalViewAsType(source, R.id.loader_toolbar, "field 'vLoaderToolbar'", FrameLayout.class);
        target.vLoaderText = Utils.findOptionalViewAsType(source, R.id.tv_loader_text, "field 'vLoaderText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vToolbar = null;
        target.fragmentContainer = null;
        target.vLoaderLayout = null;
        target.vLoaderToolbar = null;
        target.vLoaderText = null;

        this.target = null;
    }
}
