/*
 * Connects a SearchFragmentNew to its layout by looking up the results RecyclerView, the fragment
 * container and the bottom bar by id, requiring each to exist with the given type, and storing
 * them in the fragment's fields. unbind nulls those fields and the target, and throws
 * IllegalStateException if called a second time.
 */
package ua.com.eldera.shop.ui.fragment.search;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class SearchFragmentNew_ViewBinding<T extends SearchFragmentNew> implements Unbinder {
    protected T target;

    @UiThread
    public SearchFragmentNew_ViewBinding(T target, View source) {
        this.target = target;

        target.vListOffers = Utils.findRequiredViewAsType(source, R.id.rv_search_results, "field 'vListOffers'", RecyclerView.class);
        target.vFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container_search_results, "field 'vFragmentContainer'", FrameLayout.class);
        target.vBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks bindings that were already cleared, so unbind works only once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vListOffers = null;
        target.vFragmentContainer = null;
        target.vBottomBar = null;

        this.target = null;
    }
}
