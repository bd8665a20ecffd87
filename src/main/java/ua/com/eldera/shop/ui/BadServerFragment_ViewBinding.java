/*
 * Links the b_try_again button found in the fragment's root view to onTryAgainClick with a
 * debounced listener, so a burst of taps fires one call. The view is kept until unbind, which
 * detaches the listener and clears the view and target. Unbinding twice throws
 * IllegalStateException because the target is already null.
 */
package ua.com.eldera.shop.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class BadServerFragment_ViewBinding<T extends BadServerFragment> implements Unbinder {
    protected T target;

    private View tryAgainView;

    @UiThread
    public BadServerFragment_ViewBinding(final T target, View source) {
        this.target = target;

        tryAgainView = Utils.findRequiredView(source, R.id.b_try_again, "method 'onTryAgainClick'");
        tryAgainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTryAgainClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        tryAgainView.setOnClickListener(null);
        tryAgainView = null;

        this.target = null;

    }
}
