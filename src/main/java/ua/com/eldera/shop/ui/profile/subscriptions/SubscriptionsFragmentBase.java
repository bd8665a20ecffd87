/*
 * Adds a Hilt-backed context and single injection to a BaseViewModelFragment subclass. Either
 * onAttach overload calls ensureContextWrapper and then inject, which sends the fragment to
 * SubscriptionsInjector. getContext returns the cached wrapper, and onGetLayoutInflater gives each
 * inflater its own wrapper. The instance keeps its first wrapper and flags for good, so it stays
 * bound to one activity.
 */
package ua.com.eldera.shop.ui.profile.subscriptions;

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

public abstract class SubscriptionsFragmentBase extends BaseViewModelFragment {
    /**
     * Lazily created from the host context and never replaced, so it records the activity of the
     * first attach.
     */
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    private boolean injected = false;

    SubscriptionsFragmentBase(int layoutId, int titleId, String screenName) {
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
        // Before the first attach hiltEnabled is false, so a null super context gives null here.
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
            // Set first, so the injector runs at most once per instance even if it throws. The
            // casts demand a SubscriptionsFragment that implements
            // GeneratedComponentManagerHolder.
            this.injected = true;
            ((SubscriptionsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSubscriptions((SubscriptionsFragment) UnsafeCasts.unsafeCast(this));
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
        // Wraps and clones per call instead of using the cached wrapper, so inflated views resolve
        // this fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Evaluated before ensureContextWrapper so it checks only a wrapper from an earlier
        // attach; a different activity fails the check.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
