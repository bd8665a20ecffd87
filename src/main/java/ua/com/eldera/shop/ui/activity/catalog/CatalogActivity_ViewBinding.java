/*
 * Binds the catalog screen's right-menu container from its layout on top of the menu-activity base
 * bindings, and clears it again on unbind.
 */
package ua.com.eldera.shop.ui.activity.catalog;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity_ViewBinding;

public class CatalogActivity_ViewBinding<T extends CatalogActivity> extends BaseMenuActivity_ViewBinding<T> {
    @UiThread
    public CatalogActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws when the layout has no right_menu view of type
        // FrameLayout, so the field is never left null after binding.
        target.vRightMenuContainer = Utils.findRequiredViewAsType(source, R.id.right_menu, "field 'vRightMenuContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.vRightMenuContainer = null;
    }
}
