/*
 * Adds Hilt context wrapping and one-time injection to a BaseViewModelFragment subclass. On
 * attach, ensureContextWrapper wraps the host context through FragmentComponentManager, and then
 * inject passes the fragment to UserPromotionsInjector. getContext hands out that same wrapper,
 * and onGetLayoutInflater wraps its inflaters the same way. The wrapper and both flags are set
 * once per instance and never reset, so one instance serves a single activity.
 */
package ua.com.eldera.shop.ui.profile.promotions;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class UserPromotionsFragmentBase extends BaseViewModelFragment {
    private ContextWrapper contextWrapper;
    /**
     * Copied from FragmentGetContextFix when the wrapper is built and false before that, so
     * getContext returns null while the super context is null.
     */
    private boolean hiltEnabled;
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it; all three arguments go
     * straight to BaseViewModelFragment.
     */
    UserPromotionsFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hiltEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.hiltEnabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    // Injects the fragment's dependencies through the generated component, only once.
    @Override
    protected void inject() {
        if (!this.injected) {
            // The flag is set before the injector call, so neither a repeated onAttach nor a retry
            // after a throwing injection injects again. The casts require this to be a
            // UserPromotionsFragment that implements GeneratedComponentManagerHolder; otherwise
            // they throw ClassCastException.
            this.injected = true;
            ((UserPromotionsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectUserPromotions((UserPromotionsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Each call builds a fresh wrapper around this inflater rather than reusing the cached
        // field, and clones the inflater so inflated views get that wrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Runs before ensureContextWrapper so it sees only a wrapper left by an earlier attach;
        // reattaching to a different activity fails with this message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
