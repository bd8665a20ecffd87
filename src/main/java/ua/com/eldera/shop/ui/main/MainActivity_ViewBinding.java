/*
 * Adds the search bar to the base menu activity's view binding: the constructor looks up
 * ll_search, casts it into MainActivity's vSearch field and sends debounced clicks to
 * onSearchClick. unbind undoes both, after the parent's own unbinding.
 */
package ua.com.eldera.shop.ui.main;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.BaseMenuMvpActivity_ViewBinding;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseMenuMvpActivity_ViewBinding<T>
{
    private View vSearchView;

    @UiThread
    public MainActivity_ViewBinding(final T target, View source)
    {
        super(target, source);

        View view = Utils.findRequiredView(source, R.id.ll_search, "field 'vSearch' and method 'onSearchClick'");
        target.vSearch = Utils.castView(view, R.id.ll_search, "field 'vSearch'", LinearLayout.class);
        vSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onSearchClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A local copy of target is taken before super.unbind(), so the vSearch reset below still
        // has a reference once the parent's unbind has run.
        T target = this.target;
        super.unbind();

        target.vSearch = null;

        vSearchView.setOnClickListener(null);
        vSearchView = null;
    }
}
